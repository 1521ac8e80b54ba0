/*
 * A plain holder of six values, each with a getter and a setter and no checks; its fields match
 * the values that PlayerLogCatchTools takes through setPlayerVid, setPlayerSid,
 * setPlayerVideoName, setVideoKind, setCategory and setVideoType.
 */
package cn.braletor.terminalsdk.bean;

/**
 * The video disc a player hands to PlayerClient for the play log.
 */
public class PlayerClientBean {
    private String vid;
    private String sid;
    private String vname;
    /**
     * Both int fields read 0 until set, and the String fields read null, since nothing here gives
     * them other values.
     */
    private int videoKind;
    private int category;
    private String videoType;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public int getVideoKind() {
        return videoKind;
    }

    public void setVideoKind(int videoKind) {
        this.videoKind = videoKind;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
