package cn.calnovo.karaoke.box.fragment.base;

import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSON;
import com.zhouyou.http.exception.ApiException;

import java.util.Iterator;

/**
 * After the server accepts the chosen channel, mirrors that choice in the stored CDN list.
 */
class ChannelSaveCallback extends ErrorEventCallBack<String> {
    final BaseSettingsFragment fragment;
    final String channelSource;

    ChannelSaveCallback(BaseSettingsFragment fragment, String channelSource) {
        super();
        this.fragment = fragment;
        this.channelSource = channelSource;
    }

    @Override
    public void onSuccess(String result) {
        // Every entry whose source equals channelSource becomes selected and all others are
        // cleared. The list is then written back to preferences.
        ConfigCDNPushBean cdnPushInfo = JSON.parseObject(
                PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""),
                ConfigCDNPushBean.class);
        Iterator<ConfigCDNPushBean.CdnBean> it = cdnPushInfo.getCdn().iterator();
        while (it.hasNext()) {
            ConfigCDNPushBean.CdnBean itemChooseBean = it.next();
            itemChooseBean.setSelected(itemChooseBean.getSource().equals(this.channelSource));
        }
        PreferenceStore.getInstance().putString(Preference.CDN_PUSH_INFO, JSON.toJSONString(cdnPushInfo));
        // Success and failure are both reported to the fragment as string resource ids.
        this.fragment.handleEvent(Integer.valueOf(R.string.activity_set_text_save_channel_suc));
    }

    @Override
    public void onError(ApiException e) {
        super.onError(e);
        this.fragment.handleEvent(Integer.valueOf(R.string.activity_set_text_save_channel_failure));
    }
}
