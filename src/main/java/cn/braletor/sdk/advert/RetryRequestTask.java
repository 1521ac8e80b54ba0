/*
 * Delayed retry posted by requestAd while the SDK is not initialized; it calls doRequestAd once,
 * which reports error 300 if initialization has still not finished.
 */
package cn.braletor.sdk.advert;

import cn.braletor.sdk.advert.Listener.AdListCallBack;

class RetryRequestTask implements Runnable {
    final AdPresenter presenter;
    final String adSpace;
    final int adType;
    final AdListCallBack callback;

    RetryRequestTask(AdPresenter presenter, String adSpace, int adType, AdListCallBack callback) {
        this.presenter = presenter;
        this.adSpace = adSpace;
        this.adType = adType;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.presenter.doRequestAd(this.adSpace, this.adType, callback);
    }
}
