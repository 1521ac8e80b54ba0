/*
 * Drives the "mine" page of a focus-navigated UI. When a session exists, it shows the user's name,
 * photo and VIP status; when none exists, it shows a scannable login QR code. Clicks on its tiles
 * are routed to other pages. The local session is drawn on view creation and on certain EventBus
 * events, and fetchUserInfo asks MainService for fresh data. With no session on a non-test device,
 * updateUserView requests a login code, showQrCode renders it, and startLoginPolling checks the
 * code's uuid every three seconds until the server answers 1, then fetches the user again.
 */
package cn.calnovo.karaoke.box.fragment.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.dialog.DialogManager
import cn.calnovo.karaoke.box.fragment.CampaignFragment
import cn.calnovo.karaoke.box.fragment.CardRechargeFragment
import cn.calnovo.karaoke.box.fragment.FeedBackFragment
import cn.calnovo.karaoke.box.fragment.LoginFragment
import cn.calnovo.karaoke.box.fragment.MessagesFragment
import cn.calnovo.karaoke.box.fragment.MyPrizeFragment
import cn.calnovo.karaoke.box.fragment.MyRecordsFragment
import cn.calnovo.karaoke.box.fragment.PaymentFragment
import cn.calnovo.karaoke.box.fragment.PurchaseRecordFragment
import cn.calnovo.karaoke.box.lifecycle.MiStatController
import cn.calnovo.karaoke.box.model.event.EventUserInfo
import cn.calnovo.karaoke.box.model.net.QrcodeBean
import cn.calnovo.karaoke.box.model.net.UserBean
import cn.calnovo.karaoke.box.service.MainService
import cn.calnovo.karaoke.box.utils.DeviceInfo as DeviceInfoUtil
import cn.calnovo.karaoke.box.utils.QrCodeUtils
import cn.calnovo.karaoke.box.utils.TimeUtils
import cn.calnovo.karaoke.box.utils.UserSession as UserInfoUtil
import cn.calnovo.karaoke.box.view.CubeBombView
import cn.calnovo.karaoke.box.xiaomi.R

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.BarcodeFormat
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException
import com.zhouyou.http.subsciber.BaseSubscriber

import common.base.core.util.NetworkUtils
import lib.base.core.util.StringUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so subclasses can reuse refreshUserInfo and the protected open* navigation helpers. Every
 * field below is bound by ButterKnife from fragment_mine, so none is usable before the view is
 * bound.
 */
open class BaseMineFragment: BaseFragment() {
    @BindView(R.id.fragment_mine_loginlay) lateinit var mLoginlay:CubeBombView<*>
    @BindView(R.id.fragment_mine_help) lateinit var userHelp:CubeBombView<*>
    @BindView(R.id.fragment_karaokemine_username) lateinit var userName:TextView
    @BindView(R.id.fragment_karaokmine_userlay) lateinit var userLay:LinearLayout
    @BindView(R.id.fragment_karaokmine_qrloginlay) lateinit var qrLoginLay:LinearLayout
    @BindView(R.id.fragment_karaokemine_userphoto) lateinit var userPhoto:ImageView
    @BindView(R.id.fragment_karaokemine_userlogin) lateinit var userLogin:TextView
    @BindView(R.id.fragment_karaokemine_vippay) lateinit var vipPay:TextView
    @BindView(R.id.fragment_karaokmine_qrlogin) lateinit var qrLogin:ImageView
    @BindView(R.id.fragment_karaokemine_vipinfo) lateinit var vipInfo:TextView
    @BindView(R.id.fragment_karaokemine_vipicon) lateinit var vipIcon:ImageView
    @BindView(R.id.fragment_karaokemine_uservipmeal) lateinit var vipMeal:TextView
    @BindView(R.id.fragment_mine_viplay) lateinit var mViplay:CubeBombView<*>
    @BindView(R.id.fragment_mine_cardlay) lateinit var mCardLay:CubeBombView<*>
    @BindView(R.id.fragment_mine_feedback) lateinit var mFeedback:CubeBombView<*>
    @BindView(R.id.fragment_mine_recoder) lateinit var mRecorder:CubeBombView<*>
    @BindView(R.id.fragment_mine_prize) lateinit var mPrize:CubeBombView<*>
    @BindView(R.id.fragment_mine_message) lateinit var mMessage:CubeBombView<*>
    @BindView(R.id.fragment_mine_scrolllay) lateinit var horizontalScrollView: HorizontalScrollView
    @BindView(R.id.fragment_mine_purchase)
    lateinit var purchase:CubeBombView<*>

    /**
     * Uuid of the latest login QR code. Each polling request sends it, so it is set in the
     * getLoginCode success handler before polling starts.
     */
    private var qrUuid:String? = null

    //轮询任务
    var pollingDisposable:Disposable? = null

    /**
     * Returning true registers this fragment with EventBus, which is what lets eventUserInfo
     * receive events.
     */
    override fun needsEventBus(): Boolean {
        return true
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the view updates in refreshUserInfo
     * always run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun eventUserInfo(eventUserInfo: EventUserInfo){
        // Only event types 19 and 20 reload the page from the local session; any other type is
        // ignored.
        if(eventUserInfo.mEventType == 19 || eventUserInfo.mEventType == 20){
            refreshUserInfo()
        }
    }
    override fun getItemType(): Int {
        return R.layout.fragment_mine
    }

    /**
     * 非触摸模式下默认焦点为 viplay，否则为 null
     */
    override fun getDefaultFocusView(): View? {
        return if(!mViplay.isInTouchMode) mViplay else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Routing each tile's focus changes to onFocusChange keeps the focused tile scrolled into
        // the middle of the strip; a tile left out here would not auto-scroll.
        mLoginlay.setOnFocusChangeListener(this)
        mViplay.setOnFocusChangeListener(this)
        mFeedback.setOnFocusChangeListener(this)
        mRecorder.setOnFocusChangeListener(this)
        mMessage.setOnFocusChangeListener(this)
        mCardLay.setOnFocusChangeListener(this)
        mPrize.setOnFocusChangeListener(this)
        purchase.setOnFocusChangeListener(this)
        userHelp.setOnFocusChangeListener(this)
        // The cached session is drawn first so the page has content at once, then a fresh fetch is
        // requested.
        refreshUserInfo()//本地存储
        fetchUserInfo()//最新信息
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        super.onFocusChange(v, hasFocus)
        if (hasFocus && v is CubeBombView<*>) {
            // Centres the focused tile, e.g. a tile at left 800 with width 200 has centre 900, and
            // with a 1000 px wide scroller the target x is 900 - 500 = 400. smoothScrollTo keeps
            // targets inside the scroll range, so negative results stop at 0.
            val position = v.left + v.width / 2
            horizontalScrollView.smoothScrollTo(position - horizontalScrollView.width / 2, 0)
        }
    }

    /**
     * 刷新用户信息
     */
    protected fun refreshUserInfo(){
        // VIP info is drawn from the stored user even when logged out, but the user view gets null
        // unless isLoggedIn is true, which sends updateUserView into its login branch.
        val user = UserInfoUtil.getInstance().getUser()//存储在本地的会话信息
        updateVipInfo(user)//更新VIP信息
        updateUserView(if(UserInfoUtil.getInstance().isLoggedIn()) user else null)//更新用户信息,未登录时按无用户显示
    }

    /**
     * 获取登录二维码，用户通过扫描的方式登录
     */
    fun requestLoginQrCode(){
        // Test-mode devices never fetch a code; their login click opens LoginFragment instead.
        if(!DeviceInfoUtil.getInstance().isTestMode()){
            disposables.add(BoxApi.getInstance().getLoginCode(object: ErrorEventCallBack<QrcodeBean>() {
                override fun onSuccess(qrcodeBean: QrcodeBean) {
                    // The uuid is saved before polling starts because every poll sends qrUuid.
                    qrUuid = qrcodeBean.uuid
                    showQrCode(qrcodeBean.qrcode)
                    startLoginPolling()
                }
                override fun onError(e: ApiException) {
                    super.onError(e)
                    // On failure no code is drawn and polling does not start; onPageReady runs
                    // after the base error handling.
                    onPageReady()
                }
            }))
        }
    }

    /**
     * 更新用户信息
     */
    private fun updateUserView(user: UserBean?){
        // A user whose uuid is empty counts as logged out and falls through to the login branches.
        if(user != null && StringUtils.isNotEmpty(user.uuid)){
            userLay.visibility = View.VISIBLE
            qrLoginLay.visibility = View.GONE
            userName.text = user.nickName
            userLogin.setText(R.string.fragment_mine_loginout)
            Glide.with(this).load(user.headerImg).apply(RequestOptions().placeholder(R.drawable.mine_userphoto).error(R.drawable.mine_userphoto).transform(CircleCrop())).into(userPhoto)
        }else{
            //非测试设备需要请求二维码登录，显示二维码，登录功能，点击进入登录功能
            if(DeviceInfoUtil.getInstance().isTestMode()){//测试模式下，不需要扫描登录
                qrLoginLay.visibility = View.GONE
                // The placeholder photo is loaded only for a null user; a non-null user with an
                // empty uuid keeps whatever image userPhoto already holds.
                if(user == null){
                    Glide.with(this).load(R.drawable.mine_userphoto).into(userPhoto)
                }
                userLay.visibility = View.VISIBLE
                userLogin.setText(R.string.fragment_mine_loginnow)
                userName.setText(R.string.fragment_mine_loginwait)
            }else{
                // The request is asynchronous, so the QR layout is shown empty here and filled by
                // showQrCode on success. Each call while logged out issues a new request and
                // restarts polling.
                requestLoginQrCode()//网络请求二维码
                qrLoginLay.visibility = View.VISIBLE
                userLay.visibility = View.GONE
            }
        }
    }

    /**
     * 显示登录二维码
     */
    private fun showQrCode(url:String){
        qrLoginLay.visibility = View.VISIBLE
        userLay.visibility = View.GONE
        // The dimension resource in pixels is multiplied by the value returned from
        // com.zhy.autolayout.e.b.a() and truncated to Int, giving one side of the square code.
        val size = (context!!.resources.getDimensionPixelSize(R.dimen.fragment_mineqrcode_size)*com.zhy.autolayout.e.b.a()).toInt()
        // A square bitmap of that size is encoded from the url the server returned and handed to
        // Glide.
        val bitmap = QrCodeUtils.encodeQrCode(url, BarcodeFormat.QR_CODE, null, size, size, null)
        Glide.with(this).load(bitmap).into(qrLogin)
    }

    /**
     * 更新VIP数据展示
     */
    private fun updateVipInfo(user:UserBean?){
        // Starts as the register prompt. Only the vipStatus 1 branch replaces it, and the
        // free-activation branch returns before this value is applied.
        var vipTextResId = R.string.fragment_mine_viprigst
        if(user != null){
            vipMeal.visibility = View.VISIBLE
            vipInfo.visibility = View.VISIBLE
            // Free-activation users take their own path. The package line is filled only while
            // vipStatus is 1, and the info and pay texts are set to the free-activation strings.
            if(user.isFreeActivation == 1){
                //处于vip期间才显示套餐信息
                if(user.vipStatus == 1){
                    // Platform ids 1, 2 and 4 show the product name. Any other id shows the expiry
                    // date and adds the day count when 15 or fewer days remain: 10 days left uses
                    // fragment_mine_vipleft with "10", while 16 uses fragment_mine_vipleft_nor.
                    when(DeviceInfoUtil.getInstance().getPlatformId()){
                        1,2,4->{
                            vipMeal.setText(user.productName)//产品套餐信息
                        }else->{
                            if(user.daysOfVipExpired<=15){
                                //剩余时间
                                vipMeal.setText(getString(R.string.fragment_mine_vipleft, TimeUtils.getInstance().formatDate(user.expireTime, "yyyy/MM/dd"), user.daysOfVipExpired.toString()))
                            }else{
                                vipMeal.setText(getString(R.string.fragment_mine_vipleft_nor, TimeUtils.getInstance().formatDate(user.expireTime, "yyyy/MM/dd")))
                            }
                        }
                    }
                }
                //是否免费转换
                vipInfo.setText(R.string.fragment_mine_vip_free_tip)
                vipPay.setText(R.string.fragment_mine_vip_free_get)
                return//非免费激活才能进行提示
            }
            // A registerTime of zero or less hides the info line and keeps the register text on
            // the pay button.
            if(user.registerTime<=0){
                vipInfo.visibility = View.GONE
            }else{//VIP信息展示，是注册过的
                // vipStatus 0 hides the package line and shows the expired text. Status 1 moves
                // the remaining-time text into the info line and sets the renew text. Any other
                // value hides the info line and keeps the register text.
                when(user.vipStatus){
                    0->{
                        vipMeal.visibility = View.GONE
                        vipInfo.setText(R.string.fragment_mine_vippasstime)
                    }1->{
                    vipMeal.visibility = View.GONE
                    //剩余时间
                    when(DeviceInfoUtil.getInstance().getPlatformId()){
                        1,2,4->{
                            vipInfo.setText(user.productName)//产品套餐信息
                        }else->{
                        if(user.daysOfVipExpired<=15){
                            //剩余时间
                            vipInfo.setText(getString(R.string.fragment_mine_vipleft, TimeUtils.getInstance().formatDate(user.expireTime, "yyyy/MM/dd"), user.daysOfVipExpired.toString()))
                        }else{
                            vipInfo.setText(getString(R.string.fragment_mine_vipleft_nor, TimeUtils.getInstance().formatDate(user.expireTime, "yyyy/MM/dd")))
                        }
                    }
                    }
                    vipTextResId = R.string.fragment_mine_vip_pay_again
                }else->{
                vipInfo.visibility = View.GONE
                vipTextResId = R.string.fragment_mine_viprigst
            }
                }
            }
        }else{
            // With no stored user at all, the info line is hidden while vipMeal keeps its previous
            // visibility and text.
            vipInfo.visibility = View.GONE
        }
        // Every non-free path ends here, so the pay button always reflects the last chosen
        // vipTextResId.
        vipPay.setText(getString(vipTextResId))
    }

    /**
     * Binds all nine tiles to this single handler, which dispatches on the clicked view's id.
     */
    @OnClick(R.id.fragment_mine_loginlay, R.id.fragment_mine_viplay,R.id.fragment_mine_feedback, R.id.fragment_mine_recoder, R.id.fragment_mine_prize, R.id.fragment_mine_cardlay,R.id.fragment_mine_message,R.id.fragment_mine_purchase,R.id.fragment_mine_help)
    fun onClick(view:View){
        when(view.id){
            R.id.fragment_mine_loginlay-> {
                // Login and logout both need the network. Offline, only onPageReady runs.
                if(NetworkUtils.isConnected(context)){
                    //有网络才行
                    val session = UserInfoUtil.getInstance()
                    if (session.isLoggedIn()) {
                        logout()
                    }else{
                        // Outside test mode a logged-out user is already shown the QR code, so
                        // this click does nothing there.
                        if(DeviceInfoUtil.getInstance().isTestMode()){
                            openActivity(LoginFragment::class.java)
                        }
                    }
                }else{
                    //暂无网络
                    onPageReady()
                }
            }
            R.id.fragment_mine_help->showUserHelp()
            R.id.fragment_mine_feedback-> {
               openActivity(FeedBackFragment::class.java)
            }
            R.id.fragment_mine_viplay->{
                if (NetworkUtils.isConnected(context)) {
                    // When the login-required flag is set, a logged-out user gets a notice dialog
                    // and the payment page stays closed. The same guard repeats in
                    // openCardRecharge, openMessages, openMyPrize and openMyRecords.
                    if(MiStatController.getInstance().isLoginRequired()){
                        if(!UserInfoUtil.getInstance().isLoggedIn()){
                            DialogManager.getInstance().showMessage(getHostActivity(), R.string.dialog_wechat_login_notice)
                            return
                        }
                    }
                    openActivity(PaymentFragment::class.java)
                }else{
                    //暂无网络
                    onPageReady()
                }

            }
            R.id.fragment_mine_cardlay->{
                openCardRecharge()
            }
            R.id.fragment_mine_recoder->{
                openMyRecords()
            }
            R.id.fragment_mine_prize->{
                openMyPrize()
            }
            R.id.fragment_mine_message->{
                openMessages()
            }
            R.id.fragment_mine_purchase->{
                openPurchaseRecords()
            }
        }
    }

    /******************************************二维码登录********************************************************/

    /**
     * 开启轮询
     */
    private fun startLoginPolling() {
        //每3秒轮询一次，直到登录成功
        EasyHttp.cancelSubscription(pollingDisposable)
        // The cancel on the line above ends any earlier loop, so repeated QR requests leave only
        // one poll running. interval(0, 3, SECONDS) fires at once and then every 3 seconds, at 0,
        // 3, 6 s and onward.
        pollingDisposable = Observable.interval(0, 3, TimeUnit.SECONDS)
                .flatMap {
                    // A failed check becomes an empty stream, so one network error skips that tick
                    // instead of ending the interval.
                    BoxApi.getInstance().verifyPayment("login", qrUuid).onErrorResumeNext(Observable.empty())
                }.compose(notifyInvisible<Any>()).subscribeWith(object : BaseSubscriber<Any>() {
                    override fun onError(e: ApiException) {

                    }

                    // The reply is parsed as an integer from its string form. A value of 1 stops
                    // polling and fetches the user; any other number keeps polling, and a
                    // non-numeric reply is printed and ignored.
                    override fun onNext(t: Any) {
                        super.onNext(t)
                        try {
                            val number: Int = Integer.parseInt(t.toString())
                            if (number == 1) {
                                EasyHttp.cancelSubscription(pollingDisposable)
                                fetchUserInfo()//请求新的用户信息，并刷新
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * 获取最新的登录信息
     */
    fun fetchUserInfo(){
        // Fresh user data is requested by starting MainService with the ACTION_GETUSER action
        // rather than by an API call from this fragment.
        val intent = Intent(context, MainService::class.java)
        intent.action = "ACTION_GETUSER"
        context!!.startService(intent)
    }

    /**
     * 注销登出
     */
    fun logout(){
        // The local session is cleared only after the server confirms the logout; on error the
        // session and view stay as they were.
        disposables.add(BoxApi.getInstance().logOut(object: ErrorEventCallBack<String>() {
            override fun onSuccess(loginout: String) {
                UserInfoUtil.getInstance().logout()
                    // Passing null shows the logged-out state, which outside test mode requests a
                    // new QR code and restarts polling.
                    updateUserView(null)//更新用户信息为默认值
                    fetchUserInfo()//请求新的用户信息，并刷新
                getHostActivity().showBottomDialog(getString(R.string.fragment_mine_loginoutsucced))
            }
            override fun onError(e: ApiException) {
                super.onError(e)
                onPageReady()
            }
        }))
    }

    /**************************************提取接口*********************************************************************/
    /**
     * 跳转到充值更换卡片页面
     */
    protected fun openCardRecharge(){
        if(MiStatController.getInstance().isLoginRequired()){
            if(!UserInfoUtil.getInstance().isLoggedIn()){
                DialogManager.getInstance().showMessage(getHostActivity(), R.string.dialog_wechat_login_notice)
                return
            }
        }
        openActivity(CardRechargeFragment::class.java)
    }

    /**
     * 跳转到消息页面
     */
    protected fun openMessages(){
        if(MiStatController.getInstance().isLoginRequired()){
            if(!UserInfoUtil.getInstance().isLoggedIn()){
                DialogManager.getInstance().showMessage(getHostActivity(), R.string.dialog_wechat_login_notice)
                return
            }
        }
        openActivity(MessagesFragment::class.java)
    }

    /**
     * 跳转到我的奖品
     */
    protected fun openMyPrize(){
        if(MiStatController.getInstance().isLoginRequired()){
            if(!UserInfoUtil.getInstance().isLoggedIn()){
                DialogManager.getInstance().showMessage(getHostActivity(), R.string.dialog_wechat_login_notice)
                return
            }
        }
        openActivity(MyPrizeFragment::class.java)
    }

    /**
     * 跳转到我的记录
     */
    protected fun openMyRecords(){
        if(MiStatController.getInstance().isLoginRequired()){
            if(!UserInfoUtil.getInstance().isLoggedIn()){
                DialogManager.getInstance().showMessage(getHostActivity(), R.string.dialog_wechat_login_notice)
                return
            }
        }
        openActivity(MyRecordsFragment::class.java)
    }
    /**
     * 跳转到购买记录
     */
    protected fun openPurchaseRecords(){
        // Unlike the other guarded pages, purchase records open without the login-required check.
        openActivity(PurchaseRecordFragment::class.java)
    }
    /**
     * 打开用户帮助页面
     */
    protected fun showUserHelp(){
       // The help page reuses CampaignFragment, told apart by the "userHelp" argument.
       openActivityWithBundle(CampaignFragment::class.java,CampaignFragment.buildArguments("","userHelp"))
    }

}
