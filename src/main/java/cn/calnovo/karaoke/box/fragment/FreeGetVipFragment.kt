/*
 * Runs a screen where a user claims a free VIP membership, showing either a login QR code or the
 * signed-in user's profile with a claim button. Loading first fetches the VIP config; once it
 * arrives, the background is drawn and the session user decides which panel shows. With no user, a
 * login QR code is fetched and drawn, and a 3-second poll checks its uuid until the server answers
 * 1, then MainService is asked to fetch the user. User-info events of type 19 or 20 fetch the
 * config again. Config, claim, logout and QR requests are held in disposables2, which is disposed
 * in onDestroy.
 */
package cn.calnovo.karaoke.box.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.event.EventUserInfo
import cn.calnovo.karaoke.box.model.net.FreeGetVipConfigBean
import cn.calnovo.karaoke.box.model.net.QrcodeBean
import cn.calnovo.karaoke.box.model.net.UserBean
import cn.calnovo.karaoke.box.service.MainService
import cn.calnovo.karaoke.box.utils.QrCodeUtils
import cn.calnovo.karaoke.box.utils.UserSession as UserInfoUtil
import cn.calnovo.karaoke.box.view.ProgressView
import cn.calnovo.karaoke.box.view.filllayer.LayerType
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer
import cn.calnovo.karaoke.box.xiaomi.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.BarcodeFormat
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.BaseSubscriber
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import lib.base.core.util.StringUtils
import lib.log.core.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Both buttons use this fragment as their click listener, so every click goes through onClick and
 * is told apart by view id.
 */
class FreeGetVipFragment : BaseFragment(), View.OnClickListener {

    @BindView(R.id.uniform_filllayer)
    lateinit var mUniformFillLayer: UniformFillLayer

    @BindView(R.id.free_get_vip_change_user_btn)
    lateinit var changeUserBtn: Button

    @BindView(R.id.free_get_vip_ok_btn)
    lateinit var okBtn: Button

    @BindView(R.id.free_get_vip_not_login_ll)
    lateinit var notLoginLl: LinearLayout

    @BindView(R.id.free_get_vip_login_ll)
    lateinit var loginLl: LinearLayout

    @BindView(R.id.free_get_vip_description_tv)
    lateinit var descriptionTv: TextView

    @BindView(R.id.free_get_vip_description_tv1)
    lateinit var descriptionTv1: TextView

    @BindView(R.id.free_get_vip_qr_code_iv)
    lateinit var loginQrIv: ImageView

    @BindView(R.id.free_get_vip_nickname_tv)
    lateinit var nicknameTv: TextView

    @BindView(R.id.free_get_vip_bg_iv)
    lateinit var bgIv: ImageView

    @BindView(R.id.free_get_vip_avatar_iv)
    lateinit var avatarIv: ImageView

    @BindView(R.id.free_get_vip_pv_loading)
    lateinit var progress: ProgressView

    /**
     * Stays null until the first config response that carries data; while null, the ok button
     * claims the VIP and the profile panel shows the claim text.
     */
    private var vipConfig: FreeGetVipConfigBean? = null
    /**
     * Holds the uuid of the latest login QR code and is read by each poll tick; it is null before
     * any QR code has arrived.
     */
    private var loginUuid: String? = null
    /**
     * Kept apart from disposables2 so the poll can be cancelled on its own, either when a new QR
     * code starts polling or when login succeeds.
     */
    private var pollDisposable: Disposable? = null
    private var disposables2 = CompositeDisposable()

    override fun getItemType() = R.layout.fragment_free_get_vip

    override fun getDefaultFocusView(): View? {
        return okBtn
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        loadData()
    }

    /**
     * The progress view is shown before the request, and both the success and the error callback
     * hide it again.
     */
    private fun loadData() {
        showProgressView()
        // Passing true loads the background image on the first load; event-driven refreshes pass
        // false.
        requestVipConfig(true)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        okBtn.setOnClickListener(this@FreeGetVipFragment)
        changeUserBtn.setOnClickListener(this@FreeGetVipFragment)
    }

    private fun loadUserInfo() {
        var data = UserInfoUtil.getInstance().getUser()
        // The stored user is used only when the session reports a login; otherwise null sends
        // updateUserInfo to the QR login path.
        var currentUser = if (UserInfoUtil.getInstance().isLoggedIn) data else null
        updateUserInfo(currentUser)
    }

    private fun showProgressView() {
        // Only a change from GONE is applied, so repeated calls leave the view as it is.
        if (progress.visibility == View.GONE) {
            progress.visibility = View.VISIBLE
        }
    }

    private fun hideProgressView() {
        if (progress.visibility == View.VISIBLE) {
            progress.visibility = View.GONE
        }
    }

    private fun hideFillLayer() {
        mUniformFillLayer.hide()
    }

    /**
     * 显示无网络的布局
     */
    private fun showNoNetworkLayer() {
        mUniformFillLayer.show(LayerType.NO_NET, getString(R.string.nonetwork_connect))
    }

    private fun showNotLoginView() {
        notLoginLl.visibility = View.VISIBLE
        loginLl.visibility = View.GONE
    }

    private fun showLoginView() {
        notLoginLl.visibility = View.GONE
        loginLl.visibility = View.VISIBLE
    }

    private fun hideLoginViews() {
        notLoginLl.visibility = View.GONE
        loginLl.visibility = View.GONE
    }


    private fun requestVipConfig(reloadBg: Boolean) {
        disposables2.add(BoxApi.getInstance()
                .getFreeVipConfig(object : ErrorEventCallBack<FreeGetVipConfigBean>() {
                    override fun onSuccess(data: FreeGetVipConfigBean?) {
                        Logger.log("FreeGetVip->getBaseConfig()------onSuccess")
                        hideProgressView()
                        // With null data, only the progress view is hidden; the fill layer and the
                        // login panels keep their current state.
                        data?.let {
                            Logger.log("FreeGetVip->getBaseConfig()------onSuccess----data != null")
                            hideFillLayer()
                            vipConfig = it
                            if (reloadBg) {
                                Glide.with(this@FreeGetVipFragment).load(vipConfig!!.bgUrl).into(bgIv)
                            }
                            // This runs after vipConfig is set, so updateUserInfo reads the new
                            // status when it picks the text and the focused button.
                            loadUserInfo()
                        }
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        hideProgressView()
                        showNoNetworkLayer()
                        // Both panels are hidden, so only the no-network layer remains on screen.
                        hideLoginViews()
                    }
                }))

    }

    /*********************
     * 免费领取VIP
     *********************/
    private fun claimVip() {
        disposables2.add(BoxApi.getInstance()
                .activateFreeUser(object : ErrorEventCallBack<String>() {
                    override fun onSuccess(data: String?) {
                        handleEvent(getString(R.string.free_get_vip_get_vip_success))
                        // The popup follows the success message, which is the same popup the ok
                        // button shows when the status is 0.
                        this@FreeGetVipFragment.showPopup()
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)
                        handleEvent(getString(R.string.free_get_vip_get_vip_fail))
                    }
                }))

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.free_get_vip_ok_btn -> {
                //点击领取或者我知道了按钮
                if (vipConfig != null && vipConfig!!.status == 0) {
                    showPopup()
                } else {
                    claimVip()
                }

            }
            R.id.free_get_vip_change_user_btn -> {
                //退出登录
                logout()
            }
        }
    }


    private fun logout() {
        disposables2.add(BoxApi.getInstance()
                .logOut(object : ErrorEventCallBack<String>() {
                    override fun onSuccess(o: String) {
                        // The local session is cleared first, so updateUserInfo(null) shows the
                        // not-logged-in panel and requests a fresh QR code before MainService is
                        // asked for a user.
                        UserInfoUtil.getInstance().logout()
                        updateUserInfo(null)
                        requestUserFromService()
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        handleEvent(getString(R.string.network_lose))
                    }
                }))
    }

    /**************************
     * 登录相关的二维码
     **************************/
    private fun requestLoginQrcode() {
        disposables2.add(BoxApi.getInstance()
                .getLoginCode(object : ErrorEventCallBack<QrcodeBean>() {
                    override fun onSuccess(data: QrcodeBean) {
                        // The uuid is stored before polling starts, because the interval fires its
                        // first tick with no delay and reads it at once.
                        loginUuid = data.uuid
                        val qrcode_value = data.qrcode
                        renderQrCode(qrcode_value)
                        startLoginPolling()
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        handleEvent(getString(R.string.network_lose))
                    }
                }))

    }


    /**
     * 渲染登录二维码
     */
    private fun renderQrCode(qrcode_value: String) {

        val width = (400 * com.zhy.autolayout.e.b.a()).toInt()

        // The same width is passed for both sides, so the bitmap is square.
        val QrCodeBitmap = QrCodeUtils.encodeQrCode(qrcode_value, BarcodeFormat.QR_CODE, null, width, width, null)

        Glide.with(this).load(QrCodeBitmap).into(loginQrIv)
    }

    /**
     * 验证登录状态
     */
    private fun startLoginPolling() {
        // Any earlier poll is cancelled first, so each new QR code has only one poll running.
        EasyHttp.cancelSubscription(pollDisposable)
        // Ticks arrive at 0, 3, 6 seconds and so on, and each tick sends one check.
        pollDisposable = Observable.interval(0, 3, TimeUnit.SECONDS)
                .flatMap(object : Function<Long, Observable<out Any>> {
                    override fun apply(aLong: Long): Observable<out Any> {
                        // loginUuid is read on each tick, so a newer QR code's uuid is used from
                        // the next check on.
                        // A failed check is skipped so that the next tick still runs.
                        return BoxApi.getInstance().verifyPayment("login", loginUuid)
                                .onErrorResumeNext(Observable.empty())
                    }
                })
                .compose(this.notifyInvisible<Any>())
                .subscribeWith(object : BaseSubscriber<Any>() {


                    // Errors are dropped with no message to the user. A failed single check is
                    // skipped in flatMap, so it does not end the interval stream.
                    override fun onError(e: ApiException) {}

                    override fun onNext(o: Any) {
                        super.onNext(o)
                        try {
                            // The response is read through toString. A result of "1" stops the
                            // poll and requests the user, while "0" leaves the poll running. Text
                            // that is not a number throws, is caught below, and the next tick
                            // still runs.
                            val aInt = Integer.valueOf(o.toString())
                            if (aInt != null && aInt == 1) {
                                EasyHttp.cancelSubscription(pollDisposable)
                                requestUserFromService()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * Starts MainService with the action ACTION_GETUSER. It needs the fragment to be attached,
     * because context!! throws when the context is null.
     */
    fun requestUserFromService() {
        var intent = Intent(context, MainService::class.java)
        intent.action = "ACTION_GETUSER"
        context!!.startService(intent)
    }

    private fun updateUserInfo(user: UserBean?) {
        // A user whose uuid is empty is handled as not logged in.
        if (user != null && StringUtils.isNotEmpty(user.uuid)) {
            showLoginView()

            nicknameTv.text = user.nickName
            // Status 0 shows the second description line and moves focus to the change-user
            // button. Any other status, or a null config, shows the claim tip and moves focus to
            // the ok button.
            if (vipConfig != null && vipConfig!!.status == 0) {
                descriptionTv.visibility = View.GONE
                descriptionTv1.visibility = View.VISIBLE

                descriptionTv1.text = getString(R.string.free_get_vip_account_got)
                okBtn.text = getString(R.string.free_get_vip_confirm)
                changeUserBtn.requestFocus()
            } else {
                descriptionTv.visibility = View.VISIBLE
                descriptionTv1.visibility = View.GONE

                descriptionTv.text = getString(R.string.free_get_vip_tip)
                okBtn.text = getString(R.string.free_get_vip_ok)
                okBtn.requestFocus()
            }


            // The placeholder is shown while the avatar loads and stays if loading fails, and the
            // image is cropped to a circle.
            Glide.with(this).load(user.headerImg).apply(RequestOptions()
                    .placeholder(R.drawable.mine_userphoto)
                    .error(R.drawable.mine_userphoto)
                    .transform(CircleCrop())).into(avatarIv)

        } else {
            showNotLoginView()
            // Each time this branch runs, a new QR code is requested, and that request restarts
            // polling once it succeeds.
            requestLoginQrcode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is matched by unregistration in onDestroy, so events are received only
        // between the two calls.
        EventBus.getDefault().register(this)
    }

    /**
     * MAIN_ORDERED delivers each event on the main thread after it is queued, so the handler can
     * change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun eventUserInfo(userInfoEvent: EventUserInfo) {
        when (userInfoEvent.mEventType) {
            // Other event types are ignored. Passing false keeps the current background.
            19, 20 -> requestVipConfig(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, the composite also disposes any request added to it later, so no
        // callbacks from it reach the destroyed fragment.
        disposables2.dispose()
        EventBus.getDefault().unregister(this)
    }
}
