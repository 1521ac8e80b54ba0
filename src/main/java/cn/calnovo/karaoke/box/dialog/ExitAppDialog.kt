/*
 * Shows a full-screen exit dialog built from the boot config's exit recommendation: an optional
 * background image, an exit button, a second button and, for type 3, a horizontally scrolling row
 * of recommended items. onCreateView binds the views, initView reads the config and wires one of
 * three layouts, and onStart stamps the open time and reports a page-open event. Each path that
 * reports page_close sends the milliseconds since that stamp. Choosing a recommended item
 * dismisses the dialog and passes its target to openTarget, which parses the target data by type
 * and launches it through TargetLauncher on the host activity.
 */
package cn.calnovo.karaoke.box.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.calnovo.karaoke.box.activity.base.BaseActivity
import cn.calnovo.karaoke.box.adapter.ExitAppAdapter
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.net.BootConfigBean.ExitRecommend
import cn.calnovo.karaoke.box.model.net.BootConfigBean.ExitRecommendItem
import cn.calnovo.karaoke.box.navigation.TargetLauncher
import cn.calnovo.karaoke.box.track.TrackReporter
import cn.calnovo.karaoke.box.utils.AppUtils
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil
import cn.calnovo.karaoke.box.view.CubeFocusGridView
import cn.calnovo.karaoke.box.xiaomi.R
import cn.calnovo.track.TrackType

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calnovo.epg.model.target.TargetAdOpen
import com.calnovo.epg.model.target.TargetApkGroup
import com.calnovo.epg.model.target.TargetGoodsOpen
import com.calnovo.epg.model.target.TargetPageOpen
import com.calnovo.epg.model.target.TargetUrlOpen
import com.calnovo.epg.model.target.TargetWebOpen
import com.calnovo.ui.dialog.base.BaseDialogFragment
import com.calnovo.ui.dialog.constant.DialogConfig
import com.calnovo.ui.dialog.constant.DialogPriority

/**
 * The host activity is the context every recommended target is launched on. The dialog itself is
 * registered as the grid's click, focus and selection listener.
 */
class ExitAppDialog(private val baseActivity: BaseActivity) : BaseDialogFragment(),AdapterView.OnItemClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    private lateinit var scrollView: HorizontalScrollView
    private lateinit var gridView: CubeFocusGridView
    private lateinit var backgroundImage: ImageView
    private lateinit var buttonLayout: LinearLayout
    private lateinit var detailCancelButton: Button
    private lateinit var exitButton: Button

    /**
     * Set in initView from the boot config; the setup methods and openTarget all read it, so they
     * must run after initView.
     */
    private lateinit var exitRecommend: ExitRecommend
    /**
     * Stamped on each onStart; close events subtract it from the current time, e.g. opened at
     * 10000 and closed at 13500 reports "3500".
     */
    private var openTime: Long = 0

    private lateinit var adapter:ExitAppAdapter
    /**
     * Built on the first onStart only and reused on later starts, so the same object is published
     * each time.
     */
    private var trackParams: JSONObject? = null

    /**
     * Stamps openTime, makes sure the tracking JSON with code "0054" exists, publishes it as
     * TrackReporter.channel and only then reports page_open1. The channel is set first so the open
     * event goes out with it.
     */
    private fun checkNotDestroyed() {
        this.openTime = System.currentTimeMillis()
        if (this.trackParams == null) {
            val trackParams = JSONObject()
            trackParams["code"] = "0054"
            this.trackParams = trackParams
        }
        TrackReporter.channel = this.trackParams?.toJSONString()
        TrackReporter.reportEvent(TrackType.page_open1, "0054")
    }

    override fun getStyleRes(): Int {
        return R.style.dialogNoback
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_exit_app_layout
    }

    override fun getDialogConfig(): DialogConfig {
        return DialogConfig(DialogPriority.INITIAL)
    }

    /**
     * The !! throws if the boot config carries no exitRecommend. This method relies on the views
     * bound in onCreateView. A type other than 1, 2 or 3 matches no branch, so only the exit
     * button gets a listener.
     */
    override fun initView() {
        exitRecommend = BootConfigUtil.instanceLazy.loadBootConfig(this.context).exitRecommend!!
        //设置背景图
        if (exitRecommend.bgImg.isNotEmpty()) {
            // Loaded only for a non-empty URL; otherwise the layout's own background stays.
            Glide.with(context!!)
                    .load(exitRecommend.bgImg)
                    .into(backgroundImage)
        }
        //type 1、2、3
        when (exitRecommend.type) {

            1 -> setupCancelLayout()

            2 -> setupDetailLayout()

            3 -> setupGridLayout()
        }
        // Reports the close with the elapsed time, dismisses without checking saved state, then
        // calls AppUtils.exitApp.
        exitButton.setOnClickListener {
            TrackReporter.reportEvent(TrackType.page_close, "0054", (System.currentTimeMillis() - openTime).toString())
            dismissAllowingStateLoss()
            AppUtils.exitApp(context)
        }
    }

    /**
     * Type 1: pins the button row to the parent's bottom with a bottom margin and makes the second
     * button a cancel that reports the close and dismisses.
     */
    private fun setupCancelLayout(){
        val params = buttonLayout.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.bottomMargin = com.zhy.autolayout.e.b.a(100)
        buttonLayout.layoutParams = params

        detailCancelButton.text = getString(R.string.cancle)
        detailCancelButton.setOnClickListener {
            TrackReporter.reportEvent(TrackType.page_close, "0054", (System.currentTimeMillis() - openTime).toString())
            dismissAllowingStateLoss()
        }
    }

    /**
     * Type 2: same bottom placement, but the second button shows the detail label and opens only
     * the first recommended item. With null or empty data it just dismisses.
     */
    private fun setupDetailLayout() {
        detailCancelButton.text = getString(R.string.exit_app_detail)
        val params = buttonLayout.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.bottomMargin = com.zhy.autolayout.e.b.a(100)
        buttonLayout.layoutParams = params
        detailCancelButton.setOnClickListener {
            dismissAllowingStateLoss()
            if(exitRecommend.data.isNullOrEmpty()){
                return@setOnClickListener
            }
            openTarget(exitRecommend.data!![0])
        }
    }

    /**
     * Type 3: the second button is a cancel as in type 1. With null or empty data the row falls
     * back to the bottom placement and the scroll view is left as the layout sets it.
     */
    private fun setupGridLayout(){
        detailCancelButton.text = getString(R.string.cancle)
        detailCancelButton.setOnClickListener {
            TrackReporter.reportEvent(TrackType.page_close, "0054", (System.currentTimeMillis() - openTime).toString())
            dismissAllowingStateLoss()
        }
        if (exitRecommend.data.isNullOrEmpty()) {
            val params = buttonLayout.layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.bottomMargin = com.zhy.autolayout.e.b.a(100)
            buttonLayout.layoutParams = params
            return
        }
        scrollView.visibility = View.VISIBLE
        adapter = ExitAppAdapter(context!!, exitRecommend.data!!, R.layout.exit_app_item_layout)
        adapter.setItemSize(exitRecommend.itemWidth, exitRecommend.itemHeight)
        gridView.adapter = adapter
        // One column per item keeps every item in a single row.
        gridView.numColumns = adapter.count
        val layoutParams = gridView.layoutParams
        // Item widths plus 120 plus 30 between each pair: three items of width 200 give 600 + 120
        // + 60 = 780, which goes through b.c before it becomes the width.
        val totalWidth = (adapter.count * exitRecommend.itemWidth) + 120 + (adapter.count - 1) * 30
        layoutParams.width = com.zhy.autolayout.e.b.c(totalWidth)
        gridView.layoutParams = layoutParams
        // Focus goes to the grid so key navigation starts on the items rather than the buttons.
        gridView.requestFocus()
        gridView.onItemClickListener = this
        gridView.onFocusChangeListener = this
        gridView.onItemSelectedListener = this
    }

    /**
     * Asks the host's current fragment to refresh its page tracking; a failed cast or any other
     * exception is ignored.
     */
    override fun release() {
        try {
            val hostActivity = context as BaseActivity
            val fragment = hostActivity.currentFragment as BaseFragment
            fragment.updatePageTrack()
        } catch (ignored: Exception) {}
    }

    /**
     * Only a key-down BACK or ESCAPE reports the close. The key is still handed to the base
     * handler, and its return value is used.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    TrackReporter.reportEvent(TrackType.page_close, "0054", (System.currentTimeMillis() - openTime).toString())
                }
            }
        }
        return super.onKey(dialog, keyCode, event)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A negative position means no item, so nothing happens.
        if (position < 0) {
            return
        }
        dismissAllowingStateLoss()
        // Dismisses before launching; the adapter's data must hold ExitRecommendItem objects, or
        // the cast throws.
        openTarget(adapter.data[position] as ExitRecommendItem)
    }

    /**
     * Does nothing for a null item or null target. Each known type parses getTargetData into its
     * own class, launches it and returns. "apkOpen" returns with no action. A null or unknown type
     * falls through to the update-needed message. Parse or launch exceptions are printed and
     * swallowed.
     */
    private fun openTarget(item: ExitRecommendItem?) {
        if (item == null) {
            return
        }
        val target = item.target
        if (target != null) {
            val name = item.name
            try {
                val targetType: String? = target.targetType
                if (targetType != null) {
                    when (targetType) {
                        "pageOpen" -> {
                            val targetPageOpen = JSON.parseObject(target.getTargetData(), TargetPageOpen::class.java)
                            TargetLauncher.openPage(baseActivity, targetPageOpen, name)
                            return
                        }
                        "urlOpen" -> {
                            val targetUrlOpen = JSON.parseObject(target.getTargetData(), TargetUrlOpen::class.java)
                            TargetLauncher.openUrl(baseActivity, targetUrlOpen, name)
                            return
                        }
                        "webOpen" -> {
                            val targetWebOpen = JSON.parseObject(target.getTargetData(), TargetWebOpen::class.java)
                            TargetLauncher.openWeb(baseActivity, targetWebOpen, name)
                            return
                        }
                        "apkGroup" -> {
                            val targetApkGroup = JSON.parseObject(target.getTargetData(), TargetApkGroup::class.java)
                            TargetLauncher.openApkGroup(baseActivity, targetApkGroup, name)
                            return
                        }
                        "adOpen" -> {
                            val targetAdOpen = JSON.parseObject(target.getTargetData(), TargetAdOpen::class.java)
                            TargetLauncher.openAd(baseActivity, targetAdOpen, name)
                            return
                        }
                        "goodsOpen" -> {
                            val targetGoodsOpen = JSON.parseObject(target.getTargetData(), TargetGoodsOpen::class.java)
                            TargetLauncher.openGoods(baseActivity, targetGoodsOpen, name)
                            return
                        }
                        "apkOpen" -> {
                            return
                        }
                        else -> {
                        }
                    }
                }
                DialogManager.getInstance().showMessage(baseActivity, getString(R.string.notice_need_update_to_use))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    // keep the selected item centred in the scroll view
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Centre of the selected item minus half the viewport: an item at left 400 with width 200
        // has centre 500, and in a 600-wide scroll view that scrolls to 200.
        val itemLeft = view.left + view.width / 2
        val realX = itemLeft - scrollView.width / 2
        scrollView.smoothScrollTo(realX, 0)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {

    }

    /**
     * Runs on every start, so openTime and the page-open event repeat each time the dialog comes
     * back. The window is then stretched to fill the screen.
     */
    override fun onStart() {
        super.onStart()
        checkNotDestroyed()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Inflates without a parent and binds the six views that initView and the setup methods use.
     * The !! throws if inflation returns null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(R.layout.dialog_exit_app_layout, null)
        scrollView = view!!.findViewById(R.id.dialog_exit_app_scroll_view)
        gridView = view.findViewById(R.id.dialog_exit_app_grid_view)
        backgroundImage = view.findViewById(R.id.dialog_exit_app_bg_iv)
        buttonLayout = view.findViewById(R.id.exit_app_btn_ll)
        detailCancelButton = view.findViewById(R.id.dialog_exit_app_detail_cancel_btn)
        exitButton = view.findViewById(R.id.dialog_exit_app_exit_btn)
        return view
    }

}
