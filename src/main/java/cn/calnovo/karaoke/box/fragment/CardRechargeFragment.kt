/*
 * Lets the user redeem a recharge card by number and password, and shows a server-supplied
 * recharge link as a QR code. loadData configures button focus and then requests the QR content
 * through BoxApi. The confirm button sends the two text fields to rechargeCard and turns the
 * returned status code into a dialog message. The buy button fetches the "mallshow" URL and opens
 * CampaignFragment with it. Every request is added to the shared disposables. The fragment sends
 * an ACTION_GETUSER intent to MainService when destroyed and hides the keyboard when stopped.
 */
package cn.calnovo.karaoke.box.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import butterknife.BindView
import butterknife.OnClick
import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.dialog.DialogManager
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.response.RechargeCardBean
import cn.calnovo.karaoke.box.service.MainService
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

class CardRechargeFragment : BaseFragment() {
    @BindView(R.id.iv_qrcode)
    lateinit var qrCodeLoad: ImageView

    @BindView(R.id.btn_sure)
    lateinit var btnSure: View

    @BindView(R.id.btn_buy)
    lateinit var btnBuy: View

    @BindView(R.id.et_card_recharge_number)
    lateinit var etNumber: EditText

    @BindView(R.id.et_card_recharge_pwd)
    lateinit var etPasword: EditText

    private fun renderQrCode(content: String) {
        // square QR code, scaled to the screen
        val qrCodeWidth = (400 * b.a()).toInt()
        val qrCodeHeight = qrCodeWidth
        val bitmap = QrCodeUtils.encodeQrCode(content, BarcodeFormat.QR_CODE, null, qrCodeWidth, qrCodeHeight, null)
        // A null bitmap means encoding failed. It is only logged, and the ImageView keeps whatever
        // it showed before.
        if (bitmap != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle rather than to the
            // activity's.
            Glide.with(this@CardRechargeFragment).load(bitmap).into(qrCodeLoad!!)
        } else {
            Logger.error("decode failed !")
        }
    }

    override fun getItemType(): Int {
        return R.layout.fragment_mine_card_recharge
    }

    @OnClick(R.id.btn_sure, R.id.btn_buy)
    fun onClickView(view: View) {
        // Both annotated buttons share this handler, so the else branch is never reached from
        // them.
        when (view.id) {
            R.id.btn_sure -> {
                // The text is passed on unchecked, so empty fields still produce a request, and
                // the server's status code decides the outcome.
                val number = etNumber!!.text.toString()
                val password = etPasword!!.text.toString()
                submitRecharge(number, password)
            }
            R.id.btn_buy -> openMallCampaign()
            else -> {
            }
        }
    }

    private fun submitRecharge(number: String, passwrod: String) {
        // The subscription joins disposables alongside the QR code and mall requests.
        disposables.add(BoxApi.getInstance().rechargeCard(number, passwrod, object : ErrorEventCallBack<RechargeCardBean?>() {
            override fun onSuccess(bean: RechargeCardBean?) {
                val resId = R.string.mine_online_recharge_failed
                // A missing bean or an empty status is treated like an unknown code and shows the
                // generic failure message.
                if (bean == null || TextUtils.isEmpty(bean.status)) {
                    DialogManager.getInstance().showMessage(context, resId)
                    return
                }
                // codeNumber stays 0 when status is not an integer. For example, "abc" throws, is
                // caught, and falls into the else branch with the generic failure text.
                var codeNumber = 0
                try {
                    codeNumber = bean.status!!.toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

                // 5 means success, the other known codes have their own error message
                when (codeNumber) {
                    1 -> DialogManager.getInstance().showMessage(context, R.string.fragment_paycard_recharge_error1)
                    2 -> DialogManager.getInstance().showMessage(context, R.string.fragment_paycard_recharge_error2)
                    3 -> DialogManager.getInstance().showMessage(context, R.string.fragment_paycard_recharge_error3)
                    4 -> DialogManager.getInstance().showMessage(context, R.string.fragment_paycard_recharge_error4)
                    // Only code 5 goes on to call showPopup() after its message.
                    5 -> {
                        DialogManager.getInstance().showMessage(context, R.string.mine_online_recharge_succeed)
                        showPopup()
                    }
                    6 -> DialogManager.getInstance().showMessage(context, R.string.fragment_paycard_recharge_error6)
                    7 -> DialogManager.getInstance().showMessage(context, R.string.fragment_paycard_recharge_error7)
                    else -> DialogManager.getInstance().showMessage(context, resId)
                }


            }
        }))
    }

    override fun getDefaultFocusView(): View? {
        return etNumber
    }

    /**
     * The focus setup reads the bound buttons, so it runs after super.loadData and before the QR
     * request starts.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        // the buttons only take focus in touch mode when the device is not in touch mode
        val touchMode = btnSure!!.isInTouchMode
        btnSure!!.setFocusableInTouchMode(!touchMode)
        btnBuy!!.setFocusableInTouchMode(!touchMode)
        fetchRechargeQrCode()
    }

    private fun openMallCampaign() {
        disposables.add(
                BoxApi.getInstance().getHtmlResource(
                        "mallshow",
                        object : ErrorEventCallBack<String>() {
                            override fun onSuccess(url: String) {
                                // An empty URL from the server is reported as a server error
                                // instead of opening an empty page.
                                if (!TextUtils.isEmpty(url)) {
                                    openActivityWithBundle(CampaignFragment::class.java, CampaignFragment.buildArguments(url, null))
                                } else {
                                    handleEvent(R.string.msg_server_error)
                                }
                            }

                            override fun onError(e: ApiException) {
                                // Base error handling runs first, then the user sees the
                                // stay_tuned message rather than the raw error.
                                super.onError(e)
                                handleEvent(getString(R.string.stay_tuned))
                            }
                        }
                )
        )
    }

    private fun fetchRechargeQrCode() {
        disposables.add(BoxApi.getInstance().getRechargeQrCode(object : ErrorEventCallBack<CacheResult<String>>() {
            override fun onSuccess(cacheResult: CacheResult<String>) {
                // When data is null, nothing is rendered, but onCompleted still dismisses the
                // progress indicator.
                cacheResult.data?.let {
                    val jsonObject = JSON.parseObject(it.toString())
                    // The response body is a JSON object, and the link to encode sits under the
                    // "rechargeQrCode" key.
                    val url = jsonObject.getString("rechargeQrCode")
                    // Connectivity is checked only after the response arrives, and it gates only
                    // the rendering.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        renderQrCode(url)
                    }
                }
            }

            override fun onStart() {
                super.onStart()
                // The indicator shown here is closed by onCompleted on success and by onError on
                // failure, so either ending clears it.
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

    private fun stopMainService() {
        // The intent is built with getHostContext() but started through context!!, which must
        // still be attached.
        val intent = Intent(getHostContext(), MainService::class.java)
        intent.action = "ACTION_GETUSER"
        context!!.startService(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The MainService intent is sent after the base class finishes its own teardown.
        stopMainService()
    }

    override fun onStop() {
        super.onStop()
        // context!! assumes the fragment is still attached when it stops.
        context!!.hideKeyboard()
    }
}
