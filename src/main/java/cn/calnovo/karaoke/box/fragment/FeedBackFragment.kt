/*
 * Requests a feedback link from the server and shows it as a QR code. loadData starts the request.
 * onStart and the two completion callbacks show and dismiss a progress indicator. On success, the
 * "url" field of the JSON response is encoded into a square bitmap and loaded into the image view,
 * but only while the network is available.
 */
package cn.calnovo.karaoke.box.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import butterknife.BindView
import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.utils.QrCodeUtils
import cn.calnovo.karaoke.box.xiaomi.R
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException
import com.zhy.autolayout.e.b
import common.base.core.util.NetworkUtils
import lib.log.core.Logger

class FeedBackFragment : BaseFragment(){
    @BindView(R.id.fragment_feedback_qrcode)
    lateinit var qrCodeLoad: ImageView

    private fun renderQrCode(content: String) {
        // square QR code, scaled to the screen
        val qrCodeWidth = (510 * b.a()).toInt()
        val qrCodeHeight = qrCodeWidth
        val bitmap = QrCodeUtils.encodeQrCode(content, BarcodeFormat.QR_CODE, null, qrCodeWidth, qrCodeHeight, null)
        // A failed encoding is only logged, and the image view is left as it was.
        if (bitmap != null) {
            Glide.with(this@FeedBackFragment).load(bitmap).into(qrCodeLoad!!)
        } else {
            Logger.error("decode failed !")
        }
    }

    override fun getDefaultFocusView(): View? {
        // The QR image is the only bound view, so it receives the initial focus.
        return qrCodeLoad
    }

    override fun getItemType(): Int {
        return R.layout.fragment_mine_feedback
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        loadFeedbackQrCode()
    }

    private fun loadFeedbackQrCode() {
        disposables.add(BoxApi.getInstance().getFeedbackQrCode(object : ErrorEventCallBack<CacheResult<String>?>() {
            override fun onSuccess(cacheResult: CacheResult<String>?) {
                // A null result or null data skips parsing, and onCompleted still dismisses the
                // progress indicator.
                cacheResult?.data?.let {
                    val jsonObject = JSON.parseObject(it.toString())
                    val url = jsonObject.getString("url")
                    // Connectivity is checked after the response arrives, and it gates only the
                    // rendering.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        renderQrCode(url)
                    }
                }
            }

            override fun onStart() {
                super.onStart()
                // onCompleted and onError both dismiss this indicator, so it closes however the
                // request ends.
                showEmptyProgress()
            }

            override fun onCompleted() {
                super.onCompleted()
                dismissProgressDialog()
            }

            override fun onError(e: ApiException) {
                super.onError(e)
                dismissProgressDialog()
            }
        })
        )
    }
}
