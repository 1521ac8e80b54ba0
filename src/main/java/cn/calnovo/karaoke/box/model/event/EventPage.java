package cn.calnovo.karaoke.box.model.event;

/**
 * Opens a page: clazz when set, else the page with pageCode. extra "VOICE_FLAG" marks a voice
 * request.
 */
public class EventPage {
    public Class clazz;
    public String pageCode;
    public String extra;

    public EventPage(String pageCode, String extra) {
        this.pageCode = pageCode;
        this.extra = extra;
    }
}
