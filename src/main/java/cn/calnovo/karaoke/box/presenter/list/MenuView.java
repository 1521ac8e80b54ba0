/*
 * showMenu receives the presenter's own list, which later loads clear or extend in place.
 */
package cn.calnovo.karaoke.box.presenter.list;

import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.presenter.base.BaseView;

import java.util.List;

public interface MenuView extends BaseView {

    /**
     * 展示菜单
     * */
    void showMenu(List<MenuBean.MenuItemBean> menuItemBeans);

}
