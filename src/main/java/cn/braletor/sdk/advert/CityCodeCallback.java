/*
 * Handles the reply of AdFetcher.initCityCode by copying the network IP and country, province and
 * city ids into AdConfig. Fetch requests and report base data read these values there, and onStart
 * follows. Any exception while parsing or copying, such as an unparsable body, ends in onFinish
 * instead, as does a network error.
 */
package cn.braletor.sdk.advert;

import cn.braletor.sdk.advert.Listener.AdStatusCallBack;
import cn.braletor.sdk.advert.Listener.AdStringCallBack;
import cn.braletor.sdk.advert.bean.CityCodeBean;
import cn.braletor.sdk.advert.config.AdConfig;
import cn.braletor.sdk.advert.helper.AdLogger;

import com.alibaba.fastjson.JSON;

class CityCodeCallback extends AdStringCallBack {
    final AdFetcher fetcher;
    final AdStatusCallBack callback;

    CityCodeCallback(AdFetcher fetcher, AdStatusCallBack callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void onResult(String respStr) {
        // Fields are assigned one by one, so an exception part way keeps the AdConfig values
        // already copied.
        try {
            CityCodeBean cityCodetBean = JSON.parseObject(respStr, CityCodeBean.class);
            AdConfig.ip = cityCodetBean.getNetIPsrc();
            AdConfig.countryId = cityCodetBean.getCountryid();
            AdConfig.provId = cityCodetBean.getProvid();
            AdConfig.cityId = cityCodetBean.getCityid();
            if (callback != null) {
                callback.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFinish();
            AdLogger.warn("initCityCode is exception.");
        }

    }

    @Override
    public void onError(String errorMsg) {
        super.onError(errorMsg);
        AdLogger.warn("initCityCode onError.");
        callback.onFinish();
    }
}
