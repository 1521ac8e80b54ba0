package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * "openPage": a page showing the content with namespace, type and id.
 */
public class OpenPage extends BaseOpenPage {
    public String ns;
    public String type;
    public String id;

    public String getNs() {
        return ns;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
