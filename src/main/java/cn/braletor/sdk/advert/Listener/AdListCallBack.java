/*
 * Reports an ad list request: success delivers the ad beans, failure an integer type code.
 */
package cn.braletor.sdk.advert.Listener;

import cn.braletor.sdk.advert.bean.AdInfoBean;

import java.util.List;

/**
 * 用来广告列表是否请求成功的回调
 */

public interface AdListCallBack {

    void onSuccess(List<AdInfoBean> infoBean);

    void onError(int type);

}
