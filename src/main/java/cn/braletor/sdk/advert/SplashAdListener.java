/*
 * Receives the splash-ad fetch. A success hands the list to a pool task so caching and image
 * downloads run off the calling thread, and a failure only logs, leaving the existing cache as it
 * is.
 */
package cn.braletor.sdk.advert;

import cn.braletor.sdk.advert.Listener.AdListCallBack;
import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.c.ThreadPoolManager;
import cn.braletor.sdk.advert.helper.AdLogger;

import java.util.List;

class SplashAdListener implements AdListCallBack {
    final AdPresenter adRef;

    SplashAdListener(AdPresenter adRef) {
        this.adRef = adRef;
    }

    @Override
    public void onSuccess(List<AdInfoBean> adInfoList) {
        ThreadPoolManager.getInstance().submitTask(new SplashListRunnable(this, adInfoList));
    }

    @Override
    public void onError(int errorCode) {
        AdLogger.warn("------requestAdSplash : onAdFailed ------");
    }
}
