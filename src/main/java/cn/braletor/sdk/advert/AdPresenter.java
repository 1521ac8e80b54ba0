/*
 * Runs the SDK's splash, front-video and pause-image ads on one shared state. init decrypts the
 * app id into AdConfig, reads device and screen data and starts authentication. Each ad request
 * then passes through requestAd, which waits for or retries that authentication. isIdle marks
 * whether a front or pause ad holds the screen and guards most entry points, and resetFrontAd is
 * the main teardown. The listener classes write results straight into adList, videoView,
 * currentIndex and the other package fields.
 */
package cn.braletor.sdk.advert;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

import cn.braletor.sdk.advert.Listener.AdListCallBack;
import cn.braletor.sdk.advert.Listener.AdStatusCallBack;
import cn.braletor.sdk.advert.Listener.CIBNAdCallBack;
import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.bean.SplashPicItem;
import cn.braletor.sdk.advert.bean.SplashPicList;
import cn.braletor.sdk.advert.config.AdConfig;
import cn.braletor.sdk.advert.config.AdConfig2;
import cn.braletor.sdk.advert.c.AdCache;
import cn.braletor.sdk.advert.helper.AdLogger;
import cn.braletor.sdk.advert.helper.AdUtils;
import cn.braletor.sdk.advert.helper.DesCipher;
import cn.braletor.sdk.advert.helper.Md5Utils;
import cn.braletor.sdk.advert.helper.ScreenUtils;
import cn.braletor.sdk.advert.helper.SplashPicUtils;
import cn.braletor.sdk.advert.utils.DeviceUtils;
import cn.braletor.sdk.advert.utils.Util;
import cn.braletor.sdk.advert.d.CountdownAdView;
import cn.braletor.sdk.advert.d.SplashView;
import cn.braletor.sdk.advert.d.VideoView2;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.List;

public class AdPresenter {

    private static AdCache adCache;

    /**
     * Id given to the pause-ad ImageView so later pause calls find and reuse it in the container
     * instead of adding another.
     */
    @IdRes
    int pauseAdViewId = 1000;

    private Context context;

    private CIBNAdCallBack callBack;

    boolean isIdle = true; // 广告位是广告是否空闲 true:空闲，false:在显示广告

    private final AdFetcher fetcher = new AdFetcher();
    List<AdInfoBean> adList;
    AdReporter reporter;

    /**
     * Countdown length in seconds, the sum of getTimeLen over the front-ad list; currentIndex is
     * the item now playing.
     */
    int totalDuration;
    int currentIndex;

    /**
     * Set by InitCallback once authentication has failed; requestAd then reruns initSdk instead of
     * waiting, and initSdk clears it.
     */
    boolean initRetrying = false;

    // 暂停广告视图
    RelativeLayout pauseAdContainer;
    /**
     * Kept after hidePauseAdView so the next showPauseAd redisplays it without a request; only
     * resetFrontAd clears it.
     */
    AdInfoBean pauseAdInfo;

    // 前贴广告视图
    RelativeLayout adContainer;
    VideoView2 videoView;
    CountdownAdView countDownTimer;

    AdPresenter() {}

    public AdCache getAdCache() {
        if (adCache == null) {
            adCache = AdCache.getInstance(context);
        }
        return adCache;
    }

    void init(Context mContext, String appId) {
        context = mContext;

        try {
            // 对appId进行解密
            String appInfo = DesCipher.decryptHex(appId,"YOUR_DECRYPT_KEY");
            // The decrypted text needs at least five '&'-separated fields in this order. Fewer
            // throws an index exception, which the catch turns into a warning, and init then stops
            // without device data or authentication.
            String[] appInfoArray = appInfo.split("&");
            AdConfig.projId = appInfoArray[0];
            AdConfig.appId = appInfoArray[1];
            AdConfig.chnId = appInfoArray[2];
            AdConfig2.version = appInfoArray[3];
            AdConfig.uniqueLogo = appInfoArray[4];

            AdLogger.info("init success: projid:" + AdConfig.projId + " appId:" + AdConfig.appId + " chnid:" + AdConfig.chnId + "  AD_VERSION:" + AdConfig2.version + " uniqueLogo:" + AdConfig.uniqueLogo);
        } catch (Exception e) {
            AdLogger.warn("cibnChannel are not in accordance with the rules.");
            return;
        }

        AdConfig.deviceId = Md5Utils.md5(DeviceUtils.getDeviceId(context));  //设备id
        AdConfig.appVer = AdUtils.parseVersion(Util.getVersionName(this.context));
        AdConfig.mac = DeviceUtils.getMac(context);
        AdConfig.androidId = DeviceUtils.getAndroidId(context);//android id
        setupScreenMetrics(context);

        // 初始化认证
        initSdk(null);

    }

    private void setupScreenMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metric);
        }
        AdConfig.screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        AdConfig.screenHeight = metric.heightPixels;   // 屏幕高度（像素）
        AdConfig.densityDpi = metric.densityDpi;        // 屏幕密度DPI
        AdConfig.screenDensity = metric.density;        // 屏幕密度
        // Heights are snapped to common sizes: 901 to 1259 becomes 1080 and 541 to 900 becomes
        // 720. For example, 1032 is stored as 1080, while 1260 or 540 stay as measured.
        if (AdConfig.screenHeight > 900 && AdConfig.screenHeight<1260) {
            AdConfig.screenHeight = 1080;
        } else if (AdConfig.screenHeight > 540 && AdConfig.screenHeight<=900) {
            AdConfig.screenHeight = 720;
        }
    }

    /**
     * 视频暂停时显示图片
     * @param adContainer 根容器
     * @param adSpace 广告码
     */
    public void showPauseAd(RelativeLayout adContainer, String adSpace) {
        AdLogger.info("onVideoPause: " + adSpace);
        // Only an idle presenter shows a pause ad, so this is a no-op while a front ad plays or a
        // pause ad already shows.
        if (!isIdle) {
            return;
        }
        if (adContainer == null) {
            AdLogger.warn("playerView is null");
            return;
        }
        if (adSpace == null) {
            AdLogger.info("onVideoPause: adspaces is null");
            return;
        }

        Context context = adContainer.getContext();

        if (reporter == null) {
            reporter = new AdReporter();
        }

        // Marked busy before the fetch so a second pause call meanwhile is ignored;
        // PauseAdListener also drops its result if the state became idle before it arrived.
        isIdle = false;
        pauseAdContainer = adContainer;
        View adView = pauseAdContainer.findViewById(pauseAdViewId);

        // Reuse path: after hidePauseAdView both the view and pauseAdInfo remain, so the image is
        // reloaded and its start reported with type "4" without any request.
        if ( adView != null && pauseAdInfo != null) {
            pauseAdContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);

            reporter.reportStart(pauseAdInfo, "4");

            Glide.with(context).load(pauseAdInfo.getSourceUrl()).into((ImageView) adView);
            AdLogger.info("getSourceUrl:" + pauseAdInfo.getSourceUrl());
        } else {
            // Otherwise PauseAdListener shows the first item of a fresh request; a failed fetch
            // leaves isIdle false until a hide or reset.
            requestAd(adSpace, 1, new PauseAdListener(this,context));
        }

    }

    /**
     * 启动开屏页广告
     * @param splashViewGroup 根容器
     * @param adSpace 广告码
     */
    public void showSplashAd(RelativeLayout splashViewGroup, String adSpace, CIBNAdCallBack callBack) {

        Context context = splashViewGroup.getContext();

        // 获取本地缓存
        String imageCache = this.getAdCache().getString("splash_advert_new");
        List<SplashPicItem> imageItems = null;

        // What is shown now is the list a previous SplashListRunnable cached. The request below
        // only refreshes that cache, so a newly fetched splash first appears on a later launch.
        if (!TextUtils.isEmpty(imageCache)) {
            imageItems = SplashPicUtils.parseCachedPics(imageCache);
        }

        if (imageItems != null && imageItems.size() > 0) {

            SplashView splashView = new SplashView(context);
            splashViewGroup.addView(splashView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            splashView.setPicItems(imageItems, callBack);

        } else {
            callBack.onAdFinish();
        }

        // 读取开屏广告接口
        requestAd(adSpace, 1, new SplashAdListener(this));

    }

    /**
     * 请求视频前贴广告
     * @param channelId 点播频道Id
     * @param videoId 点播影片Id
     * @param videoCat 点播分类
     * @param adContainer 前贴广告容器（RelativeLayout）
     * @param adSpace 广告码
     * @param adListener 广告结果回调
     */
    public void requestFrontAd(String channelId, String videoId, String videoCat, RelativeLayout adContainer
            , String adSpace, CIBNAdCallBack adListener) {

        AdLogger.info("requestFrontAd: " + adSpace);
        Context context = adContainer.getContext();

        // 校验广告位
        if (TextUtils.isEmpty(adSpace)) {
            adListener.onAdFinish();
            return;
        }

        // 重置状态
        cancel();

        if (reporter == null) {
            reporter = new AdReporter();
        }
        // InitCallback copies these values onto the reporter it creates if authentication
        // completes after this point.
        reporter.setContext(channelId, videoId, videoCat);

        this.adContainer = adContainer;
        // These are set before the async fetch so that resetFrontAd, on failure or at the end,
        // passes its idle check and fires onAdFinish.
        isIdle = false;
        this.callBack = adListener;

        requestAd(adSpace, 2, new FrontAdListener(this, context));
    }

    /**
     * Initialized requests go straight to doRequestAd. After a known init failure, initSdk is
     * rerun and the request resumes through RetryRequestCallback. Otherwise one retry is posted
     * after 1000 ms, and doRequestAd reports error 300 if init is still unfinished.
     */
    private void requestAd(String sqId, int type, AdListCallBack adRequestListenner) {
        if (!AdConfig.initialized) {
            if (initRetrying) {
                this.initSdk(new RetryRequestCallback(this, sqId, type, adRequestListenner));
            } else {
                // Handler() binds to the calling thread's Looper, so requestAd must be called on a
                // thread that has one, normally the main thread.
                new Handler().postDelayed(new RetryRequestTask(this, sqId, type, adRequestListenner), 1000);
            }
        } else {
            // 请求广告
            doRequestAd(sqId, type, adRequestListenner);
        }
    }

    /**
     * The idle guard makes repeated calls from cancel, the countdown end and a fetch failure tear
     * down once and fire onAdFinish at most once per ad.
     */
    final void resetFrontAd() {

        if (isIdle) {
            return;
        }
        isIdle = true;

        // 上报结束
        if (reporter != null) {
            reporter.reportEnd(null);
            reporter.flushReport();
        }

        if (callBack != null) {
            callBack.onAdFinish();
            callBack = null;
        }

        if (countDownTimer != null) {
            countDownTimer.pause();
            if (adContainer != null) {
                adContainer.removeView(countDownTimer);
                adContainer.setVisibility(View.INVISIBLE);
            }
            countDownTimer = null;
        }

        if (videoView != null) {
            videoView.release();
            if (adContainer != null) {
                adContainer.removeView(videoView);
                adContainer.setVisibility(View.INVISIBLE);
            }
            videoView = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.INVISIBLE);
        }

        // A front-ad reset also clears the pause container and drops pauseAdInfo, so the next
        // pause ad is fetched again.
        if (pauseAdContainer != null) {
            pauseAdContainer.removeAllViews();
            pauseAdContainer.setVisibility(View.INVISIBLE);
        }
        pauseAdInfo = null;
    }

    /**
     * currentIndex is advanced before the bounds check, so past the end it keeps growing and only
     * logs; the countdown ends the ad. For example, with 3 items the index moves 0, 1, 2, then 3
     * only logs completion.
     */
    final void playNext() {
        String logMsg = "";
        if (isIdle) {
            return;
        }
        currentIndex = currentIndex + 1;
        if (adList != null && adList.size() > currentIndex) {

            reporter.reportEnd(adList.get(currentIndex - 1));
            reporter.reportStart(adList.get(currentIndex), "3");

            if (videoView != null) {
                videoView.playUrl(adList.get(currentIndex).getSourceUrl());
                logMsg = "playNext: " + adList.get(currentIndex).getSourceUrl();
            } else {
                logMsg = "playNext: mVideoView == null";
            }
        } else {
            logMsg = "全部素材播放完成！";
        }

        AdLogger.info(logMsg);
    }

    /**
     * 认证
     */
    private void initSdk(AdStatusCallBack cb) {
        // Only missing values are fetched, and each fetch calls InitCallback separately. If
        // cityId and tid are both set, nothing runs and cb is never called.
        initRetrying = false;
        // One InitCallback serves both fetches and counts the values missing when it is built, so
        // it must be created before either fetch can fill AdConfig.
        InitCallback initCallback = new InitCallback(this, cb);
        if (TextUtils.isEmpty(AdConfig.cityId)) {
            this.fetcher.initCityCode(initCallback);
        }
        if (TextUtils.isEmpty(AdConfig.tid)) {
            this.fetcher.authenticate(context, initCallback);
        }
    }

    /**
     * 请求广告
     * @param adSource 广告码
     * @param listener 监听
     */
    final void doRequestAd(String adSource, int via, AdListCallBack listener) {
        // 校验
        if (listener == null) {
            AdLogger.warn("adRequestListenner is empty.");
            return;
        }

        // 检查SDK是否初始化成功
        if (!AdConfig.initialized || AdConfig.cityId == null || AdConfig.tid == null || TextUtils.isEmpty(adSource)) {
            // Error 300 covers every case here: not initialized, a null cityId or tid, or an empty
            // ad space.
            AdLogger.info("getAdInfo: Please initialize first.");
            listener.onError(300);
            return;
        }

        // 请求资源
        this.fetcher.fetchAdsBySpace(adSource, via, listener);

    }


    /**
     * Runs on a pool thread from SplashListRunnable and writes the key that showSplashAd reads. An
     * empty built list removes the entry; otherwise the old entry is replaced before images are
     * downloaded.
     */
    void saveSplashAds(List<AdInfoBean> adInfoList) {

        SplashPicList picList = SplashPicUtils.buildSplashPicList(adInfoList);

        if( picList == null || picList.getPics() == null || picList.getPics().isEmpty() ){
            this.getAdCache().remove("splash_advert_new");
            return;
        }

        AdLogger.debug(" 开始下载广告系统的开屏广告");

        String imgCache = JSON.toJSONString(picList);

        this.getAdCache().remove("splash_advert_new");
        this.getAdCache().putString("splash_advert_new", imgCache);

        //下载并缓存开屏图片
        SplashPicUtils.downloadMissingImages(picList);
    }


    /**
     * 开始倒计时
     */
    final void startCountDown(Context context, int totalTime) {

        // An existing timer is paused and retimed instead of rebuilt, keeping its place in the
        // container. totalTime is in seconds, so 30 becomes 30000 ms with 1000 ms ticks.
        if (countDownTimer != null) {
            countDownTimer.pause();
            countDownTimer.setTiming(totalTime * 1000, 1000);
        } else {
            countDownTimer = new AdCountDownTimer(this, context, totalTime * 1000, 1000);
        }
        countDownTimer.setAdList(adList);

        if (countDownTimer.getParent() != adContainer) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0,ScreenUtils.scaleSize(20),ScreenUtils.scaleSize(40),0);
            adContainer.addView(countDownTimer, layoutParams);
        }
        adContainer.setVisibility(View.VISIBLE);

        countDownTimer.start();
    }

    public void resumeAds() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pauseAds() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void cancel() {
        this.resetFrontAd();
    }

    public void hidePauseAdView() {
        // Acts only while a pause ad shows: the presenter is busy and no front-ad callback is set,
        // since a set callback means the busy state belongs to a front ad. The end is reported
        // only if the image was visible.
        if (pauseAdContainer == null || isIdle || callBack != null) {
            return;
        }
        isIdle = true;
        // 隐藏图片
        View view = pauseAdContainer.findViewById(pauseAdViewId);
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                reporter.reportEnd(null);
                reporter.flushReport();
            }
        }

        pauseAdContainer.setVisibility(View.INVISIBLE);
    }
}
