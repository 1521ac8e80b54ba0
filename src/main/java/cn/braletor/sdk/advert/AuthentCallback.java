/*
 * Handles the registration reply posted by AdFetcher.authenticate. When the body parses with data,
 * it stores the returned tid in AdConfig as a string and calls onStart. Otherwise, and on a
 * network error, it logs a warning and calls onFinish.
 */
package cn.braletor.sdk.advert;

import cn.braletor.sdk.advert.Listener.AdStatusCallBack;
import cn.braletor.sdk.advert.Listener.AdStringCallBack;
import cn.braletor.sdk.advert.bean.AuthentResultBean;
import cn.braletor.sdk.advert.config.AdConfig;
import cn.braletor.sdk.advert.helper.AdLogger;

import com.alibaba.fastjson.JSON;

class AuthentCallback extends AdStringCallBack {
    final AdFetcher fetcher;
    final AdStatusCallBack callback;

    AuthentCallback(AdFetcher fetcher, AdStatusCallBack callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void onResult(String respStr) {
        if (respStr == null) {
            AdLogger.warn("authent failed response is null.");
        }

        AuthentResultBean resultBean = JSON.parseObject(respStr, AuthentResultBean.class);
        if (resultBean != null && resultBean.getData() != null) {
            // Later ad list requests and logs read AdConfig.tid, so it must be set before onStart
            // lets them run.
            AdConfig.tid = resultBean.getData().getTid() + "";
            callback.onStart();
        } else {
            callback.onFinish();
            AdLogger.warn("authent failed .");
        }
    }

    @Override
    public void onError(String errMsg) {
        super.onError(errMsg);
        AdLogger.warn("authent onError .");
        callback.onFinish();
    }
}
