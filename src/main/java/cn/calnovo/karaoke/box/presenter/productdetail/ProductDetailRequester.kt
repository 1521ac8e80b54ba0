/*
 * Connects a ProductDetailsModel to a ProductDetailView. A request registers this object as the
 * model's callback and then starts the load, and the callbacks forward results to the view. When
 * loading starts, the view's onFinish is called. When loading completes, the result is first shown
 * and then passed to onDetailUpdated, in that order.
 */
package cn.calnovo.karaoke.box.presenter.productdetail

import cn.calnovo.karaoke.box.model.net.ProductDetailBean
import cn.calnovo.karaoke.box.model.productdetail.ProductDetailsModel
import cn.calnovo.karaoke.box.productdetail.callback.ProductDetailCallback
import cn.calnovo.karaoke.box.productdetail.callback.ProductDetailView
import lib.log.core.Logger

class ProductDetailRequester(refreshUIListener: ProductDetailView) :
    ProductDetailCallback {

    private val refreshListener: ProductDetailView = refreshUIListener
    private val productDetailsModel:ProductDetailsModel =
        ProductDetailsModel()

    override fun onDetailLoadStart() {
        refreshListener.onFinish()
    }

    override fun onDetailLoaded(result: ProductDetailBean) {
        Logger.debug("xy===>time3:" + System.currentTimeMillis())
        refreshListener.showDetail(result)
        refreshListener.onDetailUpdated(result)
    }

    fun getProductDetailsModel():ProductDetailsModel{
        return productDetailsModel
    }

    fun requestProductDetails(ns: String, type: String, id: String) {
        // Re-registered on every request so that the model reports back to this object.
        productDetailsModel.setProductDetailsCallback(this)
        productDetailsModel.requestProductDetails(ns, type, id)
    }

}
