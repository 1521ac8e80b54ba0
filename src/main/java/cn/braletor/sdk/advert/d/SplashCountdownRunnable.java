/*
 * Runs once per second on the splash handler. It counts remainingSeconds down and, when the
 * elapsed seconds reach the end of the current picture, moves to the next picture and decodes it
 * into the other bitmap slot. It then posts message 10000, or 10001 when the count has reached
 * zero. Any exception ends the splash.
 */
package cn.braletor.sdk.advert.d;

import android.os.Message;

import cn.braletor.sdk.advert.CIBNAd;
import cn.braletor.sdk.advert.helper.AdUtils;

class SplashCountdownRunnable implements Runnable {
    final SplashView outer;

    SplashCountdownRunnable(SplashView outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        try {
            if (outer.remainingSeconds <= 0) {
                outer.handler.sendEmptyMessage(10001);
                return;
            }
            outer.remainingSeconds = outer.remainingSeconds - 1;
            // Drops any pending run or display message so only one tick chain stays alive.
            outer.handler.removeCallbacks(outer.countdownRunnable);
            outer.handler.removeMessages(10000);
            Message msg = Message.obtain();
            msg.what = 10000;

            // Durations 3 and 5 give total 8; after three ticks remainingSeconds is 5, elapsed 3
            // reaches currentDuration 3, index becomes 1 and currentDuration 8.
            if ((outer.totalDuration - outer.remainingSeconds) >= outer.currentDuration && outer.currentIndex < outer.picItems.size() - 1) {
                //切换下一张
                outer.currentIndex += 1;

                outer.currentDuration += outer.picItems.get(outer.currentIndex).getDuration();


                msg.arg1 = 1;
                // Decoding into the slot picked by index parity leaves the picture on screen
                // untouched until the handler swaps it in.
                outer.bitmaps[outer.currentIndex % 2] = AdUtils.decodeBitmap(CIBNAd.getCache().getCachedBytes(outer.picItems.get(outer.currentIndex).getFid()));

            }


            outer.handler.sendMessage(msg);
        } catch (Exception e) {
            outer.finishAd();
        }

    }
}
