/*
 * Handles the ad list response from fetchAdsBySpace. It parses the body into
 * ResultBean<AdInfoBean> and keeps ads of the requested type through filterAds. Passing no spaces
 * there means the ads come back sorted by SortBySeq before reaching the listener. A missing result
 * or data yields onSuccess(null).
 */
package cn.braletor.sdk.advert;

import cn.braletor.sdk.advert.Listener.AdListCallBack;
import cn.braletor.sdk.advert.Listener.AdStringCallBack;
import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.bean.ResultBean;

import com.alibaba.fastjson.JSON;

import java.util.List;

class AdSpaceCallback extends AdStringCallBack {
    final AdFetcher fetcher;
    final AdListCallBack listener;
    final int adType;

    AdSpaceCallback(AdFetcher fetcher, AdListCallBack listener, int adType) {
        this.fetcher = fetcher;
        this.listener = listener;
        this.adType = adType;
    }

    @Override
    public void onResult(String responseStr) {
        ResultBean<AdInfoBean> result = JSON.parseObject(responseStr, new AdResultType(this));
        if (result == null || result.getData() == null) {
            listener.onSuccess(null);
            return;
        }
        List<AdInfoBean> infos = fetcher.filterAds(result.getData(), null, adType);
        listener.onSuccess(infos);
    }

    @Override
    public void onError(String errorMsg) {
        // After the base class handles the message, the listener gets error code 3010 instead of
        // the text.
        super.onError(errorMsg);
        listener.onError(3010);
    }

}
