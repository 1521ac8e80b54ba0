/*
 * Plays a full-screen slideshow of cached splash pictures with a circular seconds counter in the
 * top-right corner. setPicItems starts it: loadCurrentPic sums the durations, shows the first
 * picture and begins the countdown. SplashCountdownRunnable and SplashHandlerCallback then drive
 * the ticks and picture changes through the shared handler and package-private fields. Ads with an
 * id collect start and end records, which reportAds sends when show is called at the end. finishAd
 * frees bitmaps, detaches the view and notifies the callback.
 */
package cn.braletor.sdk.advert.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.sdk.advert.AdReporter;
import cn.braletor.sdk.advert.CIBNAd;
import cn.braletor.sdk.advert.Listener.CIBNAdCallBack;
import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.bean.SplashPicItem;
import cn.braletor.sdk.advert.c.ThreadPoolManager;
import cn.braletor.sdk.advert.config.AdConfig;
import cn.braletor.sdk.advert.helper.AdLogger;
import cn.braletor.sdk.advert.helper.AdUtils;
import cn.braletor.sdk.advert.helper.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashView extends RelativeLayout {

    ImageView imageView;
    TextView countdownText;
    List<SplashPicItem> picItems = new ArrayList<>();
    int currentIndex = 0;
    /**
     * Two slots used by index parity: the picture on screen and the next one being prepared.
     */
    Bitmap[] bitmaps = new Bitmap[2];
    /**
     * Cumulative seconds up to the end of the current picture, compared with elapsed seconds to
     * decide when to switch.
     */
    int currentDuration = 0;
    int totalDuration;
    int remainingSeconds;
    /**
     * Becomes true once the first picture is on screen, enabling swaps in the handler.
     */
    boolean loaded = false;
    /**
     * Bound to the looper of the thread that builds the view, so the ticks and UI updates run
     * there.
     */
    Handler handler = new Handler(new SplashHandlerCallback(this));
    Runnable countdownRunnable = new SplashCountdownRunnable(this);
    private CIBNAdCallBack callback;
    private Context context;
    private List<AdInfoBean> adInfos = new ArrayList<>();
    /**
     * Start records go to adInfos, and end records with play time go to playedAdInfos.
     */
    private List<AdInfoBean> playedAdInfos = new ArrayList<>();

    /**
     * Time of the latest start record; addPlayedAdInfo measures play time from it.
     */
    private long startTime;

    public SplashView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }


    private void initLayout() {
        setBackgroundColor(0xff000000);
        imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, params);

        RelativeLayout countdownLayout = new RelativeLayout(getContext());
        // The 75dp square counter sits at the right, with 75dp top and right margins.
        LayoutParams params1 = new LayoutParams(ScreenUtils.dp(75), ScreenUtils.dp(75));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.setMargins(0, ScreenUtils.dp(75), ScreenUtils.dp(75), 0);
        addView(countdownLayout, params1);
        CircleView circleView = new CircleView(getContext());

        countdownLayout.addView(circleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        countdownText = new TextView(getContext());

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp(43));
        countdownText.setText("");

        countdownLayout.addView(countdownText, params2);
    }


    /**
     * An empty or null list throws here and is caught, which ends the splash.
     */
    private void loadCurrentPic() {
        try {
            totalDuration = 0;
            currentIndex = 0;
            for (SplashPicItem item : picItems) {
                totalDuration += item.getDuration();
            }
            bitmaps[currentIndex % 2] = AdUtils.decodeBitmap(CIBNAd.getCache().getCachedBytes(picItems.get(currentIndex).getFid()));
            imageView.setImageBitmap(bitmaps[currentIndex % 2]);
            try {
                // At index 0 the other slot may still hold a bitmap from an earlier run.
                int index2 = currentIndex % 2 == 0 ? 1 : 0;
                if (bitmaps[index2] != null) {
                    bitmaps[index2].recycle();
                    bitmaps[index2] = null;
                }
            } catch (Exception e) {

            }


            loaded = true;
            currentDuration = (int) picItems.get(currentIndex).getDuration();
            if (!TextUtils.isEmpty(picItems.get(currentIndex).getAdId())) {
                addAdInfo(picItems.get(currentIndex));
            }


            startCountdown();
        } catch (Exception e) {
            e.printStackTrace();
            finishAd();
        }

    }

    /**
     * The first tick comes after 1.5 s, and later ones every second.
     */
    private void startCountdown() {
        AdLogger.debug("-------------startCountListen");
        remainingSeconds = totalDuration;
        countdownText.setText(String.valueOf(remainingSeconds));
        handler.postDelayed(countdownRunnable, 1500);
    }


    /**
     * Sends every start record and flushes them, then every end record; each list is cleared once
     * sent.
     */
    final void reportAds() {
        AdReporter reporter = new AdReporter();
        if (adInfos.size() > 0) {
            for (AdInfoBean splashPicItem : adInfos) {

                reporter.reportStart(splashPicItem, "1");
            }
            reporter.flushReport();
            adInfos.clear();
        }
        if (playedAdInfos.size() > 0) {
            for (AdInfoBean adInfoBean : playedAdInfos) {
                reporter.reportEnd(adInfoBean);
            }
            playedAdInfos.clear();
        }
    }

    /**
     * Before init has finished, reporting is left to a pooled task that waits 3 s and reports only
     * if init has finished by then.
     */
    public void show() {
        if (AdConfig.initialized) {
            reportAds();
        } else {

            // Before init has finished, a pool task waits 3 s and reports only if init has
            // finished by then.
            ThreadPoolManager.getInstance().submitTask(new SplashSleepRunnable(this));
        }

    }


    /**
     * Entry point: the callback is stored first, because loading can fail and call finishAd at
     * once.
     */
    public void setPicItems(List<SplashPicItem> picItems, CIBNAdCallBack callback) {
        this.picItems = picItems;
        this.callback = callback;
        loadCurrentPic();
    }


    public void addAdInfo(SplashPicItem item) {
        AdInfoBean adInfoBean = new AdInfoBean(item);
        // Each start record updates startTime, so play time is counted from the most recent
        // picture's start.
        adInfoBean.setSeq(startTime = System.currentTimeMillis());
        adInfos.add(adInfoBean);

    }

    /**
     * Stops further ticks, frees both bitmaps, clears the views and list, removes the view from
     * its parent and notifies the callback.
     */
    public void finishAd() {
        handler.removeCallbacks(countdownRunnable);
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null) {
                bitmaps[i].recycle();
            }
            bitmaps[i] = null;
        }
        imageView = null;
        picItems = null;
        countdownText = null;
        ViewGroup vp = (ViewGroup) getParent();
        if (vp != null) {

            vp.removeView(this);
        }

        if (callback != null) {
            callback.onAdFinish();
        }
        // Only asks the runtime for a collection; it may be ignored.
        Runtime.getRuntime().gc();
    }

    public void addPlayedAdInfo(SplashPicItem item) {
        AdInfoBean adInfoBean = new AdInfoBean(item);
        // Whole seconds since the latest start record, as text: 4500 ms gives "4".
        adInfoBean.setPlaytime((System.currentTimeMillis() - startTime) / 1000 + "");
        adInfoBean.setSeq(System.currentTimeMillis());

        playedAdInfos.add(adInfoBean);
    }

}
