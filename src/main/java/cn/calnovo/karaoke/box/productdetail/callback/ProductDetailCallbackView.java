/*
 * BaseView that receives a ProductDetailBean when a product detail request calls back.
 */
package cn.calnovo.karaoke.box.productdetail.callback;

import cn.calnovo.karaoke.box.presenter.base.BaseView;
import cn.calnovo.karaoke.box.model.net.ProductDetailBean;

public interface ProductDetailCallbackView extends BaseView {
    void onRequestCallback(ProductDetailBean productDetailBean);
}
