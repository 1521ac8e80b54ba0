package cn.calnovo.karaoke.box.model.outsideopen;

/**
 * The data of a launch command from another app: the page to open and its title.
 */
public class BaseOpenPage {
    public String pageCode;
    public String title;

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getTitle() {
        return title;
    }
}
