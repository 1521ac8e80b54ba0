package cn.calnovo.karaoke.box.model.net;

import cn.calnovo.karaoke.box.model.lang.ItemChooseBean;

import java.util.List;

/**
 * The video CDN channels and the push channels the user can choose from.
 */
public class ConfigCDNPushBean {
    public List<CdnBean> cdn;
    public List<PushBean> push;

    public List<CdnBean> getCdn() {
        return cdn;
    }

    public List<PushBean> getPush() {
        return push;
    }

    public static class CdnBean extends ItemChooseBean {
    }

    public static class PushBean extends ItemChooseBean {
    }
}
