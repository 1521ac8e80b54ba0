/*
 * Registers the terminal with the ad server, looks up its network region and fetches ad lists per
 * ad space. Every request goes through the shared HttpUtils singleton, and results arrive later in
 * callback objects. authenticate encrypts and posts device and AdConfig data, and AuthentCallback
 * stores the returned tid in AdConfig. initCityCode fills AdConfig.ip and the region ids through
 * CityCodeCallback. fetchAdsBySpace sends chnid, ip and tid, which those two callbacks fill in,
 * and AdSpaceCallback hands the reply to filterAds.
 */
package cn.braletor.sdk.advert;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.braletor.sdk.advert.Listener.AdListCallBack;
import cn.braletor.sdk.advert.Listener.AdStatusCallBack;
import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.bean.AdspaceBean;
import cn.braletor.sdk.advert.bean.AuthentBean;
import cn.braletor.sdk.advert.bean.SortBySeq;
import cn.braletor.sdk.advert.config.AdConfig;
import cn.braletor.sdk.advert.config.ApiUrls;
import cn.braletor.sdk.advert.helper.AdLogger;
import cn.braletor.sdk.advert.helper.Base64DesUtils;
import cn.braletor.sdk.advert.helper.BuildPropReader;
import cn.braletor.sdk.advert.utils.HttpUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//注册、广告获取、策略
public class AdFetcher {
    /**
     * Keeps only ads whose type equals adStyleType and returns a new list, which is empty for a
     * null adList. With spaces given, the result is regrouped in the order of the spaces list, and
     * ads whose space id matches no entry are dropped. Only groups of play type 2 are sorted by
     * SortBySeq; the others keep server order. With spaces null, all kept ads are sorted by
     * SortBySeq.
     */
    List<AdInfoBean> filterAds(List<AdInfoBean> adList, List<AdspaceBean> spaces, int adStyleType) {
        List<AdInfoBean> infos = new ArrayList<>();
        if (adList == null) {
            return infos;
        }

        for (int i = 0; i < adList.size(); i++) {
            AdInfoBean ad = adList.get(i);
            if (ad.getAdType() == adStyleType) {
                infos.add(ad);
            }
        }

        if (spaces != null) {
            List<AdInfoBean> adInfoBeans = new ArrayList<>();
            for (AdspaceBean spaceBean : spaces) {

                List<AdInfoBean> cates = new ArrayList<>();
                for (AdInfoBean info : infos) {
                    // The space id is numeric and the ad's is a string, so space 12 matches ad
                    // space id "12". A space id listed twice adds its ads twice.
                    if (String.valueOf(spaceBean.getAdSpaceId()).equals(info.getAdSpaceId())) {
                        cates.add(info);
                    }
                }

                // A space with no matching ads adds nothing and is skipped.
                if (cates.size() == 0) {
                    continue;
                }

                if (spaceBean.getPlayType() == 2) {//顺序播放
                    Collections.sort(cates, new SortBySeq());
                }
                adInfoBeans.addAll(cates);

            }
            return adInfoBeans;
        } else {
            Collections.sort(infos, new SortBySeq());
            return infos;
        }
    }

    /**
     * Builds the registration payload from AdConfig and Build fields and serializes it to JSON
     * with fastjson. It then encrypts the JSON and posts it to termRegistUrl. The reply goes to
     * AuthentCallback, which calls readyListener.onStart after storing the tid, or onFinish on
     * failure.
     */
    public void authenticate(Context context, final AdStatusCallBack readyListener) {
        AuthentBean authentBean = new AuthentBean(context);
        authentBean.setHid(AdConfig.hid);
        authentBean.setChnid(AdConfig.chnId);
        authentBean.setAppid(AdConfig.appId);
        authentBean.setProjid(AdConfig.projId);
        authentBean.setDevicemodel(Build.MODEL);
        authentBean.setOs("Android");
        authentBean.setOsver(Build.VERSION.RELEASE);
        authentBean.setManufact(Build.BRAND);
        authentBean.setDevicename(Build.ID);
        authentBean.setTermtype("1");
        authentBean.setVerno(AdConfig.appVer + "");
        try {
            // If reading the ro.board.platform property throws, the stack trace is printed and
            // this method sets no brand.
            authentBean.setBrand(new BuildPropReader().getBuildProperty("ro.board.platform", ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        String jsonStr = JSON.toJSONString(authentBean);
        AdLogger.info("authent: json-" + jsonStr);

        // If encryption throws, this empty string is what gets posted.
        String encodeBase64 = "";
        try {
            encodeBase64 = Base64DesUtils.encrypt(jsonStr, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.getInstance().postString(ApiUrls.termRegistUrl, encodeBase64, new AuthentCallback(this, readyListener));

    }

    /**
     * The reply goes to CityCodeCallback, which fills AdConfig.ip and the country, province and
     * city ids before calling onStart.
     */
    protected void initCityCode(final AdStatusCallBack readyListener) {
        HttpUtils.getInstance().getJson(ApiUrls.adTipUrl, new CityCodeCallback(this, readyListener));
    }

    protected void fetchAdsBySpace(String spaceids, int adStyleType, final AdListCallBack adListener) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("chnid", AdConfig.chnId);
        paramsMap.put("ip", AdConfig.ip);
        paramsMap.put("tid", AdConfig.tid);
        paramsMap.put("adSpaceId", spaceids);
        HttpUtils.getInstance().getJson(ApiUrls.adInfoListUrl, paramsMap, new AdSpaceCallback(this, adListener, adStyleType));
    }

    /**
     * Joins the space ids with commas, so spaces 3, 7 and 12 give "3,7,12"; an empty list sends an
     * empty adSpaceId.
     */
    protected void fetchAds(List<AdspaceBean> spaceBeans, int adStyleType, final AdListCallBack adListener) {
        String spaceids = "";
        for (AdspaceBean spaceBean : spaceBeans) {
            if (TextUtils.isEmpty(spaceids)) {
                spaceids = spaceBean.getAdSpaceId() + "";
            } else {
                spaceids = spaceids + "," + spaceBean.getAdSpaceId();
            }
        }
        fetchAdsBySpace(spaceids, adStyleType, adListener);
    }
}
