/*
 * Resumes an ad request that waited on a rerun of authentication. Success sends the saved request
 * through doRequestAd, and failure reports error 300 to the ad listener, the code doRequestAd
 * itself uses when not initialized.
 */
package cn.braletor.sdk.advert;

import cn.braletor.sdk.advert.Listener.AdListCallBack;
import cn.braletor.sdk.advert.Listener.AdStatusCallBack;

class RetryRequestCallback implements AdStatusCallBack {
    final AdPresenter presenter;
    final String adSpace;
    final int adType;
    final AdListCallBack callback;

    RetryRequestCallback(AdPresenter presenter, String adSpace, int adType, AdListCallBack callback) {
        this.presenter = presenter;
        this.adSpace = adSpace;
        this.adType = adType;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        this.presenter.doRequestAd(this.adSpace, this.adType, this.callback);
    }

    @Override
    public void onFinish() {
        if (this.callback != null) {
            callback.onError(300);
        }
    }
}
