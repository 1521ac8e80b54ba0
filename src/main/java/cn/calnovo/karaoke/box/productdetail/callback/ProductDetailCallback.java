/*
 * Notifies when a product detail load starts and delivers the loaded bean.
 */
package cn.calnovo.karaoke.box.productdetail.callback;

import cn.calnovo.karaoke.box.model.net.ProductDetailBean;

public interface ProductDetailCallback {
    void onDetailLoadStart();

    void onDetailLoaded(ProductDetailBean productDetailBean);
}
