/*
 * Presenter contract for singer lists: show a page held locally, or search singers page by page
 * with filters.
 */
package cn.calnovo.karaoke.box.singer;

import cn.calnovo.karaoke.box.presenter.base.Presenter;

public interface SingerListPresenter<V extends SingerListView> extends Presenter<V> {
    void showSingerPage(int type, int currentPage);

    void searchSinger(boolean flush, String singerType, String abbr, String typeID, String groupID, int currentPage, int pageSize);
}
