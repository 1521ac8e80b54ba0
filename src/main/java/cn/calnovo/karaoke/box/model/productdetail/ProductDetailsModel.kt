/*
 * Bridges a product-detail request and a screen callback: it registers itself as the view of a
 * ProductDetailPresenter2, forwards request arguments to it, and relays the presenter's results to
 * a ProductDetailCallback. Call setProductDetailsCallback and onCreateView before
 * requestProductDetails, then onDestroy to detach. Success hands the loaded ProductDetailBean to
 * onDetailLoaded, and failure is logged with its code and message before the callback is notified.
 */
package cn.calnovo.karaoke.box.model.productdetail

import cn.calnovo.karaoke.box.presenter.base.BaseView
import cn.calnovo.karaoke.box.presenter.productdetail.ProductDetailPresenter2
import cn.calnovo.karaoke.box.productdetail.callback.ProductDetailCallback
import cn.calnovo.karaoke.box.productdetail.callback.ProductDetailCallbackView
import cn.calnovo.karaoke.box.model.net.ProductDetailBean
import lib.log.core.Logger

class ProductDetailsModel : ProductDetailCallbackView {
    /**
     * Being lateinit, a presenter result that arrives before setProductDetailsCallback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: ProductDetailCallback
    private val requestPresenter = ProductDetailPresenter2<BaseView>()
    // 自定义影的TAG
    companion object {
        private val TAG = "zl-ProductDetailsModel--"
    }

    override fun onRequestCallback(result: ProductDetailBean) {
        Logger.debug("$TAG=======success=======>onRequestCallback:"+result)
        callback.onDetailLoaded(result)

    }

    override fun onRequestFailed(code: Int, error: String?) {
        Logger.debug("$TAG=======failure=======>onRequestFailed-------code:"+code+"-------error:"+error)
        callback.onDetailLoadStart()

    }

    override fun onRequestPrepared(prepared: Boolean) {

    }

    override fun onRequestSuccess() {

    }

    fun onCreateView() {
        requestPresenter.attachView(this)
    }

    /**
     * Pair with onCreateView.
     */
    fun onDestroy() {
        requestPresenter.detachView()
    }

    fun setProductDetailsCallback(callback: ProductDetailCallback) {
        this.callback = callback
    }

    fun requestProductDetails(ns: String, type: String, id: String) {
        Logger.debug("${TAG}==================>  request start")
        requestPresenter.loadProductDetails(true, ns, type, id)
    }
}
