/*
 * Static entry point for apps: each method forwards to one presenter held in a static field, so
 * every placement shares one idle flag, one cache and one set of views. Ad requests made without
 * init end in error 300 on the internal listener.
 */
package cn.braletor.sdk.advert;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import cn.braletor.sdk.advert.Listener.CIBNAdCallBack;
import cn.braletor.sdk.advert.config.AdConfig2;
import cn.braletor.sdk.advert.c.AdCache;
import cn.braletor.sdk.advert.helper.AdLogger;

public class CIBNAd {

    /**
     * Created when the class loads; the constructor is private, so this is the only presenter
     * reached through the facade.
     */
    private static final AdPresenter presenter = new AdPresenter();

    private CIBNAd(){

    }

    public static AdCache getCache(){
        return presenter.getAdCache();
    }

    /**
     * 取消并重置前贴广告
     */
    public static void cancel() {
        presenter.cancel();
    }

    /**
     * 隐藏暂停广告
     */
    public static void hidePauseAd() {
        presenter.hidePauseAdView();

    }

    /**
     * 初始化
     * @param mContext 上下文
     * @param appId 分配的id
     * @param isTest 是否测试环境
     */
    public static void init(Context mContext, String appId, boolean isTest) {
        AdLogger.info("init cibnappid "+appId);
        // The test flag is stored even when appId is empty and init is skipped.
        AdConfig2.enabled = isTest;
        if (TextUtils.isEmpty(appId)){
            AdLogger.warn("cibnappid is null or empty");
            return;
        } else {
            presenter.init(mContext, appId);
        }
    }

    /**
     * 暂停播放时调用
     */
    public static void pause() {
        presenter.pauseAds();
    }

    /**
     * 请求视频广告
     * @param channelId channel id
     * @param videoId video id
     * @param category 视频分类
     * @param playerContainer 播放容器
     * @param adSpace 广告位
     * @param callBack 回调
     */
    public static void requestFrontAd(String channelId, String videoId, String category, RelativeLayout playerContainer, String adSpace, CIBNAdCallBack callBack) {
        // A missing container is reported as 301 when a callback exists. A missing callback cannot
        // be told anything, so the call is just dropped; requestSplashAd checks the same way.
        if (playerContainer == null) {
            AdLogger.warn("playerView is null");
            if (callBack != null) {
                callBack.onError(301);
            }
            return;
        }

        if (callBack == null) {
            AdLogger.warn("callBack is null");
            return;
        }

        presenter.requestFrontAd(channelId, videoId, category, playerContainer, adSpace, callBack);
    }

    /**
     * 请求开屏广告
     * @param viewGroup Splash View的容器
     * @param adSpace 广告位编码
     * @param callBack 回调
     */
    public static void requestSplashAd(RelativeLayout viewGroup, String adSpace, CIBNAdCallBack callBack) {
        if (viewGroup == null) {
            AdLogger.warn("splashLayout is null");
            if (callBack != null) {
                callBack.onError(301);
            }
            return;
        }

        if (callBack == null) {
            AdLogger.warn("callBack is null");
            return;
        }

        presenter.showSplashAd(viewGroup, adSpace, callBack);
    }

    /**
     * 恢复播放时调用
     */
    public static void resume() {
        presenter.resumeAds();
    }

    /**
     * 视频暂停时播放暂停广告
     * @param adContainer 暂停广告容器
     * @param adSpace 广告位
     */
    public static void showPauseAd(RelativeLayout adContainer, String adSpace) {
        // No checks here: showPauseAd does its own null checks and takes no callback to report to.
        presenter.showPauseAd(adContainer, adSpace);
    }

}
