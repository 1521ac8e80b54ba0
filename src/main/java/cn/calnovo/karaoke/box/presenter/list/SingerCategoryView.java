/*
 * showSingerCategories is given the presenter's own list, which each later successful load clears
 * and refills in place.
 */
package cn.calnovo.karaoke.box.presenter.list;

import cn.calnovo.karaoke.box.model.net.SingerCategoryBean;
import cn.calnovo.karaoke.box.presenter.base.BaseView;

import java.util.List;

public interface SingerCategoryView extends BaseView {

    /**
     * 展示：歌手分类
     * */
    void showSingerCategories(List<SingerCategoryBean.SingerCategoryData> singerCategoryData);

}
