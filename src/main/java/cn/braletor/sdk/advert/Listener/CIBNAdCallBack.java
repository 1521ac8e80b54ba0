/*
 * Ad callback that signals either an integer error code or that the ad has finished.
 */
package cn.braletor.sdk.advert.Listener;

/**
 * 广告回调
 */

public interface CIBNAdCallBack {
    void onError(int errorCode);
    void onAdFinish();
}
