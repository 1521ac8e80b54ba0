/*
 * Declares a play queue: lookup of song info by id, the current PlayModel and its setter, and
 * resolving any PlayModel to song info. It also gives the next PlayModel, and for both the current
 * and the next entry it gives the song info and the PlayTrack.
 */
package cn.calnovo.karaoke.box.player.control;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;

import java.util.List;

public interface PlayQueue {

    MusicListInfoBean.MusicInfo findMusicInfo(String musicId);

    /**
     * 获取当前播放的序号
     * */
    PlayModel getPlayModel();

    /**
     * 获取对应信息
     * */
    MusicListInfoBean.MusicInfo getMusicInfoByModel(PlayModel model);



    /**
     * 获取下一首歌的播放模型
     * */
    PlayModel getNextPlayModel();

    List<MusicListInfoBean.MusicInfo> getMusicList();

    void setPlayModel(PlayModel playModel);

    /**
     * 获取当前序号对应的歌曲信息
     * */
    MusicListInfoBean.MusicInfo getCurrentMusic();

    PlayTrack getCurrentTrack();

    /**
     * 获取下一首歌的歌曲信息
     * */
    MusicListInfoBean.MusicInfo getNextMusic();

    PlayTrack getNextTrack();

}
