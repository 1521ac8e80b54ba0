/*
 * Holds push allocation settings as a plain bean with paired getters and setters. Fields start at
 * 0 and null until they are filled.
 */
package cn.calnovo.karaoke.box.model.net;

/**
 * Push server allocation: mpushEnabled 1 turns push on, using mpushAllocAddr.
 */
public class AllocConfigBean {
    /**
     * The default 0 is not the documented on value 1.
     */
    private int mpushEnabled;
    private String mpushAllocAddr;

    public int getMpushEnabled() {
        return mpushEnabled;
    }

    public void setMpushEnabled(int mpushEnabled) {
        this.mpushEnabled = mpushEnabled;
    }

    public String getMpushAllocAddr() {
        return mpushAllocAddr;
    }

    public void setMpushAllocAddr(String mpushAllocAddr) {
        this.mpushAllocAddr = mpushAllocAddr;
    }
}
