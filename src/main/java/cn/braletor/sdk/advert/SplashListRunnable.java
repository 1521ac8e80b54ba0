/*
 * Pool task that refreshes the splash cache: a non-empty list goes to saveSplashAds, while a null
 * or empty one deletes the cached entry so the next launch shows no splash.
 */
package cn.braletor.sdk.advert;

import cn.braletor.sdk.advert.helper.AdLogger;

import java.util.List;

class SplashListRunnable implements Runnable {
    final SplashAdListener listener;
    final List adList;

    SplashListRunnable(SplashAdListener listener, List adList) {
        this.listener = listener;
        this.adList = adList;
    }

    @Override
    public void run() {
        if (adList != null && !adList.isEmpty()) {
            AdLogger.info("requestAdSplash : " + adList.toString());
            listener.adRef.saveSplashAds(adList);
        } else {
            AdLogger.info("requestAdSplash : clear advert ");
            listener.adRef.getAdCache().remove("splash_advert_new");
        }
    }
}
