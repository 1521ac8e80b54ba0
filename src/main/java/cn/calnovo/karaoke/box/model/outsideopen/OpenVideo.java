package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * "openVideo": the video at url.
 */
public class OpenVideo extends BaseOpenPage {
    public String url;

    public String getUrl() {
        return url;
    }
}
