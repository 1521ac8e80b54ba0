package cn.calnovo.karaoke.box.model.lang;

/**
 * A settings item: title, icon and background resources.
 */
public class SetEntity {
    public String title;
    public int resId;
    public int bgId;
}
