/*
 * Handles the splash view's two messages on its handler. Message 10000 shows the remaining
 * seconds, swaps in the next picture when arg1 is 1, records the play and start of ads, and
 * schedules the next countdown tick one second later. Message 10001 records the last picture as
 * played, reports, and tears the view down.
 */
package cn.braletor.sdk.advert.d;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.braletor.sdk.advert.helper.AdLogger;

class SplashHandlerCallback implements Handler.Callback {
    final SplashView outer;

    SplashHandlerCallback(SplashView outer) {
        this.outer = outer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 10000:
                    outer.countdownText.setText(String.valueOf(outer.remainingSeconds));
                    try {
                        // Picture swaps wait until loadCurrentPic has shown the first picture.
                        if (outer.loaded) {

                            if (msg.arg1 == 1) {
                                outer.imageView.setImageBitmap(outer.bitmaps[outer.currentIndex % 2]);

                                // The picture just replaced gets an end record, and the new one a
                                // start record, only when they carry an ad id.
                                if (outer.currentIndex > 0 && !TextUtils.isEmpty(outer.picItems.get(outer.currentIndex - 1).getAdId())) {
                                    outer.addPlayedAdInfo(outer.picItems.get(outer.currentIndex - 1));
                                }
                                if (!TextUtils.isEmpty(outer.picItems.get(outer.currentIndex).getAdId())) {
                                    outer.addAdInfo(outer.picItems.get(outer.currentIndex));
                                }
                                // Frees the other slot, which holds the previous picture now off
                                // screen, so at most one spare bitmap is kept.
                                int index2 = outer.currentIndex % 2 == 0 ? 1 : 0;
                                if (outer.bitmaps[index2] != null) {
                                    try {
                                        outer.bitmaps[index2].recycle();
                                        outer.bitmaps[index2] = null;
                                    } catch (Exception e) {

                                    }
                                }
                            }

                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    AdLogger.debug("-------countText:" + outer.remainingSeconds + " , " + System.currentTimeMillis());
                    // Re-arms the countdown; the runnable removes duplicates before posting again.
                    outer.handler.postDelayed(outer.countdownRunnable, 1000);
                    break;
                case 10001:
                    if (!TextUtils.isEmpty(outer.picItems.get(outer.currentIndex).getAdId())) {
                        outer.addPlayedAdInfo(outer.picItems.get(outer.currentIndex));
                    }
                    // Reports before finishAd, because finishAd clears picItems and the views.
                    outer.show();
                    outer.finishAd();
                    break;
            }
        } catch (Throwable e) {

        }

        // Returning false lets the Handler's own handleMessage also run.
        return false;
    }
}
