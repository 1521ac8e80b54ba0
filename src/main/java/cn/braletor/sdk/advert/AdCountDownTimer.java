/*
 * Relays countdown events to the presenter that owns it: the end of the countdown resets the front
 * ad, which reports the end and calls the caller's onAdFinish, and each ad-index change plays the
 * next list item.
 */
package cn.braletor.sdk.advert;

import android.content.Context;

import cn.braletor.sdk.advert.helper.AdLogger;
import cn.braletor.sdk.advert.d.CountdownAdView;

class AdCountDownTimer extends CountdownAdView {
    final AdPresenter presenter;

    AdCountDownTimer(AdPresenter presenter, Context context, long duration, long intervals) {
        super(context, duration, intervals);
        this.presenter = presenter;
    }

    /**
     * 倒计时完成
     */
    @Override
    public void onCountdownFinish() {
        AdLogger.info("countdown onFinish: ");
        this.presenter.resetFrontAd();
    }

    /**
     * 切换广告素材
     */
    @Override
    public void onAdIndexChanged(int currentAdIndex) {
        AdLogger.info("onSwitch: 切换广告素材");
        this.presenter.playNext();
    }
}
