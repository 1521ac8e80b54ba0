/*
 * Handles the pause-ad fetch. The first returned item is shown as a centred image, in the
 * ImageView found by pauseAdViewId or in a new one sized from 1000 scaled. It is then kept as
 * pauseAdInfo for reuse and reported with type "4". onError does nothing, so isIdle stays false
 * until hidePauseAdView or a reset.
 */
package cn.braletor.sdk.advert;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.braletor.sdk.advert.Listener.AdListCallBack;
import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.helper.AdLogger;
import cn.braletor.sdk.advert.helper.ScreenUtils;

import com.bumptech.glide.Glide;

import java.util.List;

class PauseAdListener implements AdListCallBack {
    final AdPresenter presenter;
    final Context context;

    PauseAdListener(AdPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onSuccess(List<AdInfoBean> adInfoList) {
        this.presenter.adList = adInfoList;
        // The isIdle check drops a result arriving after a hide or reset; adList is overwritten
        // before the checks even when nothing is shown.
        if (this.presenter.adList == null || this.presenter.adList.size() <= 0 || this.presenter.adList.get(0) == null || this.presenter.adList.get(0).getSourceUrl() == null || this.presenter.pauseAdContainer == null || this.presenter.isIdle) {
            return;
        }
        this.presenter.pauseAdContainer.setVisibility(View.VISIBLE);
        this.presenter.pauseAdInfo = this.presenter.adList.get(0);
        View adView = this.presenter.pauseAdContainer.findViewById(this.presenter.pauseAdViewId);
        ImageView iv;
        if (adView != null) {
            iv = (ImageView) adView;
            iv.setVisibility(View.VISIBLE);
        } else {
            iv = new ImageView(this.context);
            // The id lets showPauseAd and hidePauseAdView find this view later.
            iv.setId(this.presenter.pauseAdViewId);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.scaleSize(1000), ScreenUtils.scaleSize(1000));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.presenter.pauseAdContainer.addView(iv, lp);
        }

        this.presenter.reporter.reportStart(this.presenter.pauseAdInfo, "4");

        Glide.with(this.context).load(this.presenter.pauseAdInfo.getSourceUrl()).into(iv);
        AdLogger.info("getSourceUrl:" + this.presenter.pauseAdInfo.getSourceUrl());
    }
}
