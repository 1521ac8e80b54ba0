/*
 * Loads product details through BoxApi and reports the outcome to the attached view. Each call
 * empties the list when refreshing, tells the view a request is starting, then clears the
 * CompositeDisposable so any earlier pending request is disposed before the new one is added. The
 * anonymous callback forwards non-null data to the view, and null data is turned into an
 * ApiException that goes through onError. A fromCache flag keeps a later failure from being
 * reported once cached data has been delivered.
 */
package cn.calnovo.karaoke.box.presenter.productdetail

import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.model.net.ProductDetailBean
import cn.calnovo.karaoke.box.presenter.base.BasePresenter
import cn.calnovo.karaoke.box.presenter.base.BaseView
import cn.calnovo.karaoke.box.productdetail.callback.ProductDetailCallbackView
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException
import io.reactivex.disposables.CompositeDisposable

class ProductDetailPresenter2<V : BaseView> : BasePresenter<V>(CompositeDisposable()),
    ProductDetailPresenter<V> {
    private val productDetails: MutableList<ProductDetailBean> = ArrayList()

    fun loadProductDetails(refresh: Boolean, ns: String, type: String, id: String) {

        if (refresh) {
            productDetails.clear()
        }

        // The list is cleared even when no view is attached, and only the request itself is
        // skipped.
        if (!isViewAttached) return

        view.onRequestPrepared(refresh)
        disposables!!.clear() // 取消之前未完成的请求
        disposables!!.add(BoxApi.getInstance().getProductDetail(
           ns, type, id,
            object : ErrorEventCallBack<CacheResult<ProductDetailBean>>() {
                private var fromCache = false

                override fun onSuccess(result: CacheResult<ProductDetailBean>) {
                    if (!isViewAttached) return
                    if (result.data != null) {
                        if (result.isFromCache) {
                            fromCache = true
                        }
                        view.onRequestSuccess()
                        (view as ProductDetailCallbackView).onRequestCallback(result.data)

                    } else {
                        // Null data is wrapped as an ApiException and handed to onError below, so
                        // the view sees it as an ordinary request failure.
                        val e: ApiException = ApiException.handleException(
                            NullPointerException("data is empty")
                        )
                        onError(e)
                    }
                }

                override fun onError(e: ApiException) {
                    super.onError(e)
                    if (!isViewAttached) return
                    // 已展示缓存数据时不再回调失败
                    if (!fromCache) {
                        view.onRequestFailed(e.code, e.message)
                    }
                }
            }))
    }
}
