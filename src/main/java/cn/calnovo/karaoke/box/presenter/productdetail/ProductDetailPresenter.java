/*
 * Presenter contract for product detail screens; accepts any BaseView and declares no members.
 */
package cn.calnovo.karaoke.box.presenter.productdetail;

import cn.calnovo.karaoke.box.presenter.base.BaseView;
import cn.calnovo.karaoke.box.presenter.base.Presenter;

public interface ProductDetailPresenter<V extends BaseView> extends Presenter<V> {
}
