/*
 * Shows a login screen with two routes to the same end: a QR code that is scanned elsewhere, and
 * an account and password form. loadData fetches a login code, stores its uuid, draws the QR
 * bitmap and starts a poll every three seconds. The form route checks the input, then calls
 * loginWithEmail with the hashed password. Both routes end in finishLogin, which cancels the
 * shared polling subscription, starts MainService with ACTION_GETUSER and shows a popup. onStop
 * also cancels the polling.
 */
package cn.calnovo.karaoke.box.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import butterknife.BindView
import butterknife.OnClick

import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.net.QrcodeBean
import cn.calnovo.karaoke.box.service.MainService
import cn.calnovo.karaoke.box.utils.QrCodeUtils
import cn.calnovo.karaoke.box.xiaomi.R

import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.BaseSubscriber

import core.common.lib.utils.FormatUtils
import lib.base.core.util.HashUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class LoginFragment : BaseFragment() {
    @BindView(R.id.fragment_login_qr)
    lateinit var qr: ImageView
    @BindView(R.id.fragment_login_account)
    lateinit var account: EditText
    @BindView(R.id.fragment_login_psw)
    lateinit var psw: EditText
    @BindView(R.id.fragment_login_login)
    lateinit var login: Button
    private var uuid: String? = null
    /**
     * Holds the polling stream. startPolling and finishLogin cancel it before doing anything else,
     * so at most one poll is tracked at a time.
     */
    private var subscription: Disposable? = null

    override fun getDefaultFocusView(): View? = account

    override fun getItemType() = R.layout.fragment_login

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        loadQrcode()
    }

    @OnClick(R.id.fragment_login_login)
    fun changePageMethod(view: View) {
        when (view.id) {
            R.id.fragment_login_login -> {// 登录
                val phone = account.text.toString()
                val password = psw.text.toString()
                if (validateInput(phone, password)) {
                    login(phone, password)
                }
            }
        }
    }

    private fun renderQrCode(qrcode: String) {
        val context = context!!
        // The dimension resource is multiplied by a factor and truncated to whole pixels. The same
        // value is used for width and height, so the code is square.
        val qrSize = (context.resources.getDimensionPixelSize(R.dimen.login_login_qr) * com.zhy.autolayout.e.b.a()).toInt()
        val bitmap = QrCodeUtils.encodeQrCode(qrcode
                , BarcodeFormat.QR_CODE, null, qrSize, qrSize, null)
        Glide.with(this).load(bitmap).into(qr)
    }

    /**
     * Checks run in order: a blank account, then the account format (phone or email), then a blank
     * password. The first failure shows its string and returns false. The trim drops every char at
     * or below space, so "   " counts as empty.
     */
    private fun validateInput(account: String, password: String): Boolean {
        return when {
            TextUtils.isEmpty(account.trim { it <= ' ' }) -> {
                handleEvent(R.string.account_empty)
                false
            }
            FormatUtils.isPhone(account) || FormatUtils.isEmail(account)
            -> if (!TextUtils.isEmpty(password.trim { it <= ' ' })) {
                true
            } else {
                handleEvent(R.string.password_empty)
                false
            }
            else -> {
                handleEvent(R.string.account_format_error)
                false
            }
        }
    }

    private fun login(account: String, password: String) {
        // The password is hashed before sending, so the plain text is never passed to the API.
        BoxApi.getInstance().loginWithEmail(account, HashUtils.hash(password), object : ErrorEventCallBack<CacheResult<QrcodeBean>>() {
            override fun onSuccess(cacheResult: CacheResult<QrcodeBean>) {
                finishLogin()
            }

            public override fun onError(e: ApiException) {
                when (e.code) {
                    // For these codes the server's message is shown as it is. Any other code goes
                    // to the base class handling.
                    0, 1, 6, 7 -> handleEvent(e.message)
                    else -> super.onError(e)
                }
            }
        })
    }

    private fun finishLogin() {
        EasyHttp.cancelSubscription(subscription)
        startUserService()
        showPopup()
    }

    /**
     * 轮询判断是否扫码关联
     */
    private fun startPolling() {
        // Cancelling before reassigning keeps a repeated loadQrcode from leaving an earlier
        // interval running.
        EasyHttp.cancelSubscription(subscription)
        // With zero initial delay the first check fires at once, then at 3 s, 6 s and so on.
        subscription = Observable.interval(0, 3, TimeUnit.SECONDS)
                .flatMap { _ -> (BoxApi.getInstance().verifyPayment("login", uuid).onErrorResumeNext(Observable.empty())) }
                .compose(notifyInvisible())
                .subscribeWith(object : BaseSubscriber<Any>() {
                    override fun onError(e: ApiException) {}

                    override fun onNext(t: Any) {
                        super.onNext(t)
                        try {
                            // The result is parsed from its string form. "1" finishes the login,
                            // any other number keeps polling, and a non-numeric value logs a stack
                            // trace and polling goes on.
                            val code = Integer.valueOf(t.toString())
                            if (code == 1) {
                                finishLogin()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    fun loadQrcode() {
        disposables.add(BoxApi.getInstance().getLoginCode(object : ErrorEventCallBack<QrcodeBean>() {
            override fun onSuccess(qrcodeBean: QrcodeBean) {
                // uuid must be set before startPolling, since each poll sends it.
                uuid = qrcodeBean.uuid
                renderQrCode(qrcodeBean.qrcode)
                startPolling()
            }

            public override fun onError(e: ApiException) {
                super.onError(e)
                // On failure the page is still marked ready, but no QR code is drawn and no
                // polling starts.
                onPageReady()
            }
        }))
    }

    fun startUserService() {
        val userInfo = Intent(context, MainService::class.java)
        userInfo.action = "ACTION_GETUSER"
        context!!.startService(userInfo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Polling stops here and is not restarted by this class.
        EasyHttp.cancelSubscription(subscription)
    }
}
