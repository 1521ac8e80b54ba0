/*
 * View callbacks driven by the music list presenter: progress as cached count against server
 * total, a picture from OTT pages, and a slice of cached songs to display.
 */
package cn.calnovo.karaoke.box.musiclist;

import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.presenter.base.ProgressView2;

import java.util.List;

/**
 * 音乐列表界面的表示层
 */
public interface MusicListView extends ProgressView2 {

    @Override
    void onProgress(int progress, int total);

    void showPicture(OttPicBean ottPicBean);

    void showMusicList(List<MusicListInfoBean.MusicInfo> list);

}
