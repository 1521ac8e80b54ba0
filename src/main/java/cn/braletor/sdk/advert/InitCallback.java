package cn.braletor.sdk.advert;

import android.text.TextUtils;

import cn.braletor.sdk.advert.Listener.AdStatusCallBack;
import cn.braletor.sdk.advert.config.AdConfig;
import cn.braletor.sdk.advert.helper.AdLogger;

/**
 * Called once per fetch that initSdk starts. With both fetches running, the first call may see
 * only one value set.
 */
class InitCallback implements AdStatusCallBack {
    final AdPresenter presenter;
    final AdStatusCallBack callback;
    // One fetch runs for each value missing when initSdk creates this callback.
    private int pending = (TextUtils.isEmpty(AdConfig.cityId) ? 1 : 0) + (TextUtils.isEmpty(AdConfig.tid) ? 1 : 0);

    InitCallback(AdPresenter presenter, AdStatusCallBack cb) {
        this.presenter = presenter;
        this.callback = cb;
    }

    @Override
    public void onStart() {
        // With both values present the SDK counts as initialized, and a new reporter replaces the
        // old one, keeping the context that a front ad set on it while init ran.
        this.pending--;
        if (!TextUtils.isEmpty(AdConfig.cityId) && !TextUtils.isEmpty(AdConfig.tid)) {
            AdLogger.info("cibnad init success");
            AdReporter old = this.presenter.reporter;
            this.presenter.reporter = new AdReporter();
            if (old != null) {
                this.presenter.reporter.setContext(old.cid, old.sid, old.ctype);
            }
            AdConfig.initialized = true;
            this.presenter.initRetrying = false;
            if (this.callback != null) {
                this.callback.onStart();
            }
        } else if (this.pending <= 0 && (TextUtils.isEmpty(AdConfig.cityId) || TextUtils.isEmpty(AdConfig.tid))) {
            // Only after every fetch has called back does a missing value count as failure.
            // initRetrying lets the outer onFinish fire at most once until initSdk clears it. The
            // flag also makes the next requestAd retry init.
            if (this.callback != null && !this.presenter.initRetrying) {
                this.presenter.initRetrying = true;
                this.callback.onFinish();
            }
            this.presenter.initRetrying = true;
        }
    }

    @Override
    public void onFinish() {
        AdLogger.info("cibnad init error");
        // Same rule: the outer onFinish fires at most once per init attempt.
        if (this.callback != null && !this.presenter.initRetrying) {
            this.presenter.initRetrying = true;
            this.callback.onFinish();
        }
        this.presenter.initRetrying = true;
    }
}
