/*
 * View callbacks for song lists: receives a page of songs to display and progress reports of
 * loaded count against total, alongside the callbacks inherited from ProgressView2.
 */
package cn.calnovo.karaoke.box.musiclist2;

import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.presenter.base.ProgressView2;

import java.util.List;

public interface MusicListView extends ProgressView2 {
    /**
     * 更新歌曲列表
     */
    void showMusicList(List<MusicListInfoBean.MusicInfo> data);

    /**
     * 数据更新：当前有效数据/总数据
     *
     * @param currentCount 当前有效数据
     * @param count        总数据
     */
    @Override
    void onProgress(int currentCount, int count);
}
