package cn.calnovo.karaoke.box.model.net;

/**
 * The campaign page to pop up; no url means none.
 */
public class CampaignBean {
    public String url;

    public String getUrl() {
        return url;
    }
}
