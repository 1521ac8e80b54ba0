/*
 * Public, mutable holder pairing a song entry with a dispatch type.
 */
package cn.calnovo.karaoke.box.player.advise;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;

public class PlayAdvice {
    public PlayDispatcherType type;
    public MusicListInfoBean.MusicInfo music;
}
