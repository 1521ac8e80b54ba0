/*
 * Choice dialog that lists CDN push sources parsed from JSON stored in PreferenceStore and returns
 * the source string of the chosen entry.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.choose.ChooseDialog;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * CDN 推送源选择
 */

public class TextContentDialog extends ChooseDialog<ConfigCDNPushBean.PushBean> {
    public TextContentDialog(String title) {
        super(title);
    }

    @Override
    protected List<ConfigCDNPushBean.PushBean> loadItems() {
        String string = PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, "");
        ConfigCDNPushBean configCDNPushBean = JSON.parseObject(string, ConfigCDNPushBean.class);
        // A null parse result gives an empty list; otherwise the list from getPush() is returned
        // as is.
        if (configCDNPushBean == null) return new ArrayList<>();
        return configCDNPushBean.getPush();
    }

    @Nullable
    public String getInputText() {
        int selectItem = getAdapter().getSelectedPosition();
        // A negative position means nothing is selected, so null is returned. Otherwise the item
        // at that position is cast to PushBean and its source is returned.
        if (selectItem <0)return null;
        return ((ConfigCDNPushBean.PushBean) getAdapter().getItem(selectItem)).getSource();
    }
}
