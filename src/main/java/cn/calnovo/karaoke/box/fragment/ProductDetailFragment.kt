/*
 * Shows one product's detail page, with a media and image banner, a QR-code purchase panel and a
 * vertical detail list. onCreate reads the arguments, and onCreateView binds the views, adds a
 * child media player fragment, wires the list adapter and creates the presenter. loadData then
 * asks the presenter for the details. The view callbacks showDetail, onDetailUpdated and onFinish
 * either fill the screen or show an empty state. The fields horizontalData, position and
 * lastSelectedPosition are shared by the selection, click and scroll handlers. Together they
 * decide whether the overlay layout or the player container sits on top, and whether playback is
 * paused.
 */
package cn.calnovo.karaoke.box.fragment

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import cn.calnovo.karaoke.box.adapter.ProductDetailsAdapter
import cn.calnovo.karaoke.box.adapter.ProductDetailsItemHorizontalAdapter
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.presenter.productdetail.ProductDetailRequester
import cn.calnovo.karaoke.box.productdetail.callback.ProductDetailView
import cn.calnovo.karaoke.box.model.net.ProductDetailBean
import cn.calnovo.karaoke.box.utils.QrCodeUtils
import cn.calnovo.karaoke.box.view.FocusKeepRecyclerView
import cn.calnovo.karaoke.box.view.filllayer.LayerType
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer
import cn.calnovo.karaoke.box.view.recycler.LinearLayoutManagerWithScrollTop
import cn.calnovo.karaoke.box.xiaomi.R

import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat

import common.base.core.util.NetworkUtils
import lib.log.core.Logger

/*******************************************************************************
 * Class Info：演示产品中心的详细信息
 *
 */
class ProductDetailFragment : BaseFragment(), ProductDetailView,
    ProductDetailsItemHorizontalAdapter.ItemClickListener,
    ProductDetailsItemHorizontalAdapter.SelectionListener,
    ProductDetailsAdapter.GainFocusListener,
    ProductDetailsAdapter.FocusLostListener {
    /**
     * Fill layer that shows the no-network or no-data message; showContent hides it again.
     */
    @BindView(R.id.uniform_filllayer)
    lateinit var mUniformFillLayer: UniformFillLayer
    /**
     * Purchase panel with the QR code; it is GONE in the empty state and VISIBLE once content
     * arrives.
     */
    @BindView(R.id.product_detail_qr_part_layout)
    lateinit var qrPartLayout: RelativeLayout

    /**
     * Captured in onCreate, so an activity must already be attached; it serves as the context for
     * the adapter and for Glide.
     */
    private lateinit var mActivity: FragmentActivity
    /**
     * bringLayoutToFront raises this above mediaPlayFl, so an image item covers the video area.
     */
    private lateinit var layoutLl: LinearLayout//遮罩全屏
    private lateinit var recyclerView: FocusKeepRecyclerView
    /**
     * Kept as a field so the scroll listener and bringMediaPlayToFront can read the first visible
     * row.
     */
    private lateinit var linearLayoutManager: LinearLayoutManagerWithScrollTop
    private lateinit var mediaPlayFl: FrameLayout
    private lateinit var adapter: ProductDetailsAdapter
    /**
     * Null until showMediaPlayerFragment runs; the selection and click handlers return early while
     * it is null.
     */
    private var mediaPlayerFragment: ProductDetailMediaPlayerFragment? = null
    private lateinit var qrBgIv: ImageView
    private lateinit var pageTitleTv: TextView
    private lateinit var titleTv: TextView
    private lateinit var subTitleTv: TextView
    private lateinit var currentPriceTv: TextView
    private lateinit var currentPriceCharTv: TextView
    private lateinit var beforePriceTv: TextView
    private lateinit var buyTv: TextView
    private lateinit var descriptionTv: TextView
    private lateinit var qrCodeIv: ImageView

    /**
     * title, messageNs, messageId and messageType are filled by readArguments before any view
     * exists.
     */
    private var title = ""
    private var messageNs = ""
    private var messageId = ""
    private var messageType = ""
    /**
     * Copy of the banner items from the last showDetail, indexed by position and
     * lastSelectedPosition; it is cleared and refilled on each result.
     */
    private val horizontalData = ArrayList<ProductDetailBean.ProductDetailItemImageBean>()
    /**
     * -1 means nothing has been clicked yet, so the first click can never take the same-position
     * toggle branch.
     */
    private var lastSelectedPosition = -1
    private val logTag = "xy-ProductDetailFragment--"
    /**
     * Created in onCreateView, so loadData must run after the view is created or the lateinit
     * access throws.
     */
    private lateinit var presenter: ProductDetailRequester

    override fun getItemType(): Int {
        return R.layout.fragment_product_detail_layout
    }

    /**
     * readArguments runs here, before onCreateView, so title is already set when initViews writes
     * the page title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity!!
        initializeBase()
        readArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val baseView = super.onCreateView(inflater, container, savedInstanceState)
        initViews(baseView!!)
        // The views are bound first, then the presenter is built on this view; its model gets
        // onCreateView here and onDestroy in onDestroy.
        presenter = ProductDetailRequester(this)
        presenter.getProductDetailsModel().onCreateView()
        return baseView
    }


    private fun initViews(contentView: View) {
        layoutLl = contentView.findViewById(R.id.fragment_product_detail_ll)
        recyclerView = contentView.findViewById(R.id.fragment_product_detail_recycler_view)
        mediaPlayFl = contentView.findViewById(R.id.fragment_product_detail_media_play_fl)
        pageTitleTv = contentView.findViewById(R.id.fragment_product_detail_page_title_tv)
        qrBgIv = contentView.findViewById(R.id.fragment_product_detail_qr_bg_iv)
        titleTv = contentView.findViewById(R.id.fragment_product_detail_title_tv)
        subTitleTv = contentView.findViewById(R.id.fragment_product_detail_subtitle_tv)
        currentPriceTv = contentView.findViewById(R.id.fragment_product_detail_current_price_tv)
        currentPriceCharTv =
            contentView.findViewById(R.id.fragment_product_detail_current_price_char_tv)
        beforePriceTv = contentView.findViewById(R.id.fragment_product_detail_before_price_tv)
        buyTv = contentView.findViewById(R.id.fragment_product_detail_buy_tv)
        descriptionTv = contentView.findViewById(R.id.fragment_product_detail_description_tv)
        qrCodeIv = contentView.findViewById(R.id.fragment_product_detail_qr_code_iv)

        //赋值页面标题
        if (!TextUtils.isEmpty(title)) {
            pageTitleTv.text = title
        }
        // Strike-through is or-ed into the flags already set on this paint.
        beforePriceTv.paint.flags = beforePriceTv.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG//中划线

        // The player fragment is placed in mediaPlayFl before the adapter exists, so the click
        // handlers find it non-null.
        showMediaPlayerFragment()

        adapter = ProductDetailsAdapter(mActivity)
        adapter.setItemClickListener(this)
        adapter.setHorizontalListener(this)
        adapter.setGainFocusListener(this)
        adapter.setFocusLostListener(this)
        linearLayoutManager = LinearLayoutManagerWithScrollTop(hostContext, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        addScrollListener()
    }


    /**
     * The first call adds the child fragment and later calls only show it; commitAllowingStateLoss
     * does not throw if the state was already saved.
     */
    private fun showMediaPlayerFragment() {
        if (mediaPlayerFragment == null) {
            mediaPlayerFragment = ProductDetailMediaPlayerFragment()
            childFragmentManager.beginTransaction().add(
                R.id.fragment_product_detail_media_play_fl, mediaPlayerFragment!!
            ).commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction().show(mediaPlayerFragment!!).commitAllowingStateLoss()
        }
    }

    override fun loadData(bundle: Bundle?) {
        super.loadData(bundle)
        // messageNs has been defaulted by readArguments; type and id are passed as read, empty if
        // absent.
        presenter.requestProductDetails(messageNs, messageType, messageId)
    }

    /**
     * Fills the text fields from the result and switches the price symbol and the buy label to
     * visible.
     */
    override fun onDetailUpdated(result: ProductDetailBean) {
        val refreshTag = "$logTag-refreshQrPartData()--"
        Logger.log(refreshTag + "description:" + result.description)

        titleTv.text = result.name
        subTitleTv.text = result.subtitle
        currentPriceTv.text = result.price
        beforePriceTv.text = result.originalPrice

        currentPriceCharTv.visibility = View.VISIBLE
        buyTv.visibility = View.VISIBLE

        // API 24 and later use the overload with the legacy mode flag; older devices use the
        // single-argument form.
        val description = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(result.description, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(result.description)
        }
        descriptionTv.text = description

        //load bg image
        if (result.background.isNotEmpty()) {
            Glide.with(mActivity).load(result.background).into(qrBgIv)
        }

        //生成二维码并替换
        val scale = com.zhy.autolayout.e.b.a()
        val qrBitmap = QrCodeUtils.encodeQrCode(
            result.qrcode, BarcodeFormat.QR_CODE, null, (280 * scale).toInt(),
            (280 * scale).toInt(), null
        )
        Glide.with(mActivity).load(qrBitmap).into(qrCodeIv)
    }

    private fun initializeBase() {

    }

    /**
     * Each key is read only if present, and a present key must map to a non-null string because of
     * the !! operator.
     */
    private fun readArguments() {
        val arguments = this.arguments
        if (null != arguments) {
            if (arguments.containsKey("TITLE")) {
                this.title = arguments.getString("TITLE")!!
            }
            if (arguments.containsKey("MESSAGE_NS")) {
                this.messageNs = arguments.getString("MESSAGE_NS")!!
            }
            if (arguments.containsKey("MESSAGE_TYPE")) {
                this.messageType = arguments.getString("MESSAGE_TYPE")!!
            }
            if (arguments.containsKey("MESSAGE_ID")) {
                this.messageId = arguments.getString("MESSAGE_ID")!!
            }
        }
        // An empty or missing namespace falls back to "songAlbum".
        messageNs = if (TextUtils.isEmpty(messageNs)) "songAlbum" else messageNs
        Logger.logf(
            logTag + "title=%s,ns=%s,type=%s,id=%s",
            title,
            messageNs,
            messageType,
            messageId
        )
    }

    /***
     * 重写改变页面焦点
     */
    override fun getDefaultFocusView(): View {
        // Initial focus goes to the list, whose rows hold the banner and the details.
        return recyclerView
    }

    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        // The menu key is consumed and does nothing here; every other key goes to the base
        // handling.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.handleKeyEvent(keyEvent)
    }


    /**
     * Hides the purchase panel and picks the message by connectivity: NO_NET when no network is
     * available, otherwise NO_DATA with the load-failure text.
     */
    private fun showEmptyState() {
        qrPartLayout.visibility = View.GONE
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            mUniformFillLayer.show(
                LayerType.NO_NET,
                getString(R.string.nonetwork_connect)
            )
        } else {
            mUniformFillLayer.show(
                LayerType.NO_DATA,
                getString(R.string.product_detail_load_failure)
            )
        }
    }

    private fun showContent() {
        mUniformFillLayer.hide()
        qrPartLayout.visibility = View.VISIBLE
    }

    /**
     * An empty image list shows the empty state. Otherwise the panel is shown, the items are
     * copied, the overlay is raised if the item at the current position is an image-only type 2
     * item, and the adapter gets both lists.
     */
    override fun showDetail(result: ProductDetailBean) {
        val imgs = result.imgs
        if (imgs.isEmpty()) {
            showEmptyState()
        } else {
            showContent()
            horizontalData.clear()
            horizontalData.addAll(imgs)
            if (imgs[position].type == 2) {
                if (imgs[position].video.isEmpty()) {
                    //如果当前位置为显示图片 则显示二维码父栏
                    bringLayoutToFront()
                }
            }
            adapter.setHorizontalData(imgs)
            adapter.setVerticalData(result.detail)
            adapter.notifyDataSetChanged()
        }
    }

    /***
     * 如果有视频在当前位置 则槽位置置前
     */
    private var position = 0
    /**
     * For a type 1 item the player stays on top only if the same video is playing or has a saved
     * position above 0. Otherwise the overlay is raised and any playback is paused. For example,
     * if video A is playing and focus moves to an item with video B, videoPath differs, so the
     * overlay rises and A pauses.
     */
    override fun onItemSelected(position: Int) {
        this.position = position
        if (mediaPlayerFragment == null) return
        if (horizontalData.isNotEmpty()) {
            val d = horizontalData[position]
            val type = d.type
            when(type){
                1 -> {
                    if ((d.video.isNotEmpty() && mediaPlayerFragment!!.isPlaying2 && mediaPlayerFragment!!.videoPath == d.video) ||
                            (d.video.isNotEmpty() && mediaPlayerFragment!!.getSavedPosition(d.video) > 0
                                    && mediaPlayerFragment!!.videoPath == d.video)) {
                        bringMediaPlayToFront()
                    } else {
                        /*将播放的view移到地下,将二维码的view移到上面 */
                        bringLayoutToFront()

                        if (mediaPlayerFragment!!.isPlaying2) {
                            mediaPlayerFragment!!.pausePlayback2()
                            return
                        }
                    }
                }
                // A type 2 item counts as a picture only with a non-empty img and an empty video;
                // anything else changes nothing.
                2 -> {
                    if (d.img.isNotEmpty() && d.video.isEmpty()) {
                        bringLayoutToFront()
                        if (mediaPlayerFragment!!.isPlaying2) {
                            mediaPlayerFragment!!.pausePlayback2()
                        }
                    }
                }
                else -> {}
            }

        }
    }

    /**
     * When row 0 is not the first visible row, the raise is posted 400 ms later instead of being
     * done at once.
     */
    private fun bringMediaPlayToFront() {
        if (linearLayoutManager.findFirstVisibleItemPosition() != 0) {
            mediaPlayFl.postDelayed({ mediaPlayFl.bringToFront() }, 400)
        } else {
            mediaPlayFl.bringToFront()
        }
    }

    private fun bringLayoutToFront() {
        layoutLl.bringToFront()
    }

    /**
     * Focus entering the list scrolls back to row 0 and leaving it scrolls to row 2, matching the
     * two snap targets of the scroll listener.
     */
    override fun onGainFocus(childOfRoot: View, lastFocusChild: View) {
        recyclerView.smoothScrollToPosition(0)
    }

    override fun onFocusLost(lastFocusChild: View, gainFocusPosition: Int) {
        recyclerView.smoothScrollToPosition(2)
    }

    /**
     * Clicking a type 1 item raises the player. Clicking the same index again toggles between
     * pause and resume, so clicks on 3, 3, 3 give play, pause, resume. A new index pauses the
     * previous video item, records the index, updates the adapter highlight and refreshes row 0.
     */
    override fun onItemClick(position: Int) {
        if (mediaPlayerFragment == null) return
        if (horizontalData.isNotEmpty()) {
            val d = horizontalData[position]
            when (d.type) {
                1 -> {
                    bringMediaPlayToFront()
                    if (lastSelectedPosition == position) {//相同位置
                        if (mediaPlayerFragment!!.isPlaying2) {
                            mediaPlayerFragment!!.pausePlayback2()
                        } else {
                            mediaPlayerFragment!!.resumePlayback()
                        }
                    } else {
                        if (lastSelectedPosition >= 0 && horizontalData[lastSelectedPosition].type == 1 &&
                            mediaPlayerFragment!!.isPlaying2
                        ) {
                            mediaPlayerFragment!!.pausePlayback2()
                        }
                        lastSelectedPosition = position
                        this.position = position
                        adapter.horizontalPosition = lastSelectedPosition
                        adapter.notifyItemChanged(0)
                        // An item without a video only moves the highlight and starts no playback.
                        if (d.type == 1 && d.video.isNotEmpty()) {
                            mediaPlayerFragment!!.playVideo(d.video)
                        }
                    }
                }
                2 -> {
                    // A repeat click on the same picture is ignored. A new index is recorded even
                    // when the item is not image-only, but only image-only items update the
                    // highlight and pause playback.
                    if (lastSelectedPosition == position) return
                    lastSelectedPosition = position
                    this.position = position
                    if (d.img.isNotEmpty() && d.video.isEmpty()) {
                        bringLayoutToFront()
                        adapter.horizontalPosition = lastSelectedPosition
                        adapter.notifyItemChanged(0)
                        if (mediaPlayerFragment!!.isPlaying2) {
                            mediaPlayerFragment!!.pausePlayback2()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /***
     * add ScrollListener
     **/
    private fun addScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // isBannerHide lets one snap happen per gesture until the list goes idle; st is the
            // row to snap back to, and drag records a user drag.
            var isBannerHide = false
            var st = 0 //state
            var drag = false //拖拽状态下，用户当前正在拖拽列表
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //向上滑动 && banner 展示状态
                if (dy > 0 && !isBannerHide) {
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                        recyclerView.smoothScrollToPosition(2)
                        isBannerHide = true
                        if (horizontalData.isNotEmpty() && horizontalData[position].type == 1) {
                            if (horizontalData[position].video.isNotEmpty()) {
                                bringLayoutToFront()
                            }
                        }
                        st = 2
                        Logger.log("nana ----------- " + "header,banner 已隐藏 ")
                    }
                }
                // 向下滑动
                if (dy < 0 && !isBannerHide) {
                    val pos = linearLayoutManager.findFirstVisibleItemPosition()
                    if (pos == 0 || pos == 1) {
                        isBannerHide = true
                        if (horizontalData.isNotEmpty() && horizontalData[position].type == 1
                            && horizontalData[position].video.isNotEmpty()) {
                            if (!mediaPlayerFragment!!.isPlaying2) {
                                if (mediaPlayerFragment!!.isLoading) {
                                    bringMediaPlayToFront()
                                } else if (mediaPlayerFragment!!.getSavedPosition(horizontalData[position].video) > 0) {
                                    bringMediaPlayToFront()
                                }
                            } else {
                                bringMediaPlayToFront()
                            }
                        }
                        recyclerView.smoothScrollToPosition(0)
                        st = 0
                        Logger.log("nana ----------- " + "header,banner 已显示 ")
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // At idle the snap guard resets; if a user drag ended with row 0 or 1 first
                    // visible, the list is scrolled again to st, for example back to 2 after a
                    // downward snap.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (isBannerHide) {
                            isBannerHide = false
                            if (drag) {
                                val pos = linearLayoutManager.findFirstVisibleItemPosition()
                                if (pos == 0 || pos == 1) {
                                    recyclerView.smoothScrollToPosition(st)
                                }
                            }
                        }
                        if (drag) {
                            drag = false
                        }
                    }
                    // Set when the user starts dragging and cleared when the list next reaches
                    // idle.
                    RecyclerView.SCROLL_STATE_DRAGGING -> drag = true
                    RecyclerView.SCROLL_STATE_SETTLING -> {}
                }
            }
        })
    }

    /***
     * 页面请求接口时的错误 回调
     */
    override fun onFinish() {
        // Shows the same empty state as an empty image list.
        showEmptyState()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Ends the presenter model's lifecycle started in onCreateView, then passes null to
        // setRestorePlay.
        presenter.getProductDetailsModel().onDestroy()
        setRestorePlay(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
