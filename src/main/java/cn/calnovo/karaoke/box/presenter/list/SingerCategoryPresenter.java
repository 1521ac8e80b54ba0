/*
 * Contract for presenters that load singer categories by type id, key and page for a
 * SingerCategoryView.
 */
package cn.calnovo.karaoke.box.presenter.list;

import cn.calnovo.karaoke.box.presenter.base.Presenter;

public interface SingerCategoryPresenter<V extends SingerCategoryView> extends Presenter<V> {

    /**
     * 加载：歌手分类
     * */
    void loadSingerCategories(boolean reload, String typeId, String key, String page);

}
