/*
 * A choice dialog whose entries are CDN beans parsed from a JSON preference. loadItems supplies
 * the base dialog's list, and getInputText returns the source of the entry currently selected in
 * the adapter.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.choose.ChooseDialog;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ContentDialog extends ChooseDialog<ConfigCDNPushBean.CdnBean> {

    public ContentDialog(String title) {
        super(title);
    }

    @Override
    protected List<ConfigCDNPushBean.CdnBean> loadItems() {
        // Items come from the JSON stored under CDN_PUSH_INFO. The list shown is whatever getCdn()
        // returns, or empty when nothing is stored.
        ConfigCDNPushBean pushBean = JSON.parseObject(PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""), ConfigCDNPushBean.class);
        // A null parse result gives an empty list instead of null.
        if (pushBean == null) return new ArrayList<>();
        return pushBean.getCdn();
    }

    public String getInputText() {
        // A negative position means nothing is selected, and null is returned; otherwise the
        // adapter item is cast back to a CdnBean.
        int position = getAdapter().getSelectedPosition();
        if (position < 0) return null;
        ConfigCDNPushBean.CdnBean bean = (ConfigCDNPushBean.CdnBean) getAdapter().getItem(position);
        return bean.getSource();
    }
}
