/*
 * Its only load call takes a reload flag plus type id, key and page strings.
 */
package cn.calnovo.karaoke.box.presenter.list;

import cn.calnovo.karaoke.box.presenter.base.Presenter;

/**
 * 主要用于接口请求菜单数据
 * 包含加载菜单
 * */
public interface MenuPresenter<V extends MenuView> extends Presenter<V> {

    void loadMenu(boolean reload, String typeId, String key, String page);

}
