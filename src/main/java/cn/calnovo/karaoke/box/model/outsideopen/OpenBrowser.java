package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * "openBrowser" / "openCampaign": a web page at url with urlParam.
 */
public class OpenBrowser extends BaseOpenPage {
    public String url;
    public String urlParam;

    public String getUrl() {
        return url;
    }

    public String getUrlParam() {
        return urlParam;
    }
}
