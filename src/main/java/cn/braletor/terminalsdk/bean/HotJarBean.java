package cn.braletor.terminalsdk.bean;

/**
 * Describes a loaded hot-update jar; it counts only when isHot is 54007.
 */
public class HotJarBean {
    private int isHot;

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }
}
