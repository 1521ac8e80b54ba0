/*
 * Shows a rounded translucent badge with a fixed label and a seconds counter, and counts down a
 * set time while stepping through a list of ads. start turns the remaining millis into an
 * elapsed-realtime end time and, if an ad list was set, a table of cumulative per-ad end times.
 * CountdownHandler then ticks every interval: it refreshes the text, advances adIndex with
 * onAdIndexChanged, and calls onCountdownFinish at the end. pause stops the ticks and keeps the
 * remaining time for the next start.
 */
package cn.braletor.sdk.advert.d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.helper.ScreenUtils;

import java.util.List;

public abstract class CountdownAdView extends RelativeLayout {
    List<AdInfoBean> adList;
    long interval;
    long endTime;
    int adIndex;
    /**
     * Elapsed-realtime end of each ad, cumulative: time lengths of 5 and 10 s started at T give
     * T+5000 and T+15000.
     */
    long[] adEndTimes;
    /**
     * Set by pause so that a tick already queued returns without acting.
     */
    boolean finished = false;
    public boolean running = false;
    private static final int MSG_TICK = 1;
    private long remaining;
    private TextView countdownText;

    /**
     * Package-private fields let this handler read and update the countdown state while it holds
     * this view's lock.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new CountdownHandler(this);

    public CountdownAdView(Context context, long millisInFuture, long countDownInterval) {
        super(context);
        this.remaining = millisInFuture;
        this.interval = countDownInterval;
        initViews();
    }

    @SuppressLint("ResourceType")
    private void initViews() {
        adIndex = 0;

        int r = ScreenUtils.dp(5);
        int borderColor0 = Color.parseColor("#00000000");
        int bgColor = Color.parseColor("#cc000000");
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(bgColor);
        gd.setCornerRadius(r);
        gd.setStroke(0, borderColor0);
        setBackgroundDrawable(gd);
        setPadding(ScreenUtils.dp(18), ScreenUtils.dp(3), ScreenUtils.dp(18), ScreenUtils.dp(3));
        TextView tvAd = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label needs an id so the counter can be placed RIGHT_OF it; a fixed id is used below
        // API 17.
        tvAd.setId(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.generateViewId() : 88758);
        tvAd.setTextColor(Color.WHITE);
        tvAd.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp(28));

        tvAd.setText("广告 ");
        addView(tvAd, params);
        countdownText = new TextView(getContext());
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.RIGHT_OF, tvAd.getId());
        countdownText.setTextColor(Color.parseColor("#fd6c40"));
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp(28));
        addView(countdownText, params1);
    }


    public abstract void onCountdownFinish();

    public abstract void onAdIndexChanged(int adIndex);

    /**
     * Rounds up to whole seconds plus one: 4200 ms left shows "5s".
     */
    public void updateCountText(long millisRemaining) {
        if (countdownText != null)
            countdownText.setText((millisRemaining / 1000 + 1) + "s");
    }

    /**
     * Leaves remaining and interval at 0, so start finishes at once unless setTiming is called
     * first.
     */
    public CountdownAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Does not touch a countdown in progress; the new values apply at the next start.
     */
    public final synchronized void setTiming(long millisInFuture, long countDownInterval) {
        this.remaining = millisInFuture;
        this.interval = countDownInterval;
        this.adIndex = 0;
    }

    public final synchronized void pause() {
        if (!running) return;
        running = false;
        finished = true;
        // Keeps the unused time so the next start resumes from here rather than from the full
        // length.
        remaining = endTime - SystemClock.elapsedRealtime();
        handler.removeMessages(MSG_TICK);
    }

    public final synchronized void start() {
        if (running) {
            return;
        }

        running = true;
        finished = false;
        adEndTimes = null;
        // With no time left, onCountdownFinish runs straight away and no tick is scheduled.
        if (remaining <= 0) {
            onCountdownFinish();
            return;
        }
        endTime = SystemClock.elapsedRealtime() + remaining;
        // Without an ad list, adEndTimes stays null and the handler never changes adIndex.
        if (adList != null && adList.size() > 0) {
            adEndTimes = new long[adList.size()];
            for (int i = 0; i < adList.size(); i++) {
                if (i == 0) {
                    adEndTimes[i] = SystemClock.elapsedRealtime() + adList.get(i).getTimeLen() * 1000;
                } else {
                    adEndTimes[i] = adEndTimes[i - 1] + adList.get(i).getTimeLen() * 1000;
                }
            }
        }
        // The first tick is sent immediately so the text appears without waiting one interval.
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
    }

    /**
     * Must be set before start for the per-ad end times to be built.
     */
    public void setAdList(List<AdInfoBean> adList) {
        this.adList = adList;
    }
}
