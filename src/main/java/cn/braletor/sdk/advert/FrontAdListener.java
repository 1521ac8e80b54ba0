/*
 * Handles the front-ad fetch result. Success sums the item durations, reports the first item's
 * start with type "3", swaps any old video view for a new full-size one and loads the first URL.
 * Playback and the countdown wait for VideoPreparedListener. An empty list or an error resets the
 * front ad, which calls the caller's onAdFinish.
 */
package cn.braletor.sdk.advert;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.braletor.sdk.advert.Listener.AdListCallBack;
import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.helper.AdLogger;
import cn.braletor.sdk.advert.d.VideoView2;

import java.util.List;

class FrontAdListener implements AdListCallBack {
    final AdPresenter presenter;
    final Context context;

    FrontAdListener(AdPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onError(int errorCode) {
        AdLogger.info("requestFrontAd onADFialed--> errorCode:" + errorCode);
        this.presenter.resetFrontAd();
    }

    @Override
    public void onSuccess(List<AdInfoBean> adInfoList) {

        // adList is replaced even when empty, and currentIndex restarts at 0 only for a non-empty
        // list.
        this.presenter.adList = adInfoList;
        if (this.presenter.adList != null && this.presenter.adList.size() > 0) {

            this.presenter.currentIndex = 0;
            // totalDuration is the sum of every item's getTimeLen in seconds; for example, items
            // of 5, 10 and 15 give a 30 s countdown.
            this.presenter.totalDuration = 0;
            for (AdInfoBean item : this.presenter.adList) {
                this.presenter.totalDuration += item.getTimeLen();
            }

            this.presenter.reporter.reportStart(this.presenter.adList.get(this.presenter.currentIndex), "3");

            //播放视频素材
            if (this.presenter.videoView != null) {
                if (this.presenter.videoView.getParent() == this.presenter.adContainer) {
                    this.presenter.adContainer.removeView(this.presenter.videoView);
                }
                // The prepared listener is detached before release so the old player no longer
                // reaches VideoPreparedListener.
                this.presenter.videoView.getMediaPlayer().setOnPreparedListener(null);
                this.presenter.videoView.release();
                this.presenter.videoView = null;
            }
            this.presenter.videoView = new VideoView2(this.presenter.adContainer.getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            this.presenter.adContainer.addView(this.presenter.videoView, rlp);
            this.presenter.videoView.setupSurface();
            this.presenter.videoView.getMediaPlayer().setOnPreparedListener(new VideoPreparedListener(this));
            this.presenter.videoView.setDataSource(this.presenter.adList.get(this.presenter.currentIndex).getSourceUrl());
        } else {
            AdLogger.info("广告位下无广告素材");
            this.presenter.resetFrontAd();
        }
    }
}
