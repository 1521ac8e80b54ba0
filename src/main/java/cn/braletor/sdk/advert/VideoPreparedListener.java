/*
 * Starts the front-ad video once its player is prepared, unless the ad was reset meanwhile. It
 * starts the countdown for the whole list only when none exists, so later items never restart it.
 */
package cn.braletor.sdk.advert;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final FrontAdListener listener;

    VideoPreparedListener(FrontAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (this.listener.presenter.isIdle) {
            return;
        }
        //自动开始播放
        mp.start();
        if (this.listener.presenter.countDownTimer == null) {
            this.listener.presenter.startCountDown(this.listener.context, this.listener.presenter.totalDuration);
        }
    }
}
