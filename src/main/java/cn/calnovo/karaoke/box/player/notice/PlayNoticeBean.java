/*
 * Snapshot of one song for the play notice: its name, serial number and download state, a tag
 * naming the slot it fills, and a Type that PlayNoticeManager sets after building it.
 */
package cn.calnovo.karaoke.box.player.notice;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

public class PlayNoticeBean {
    public enum Type {
        EXIST,
        NULL,
        DOWNLOADING
    }
    private String musicName;
    private String serialNo;
    private String tag;
    /**
     * Starts as NULL; PlayNoticeManager switches it to EXIST when the serial number is non-empty.
     */
    private Type type = Type.NULL;
    private int downState = 0;

    /**
     * A null musicInfo still yields a bean with its tag, leaving name and serial null and
     * downState 0, which the manager treats as an empty slot.
     */
    public PlayNoticeBean(String tag , MusicListInfoBean.MusicInfo musicInfo) {
        this.tag = tag;
        if (musicInfo != null) {
            this.musicName = musicInfo.getNameNorm();
            this.serialNo = musicInfo.getSerialNo();
            this.downState = musicInfo.mDownState;
        }
    }

    public int getDownState() {
        return downState;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getTag() {
        return tag;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PlayNoticeBean{" +
                "mType=" + type +
                ", mMusicName='" + musicName + '\'' +
                ", serialNo=" + serialNo +
                ", tag='" + tag + '\'' +
                '}';
    }
}
