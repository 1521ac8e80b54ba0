/*
 * View contract for a product detail page: show a detail bean, receive update notifications, and
 * close the page.
 */
package cn.calnovo.karaoke.box.productdetail.callback;

import cn.calnovo.karaoke.box.model.net.ProductDetailBean;

public interface ProductDetailView {
    /**
     * 展示商品详情
     * @param bean bean
     */
    void showDetail(ProductDetailBean bean);

    /**
     * 查询产品详情回调通知
     */
    void onDetailUpdated(ProductDetailBean bean);

    /**
     * 退出页面
     */
    void onFinish();
}
