package cn.calnovo.karaoke.box.singer;

import cn.calnovo.karaoke.box.model.net.SingerDetailBean;
import cn.calnovo.karaoke.box.presenter.base.ProgressView2;

import java.util.List;

/**
 * Singer list screen: onProgress gets cached singers against the server total, and showSingers
 * draws one page.
 */
public interface SingerListView extends ProgressView2 {
    /**
     * 更新歌手列表
     *
     * @param data data
     */
    void showSingers(List<SingerDetailBean.SingerBean> data);

    /**
     * 数据更新：当前有效数据/总数据
     *
     * @param currentCount 当前有效数据
     * @param count        总数据
     */
    @Override
    void onProgress(int currentCount, int count);
}
