/*
 * Callback contract for an ad event: start, error with a message, and finish.
 */
package cn.braletor.sdk.advert.Listener;

/**
 * 事件回调接口
 */

public interface AdEventCallBack {
    void onStart();

    void onError(String message);

    void onFinish();
}
