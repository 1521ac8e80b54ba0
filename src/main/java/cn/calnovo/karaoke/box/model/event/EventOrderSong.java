/*
 * Describes an order for one song: its MusicInfo, an OrderType and a flag set only through
 * setWechat, false unless set. isDefault and isTopPlay both read the same orderType field.
 */
package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

/**
 * <p>描述：点歌Event</p>
 */
public class EventOrderSong {

    public enum OrderType {
        DEFAULT,    //点歌
        TOP_PLAY,   //置顶并播放
    }

    private OrderType orderType;

    public MusicListInfoBean.MusicInfo mMusicInfo;
    private boolean isWechat;

    public EventOrderSong(OrderType orderType, MusicListInfoBean.MusicInfo musicInfo) {
        this.orderType = orderType;
        mMusicInfo = musicInfo;
    }

    /**
     * Leaves orderType null; isDefault treats null as DEFAULT, so this acts as a plain order and
     * isTopPlay returns false.
     */
    public EventOrderSong(MusicListInfoBean.MusicInfo musicInfo) {
        mMusicInfo = musicInfo;
    }

    public boolean isDefault() {
        return orderType == null || orderType == OrderType.DEFAULT;
    }

    public boolean isTopPlay() {
        return orderType == OrderType.TOP_PLAY;
    }

    public boolean isWechat() {
        return isWechat;
    }

    public void setWechat(boolean wechat) {
        isWechat = wechat;
    }

    /**
     * Prints only mMusicInfo, not the order type or the flag.
     */
    @Override
    public String toString() {
        return "EventOrderSong{" +
                "mMusicInfo=" + mMusicInfo +
                '}';
    }
}
