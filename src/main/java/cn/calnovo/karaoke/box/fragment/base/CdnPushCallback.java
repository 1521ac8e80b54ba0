/*
 * Handles the result of a request that saves a CDN push channel. On success it marks that channel
 * as selected in the stored push configuration and tells the fragment the save worked. On failure
 * it runs the base error handling and then tells the fragment the save failed.
 */
package cn.calnovo.karaoke.box.fragment.base;

import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSON;
import com.zhouyou.http.exception.ApiException;

class CdnPushCallback extends ErrorEventCallBack<String> {
    final BaseSettingsFragment fragment;
    final String channel;

    CdnPushCallback(BaseSettingsFragment fragment, String channel) {
        this.fragment = fragment;
        this.channel = channel;
    }

    @Override
    public void onSuccess(String t) {
        ConfigCDNPushBean configCDNPushBean = JSON.parseObject(PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""), ConfigCDNPushBean.class);
        for (ConfigCDNPushBean.PushBean item : configCDNPushBean.getPush()) {
            // Every entry whose source equals channel is selected and all others are cleared. For
            // example, with sources A and B and channel B, only B ends up selected before the JSON
            // is written back under the same key.
            item.setSelected(item.getSource().equals(channel));
        }
        PreferenceStore.getInstance().putString(Preference.CDN_PUSH_INFO, JSON.toJSONString(configCDNPushBean));

        fragment.handleEvent(R.string.activity_set_text_save_channel_suc_wechat);
    }

    @Override
    public void onError(ApiException e) {
        super.onError(e);
        fragment.handleEvent(R.string.activity_set_text_save_channel_failure);
    }
}
