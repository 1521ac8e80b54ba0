package cn.braletor.sdk.advert.d;

import cn.braletor.sdk.advert.config.AdConfig;

class SplashSleepRunnable implements Runnable {
    final SplashView outer;

    SplashSleepRunnable(SplashView outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            // Waits 3 s on a pool thread, then reports only if init has finished in the meantime.
            Thread.sleep(3000);
            if (AdConfig.initialized) {
                outer.reportAds();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
