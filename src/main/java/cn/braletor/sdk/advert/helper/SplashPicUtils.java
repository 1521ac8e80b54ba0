/*
 * Turns ad beans into a timestamped splash picture list, reads cached lists back, and starts
 * downloads for pictures not yet present. Every download goes through downloadImage, which passes
 * the fid to HttpUtils with a SplashImageCallBack. That callback stores the bytes in the CIBNAd
 * cache under the fid, and parseCachedPics and downloadMissingImages check that same cache by fid.
 * Each method catches its exceptions and either returns null or just prints the stack trace.
 */
package cn.braletor.sdk.advert.helper;

import android.text.TextUtils;
import android.util.Log;

import cn.braletor.sdk.advert.CIBNAd;
import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.bean.SplashPicItem;
import cn.braletor.sdk.advert.bean.SplashPicList;
import cn.braletor.sdk.advert.utils.HttpUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashPicUtils {
    private static final String TAG = "SplashUtils";

    public static SplashPicList buildSplashPicList(List<AdInfoBean> list) {
        try {
            // 把每条广告信息转换成开机图片项
            SplashPicList picList = new SplashPicList();
            picList.setTimeStamp(System.currentTimeMillis());
            int i = 0;
            List<SplashPicItem> items = new ArrayList<>();
            while (i < list.size()) {
                AdInfoBean adInfoBean = list.get(i);
                SplashPicItem item = new SplashPicItem();
                // The source URL serves as the fid, which is passed to HttpUtils.asyncGetImage and
                // used as the cache key.
                item.setFid(adInfoBean.getSourceUrl());
                // Every new item starts as not downloaded.
                item.setDownloadOver(false);
                item.setDuration(adInfoBean.getTimeLen());
                item.setName(adInfoBean.getName());
                item.setAdSpaceId(adInfoBean.getAdSpaceId());
                item.setAdvertiserId(adInfoBean.getAdvertiserId());
                item.setActivityId(adInfoBean.getActivityId());
                item.setDlyCode(adInfoBean.getDlyCode());
                item.setAdId(adInfoBean.getAdId());
                item.setLinkType(adInfoBean.getLinkType());
                item.setMiaoZhenUrl(adInfoBean.getMiaoZhenUrl());
                item.setAdMasterUrl(adInfoBean.getAdMasterUrl());
                items.add(item);
                i++;
            }
            picList.setPics(items);
            return picList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the conversion threw, for example when list is null.
        AdLogger.error(TAG, "parseSplashPicList failed , data is invalid !");
        return null;
    }

    public static List<SplashPicItem> loadCachedPics(String key) {
        // Returns null for an absent or unparsable entry; otherwise returns only the items whose
        // fid is already cached.
        return parseCachedPics(CIBNAd.getCache().getString(key));
    }

    public static void resumeDownloads() {
        List<SplashPicItem> list;
        try {
            String cacheKey = "splash_screen_new";
            String strCached = CIBNAd.getCache().getString(cacheKey);
            if (!TextUtils.isEmpty(strCached)) {
                SplashPicList picList = JSON.parseObject(strCached, SplashPicList.class);
                if (picList != null && (list = picList.getPics()) != null && !list.isEmpty()) {
                    for (SplashPicItem item : list) {
                        // An item counts as finished only when it is flagged as done and a file
                        // exists at its downloadPath. Any other item is requested again, and
                        // downloadImage ignores items with an empty fid.
                        if (item.isDownloadOver() && !TextUtils.isEmpty(item.getDownloadPath()) && new File(item.getDownloadPath()).exists()) continue;
                        Log.i(TAG, "继续下载开机图片 fid = " + item.getFid());
                        downloadImage(item.getFid());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void downloadPendingPics(SplashPicList picList) {
        try {
            // A null picList or a null list throws NullPointerException, which is caught and
            // printed.
            List<SplashPicItem> list = picList.getPics();
            for (SplashPicItem item : list) {
                if (item.isDownloadOver() && !TextUtils.isEmpty(item.getDownloadPath()) && new File(item.getDownloadPath()).exists()) continue;
                downloadImage(item.getFid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<SplashPicItem> parseCachedPics(String strCached) {
        try {
            if (TextUtils.isEmpty(strCached)) {
                return null;
            }
            List<SplashPicItem> splashPicItemList = new ArrayList<>();
            SplashPicList splashPicList = JSON.parseObject(strCached, SplashPicList.class);
            if (splashPicList == null) {
                return null;
            }

            List<SplashPicItem> list = splashPicList.getPics();
            if (list == null) {
                return null;
            }

            // 只保留已缓存到本地的图片
            for (SplashPicItem item : list) {
                // Items whose file is not yet in the cache are dropped, so a list of three with
                // one download pending yields two.
                if (CIBNAd.getCache().hasFile(item.getFid())) {
                    splashPicItemList.add(item);
                }
            }
            return splashPicItemList;
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure removes the "splash_advert_new" cache entry.
            CIBNAd.getCache().remove("splash_advert_new");
        }
        return null;
    }

    public static void downloadMissingImages(SplashPicList picList) {
        try {
            List<SplashPicItem> dest = picList.getPics();
            for (SplashPicItem item : dest) {
                // Unlike downloadPendingPics, this checks whether the fid is in the cache, not the
                // item's download flag and path.
                if (!CIBNAd.getCache().hasFile(item.getFid())) {
                    Log.i(TAG, "-------download ad splash image : " + item.toString());
                    downloadImage(item.getFid());
                } else {
                    AdLogger.info(TAG, "pic is exists-->" + item.getFid());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void downloadImage(String fid) {
        // A null or empty fid is skipped; otherwise the result arrives later through
        // SplashImageCallBack.
        if (TextUtils.isEmpty(fid)) return;
        HttpUtils.getInstance().asyncGetImage(fid, new SplashImageCallBack(fid));
    }
}
