/*
 * Carries the generic type ResultBean<AdInfoBean> so fastjson can parse the ad list response into
 * typed beans.
 */
package cn.braletor.sdk.advert;

import cn.braletor.sdk.advert.bean.AdInfoBean;
import cn.braletor.sdk.advert.bean.ResultBean;

import com.alibaba.fastjson.TypeReference;

class AdResultType extends TypeReference<ResultBean<AdInfoBean>> {
    final AdSpaceCallback callback;

    AdResultType(AdSpaceCallback calback) {
        this.callback = calback;
    }

}
