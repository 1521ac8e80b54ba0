/*
 * Shows the user's prizes as a vertical list that loads pages of 20 from BoxApi, with a QR code
 * built from the response. loadData shows the spinner, requests page 1 and then builds the
 * adapter. A scroll listener requests the next page when the list nears its end. Each response is
 * appended to the adapter, and a first page clears the adapter before the append. Whenever the
 * adapter is empty, the prize layout is swapped for a fill layer that shows either a no-network or
 * an empty-prizes state. D-pad up and down move focus to the first or last visible row.
 */
package cn.calnovo.karaoke.box.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.log.core.Logger
import common.base.core.util.NetworkUtils
import butterknife.BindView
import cn.calnovo.karaoke.box.adapter.MyPrizeAdapter
import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.net.MyPrizeBean
import cn.calnovo.karaoke.box.utils.QrCodeUtils
import cn.calnovo.karaoke.box.view.FocusKeepRecyclerView
import cn.calnovo.karaoke.box.view.ProgressView
import cn.calnovo.karaoke.box.view.decoration.SpaceItemDecoration
import cn.calnovo.karaoke.box.view.filllayer.LayerType
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer
import cn.calnovo.karaoke.box.view.filllayer.empty.ImageTipFillLayer
import cn.calnovo.karaoke.box.xiaomi.R
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException
import com.zhy.autolayout.e.b

class MyPrizeFragment : BaseFragment() {
    @BindView(R.id.fragment_my_prize_recycler_view)
    lateinit var recyclerView: FocusKeepRecyclerView
    @BindView(R.id.fragment_my_prize_pv_loading)
    lateinit var progress: ProgressView
    @BindView(R.id.fragment_my_prize_rl)
    lateinit var myPrizeRl: RelativeLayout
    @BindView(R.id.fragment_my_prize_qr_iv)
    lateinit var qrIv: ImageView

    @BindView(R.id.uniform_filllayer)
    lateinit var mUniformFillLayer: UniformFillLayer

    /**
     * Holds the highest page number requested so far. The scroll listener raises it before each
     * request, and onError lowers it to match what the adapter actually holds.
     */
    private var currentPage: Int = 1
    private lateinit var adapter: MyPrizeAdapter
    /**
     * Stays null until the first response that carries data, and paging on scroll waits for it.
     */
    private var pageInfo: MyPrizeBean.MyPrizePageInfoBean? = null
    private lateinit var manager: LinearLayoutManager

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)

        showProgress()

        // The request goes out before setupRecyclerView assigns the lateinit adapter. Both
        // callbacks read adapter, so they depend on being delivered after setupRecyclerView
        // returns.
        loadPrizes(currentPage)
        setupRecyclerView()
    }

    /**
     * The page size of 20 is also hard-coded in onError and in the scroll listener's page math, so
     * a different size has to change all three places.
     */
    private fun loadPrizes(pageNo: Int, pageSize: Int = 20) {
        disposables.add(BoxApi.getInstance().getMyPrizes(pageNo, pageSize, object: ErrorEventCallBack<CacheResult<MyPrizeBean>>() {
            override fun onSuccess(t: CacheResult<MyPrizeBean>?) {
                hideProgress()
                clearFillLayer()
                // A response with null data leaves the adapter untouched, but the empty-state
                // check below still runs.
                if (null != t?.data) {
                    Logger.logd("dev-MyPrizeFragment-- onSuccess()---" + t.data.pageInfo)
                    pageInfo = t.data.pageInfo
                    pageInfo!!.apply {
                        // Clearing on a first page means a fresh page 1 replaces the list instead
                        // of duplicating it.
                        if (firstPage) {
                            adapter.clear()
                        }
                        adapter.addAll(result)
                        // The QR code is drawn only from a first page that has items, as a square
                        // 455 times the b.a() value on each side, with no logo.
                        if (firstPage && adapter.data.isNotEmpty()) {
                            val heightScale = b.a()
                            qrIv.run {
                                val qrCodeSize = (455 * heightScale).toInt()
                                val logo: Bitmap? = null
                                val bitmp = QrCodeUtils.encodeQrCodeWithLogo(t.data.qrCodeUrl, BarcodeFormat.QR_CODE, null, qrCodeSize, qrCodeSize, null, logo)
                                Glide.with(this@MyPrizeFragment).load(bitmp).into(this)
                            }
                        }
                    }
                }

                // Whether the list or the fill layer shows is decided from the adapter's total
                // contents, not from this page alone.
                if (adapter.isEmpty) {
                    showFillLayerState()
                    hideMyPrizeLayout()
                } else {
                    clearFillLayer()
                    showMyPrizeLayout()
                }
            }

            override fun onError(e: ApiException) {
                val itemCount = adapter.count
                // Rounds the item count up to whole pages, so a failed request can be issued
                // again. For example, with 40 items and page 3 failing, currentPage becomes 2, and
                // the next idle scroll computes 40/20+1 = 3 > 2 and requests page 3 again. With 0
                // items it becomes 1.
                currentPage = if (itemCount % 20 > 0) {
                    1 + (itemCount / 20)
                } else {
                    if ((itemCount / 20) != 0) {
                        itemCount / 20
                    } else {
                        1
                    }
                }
                hideProgress()
                // Items that are already loaded stay visible on error; the empty state appears
                // only when nothing has loaded.
                if (adapter.isEmpty) {
                    showFillLayerState()
                    hideMyPrizeLayout()
                }
            }
        }))
    }

    private fun setupRecyclerView() {
        adapter = MyPrizeAdapter(
            hostContext,
            ArrayList<MyPrizeBean.MyPrizeItemBean>(),
            R.layout.fragment_my_prize_item_layout
        )
        val dividerHeight = b.c(74)
        recyclerView.addItemDecoration(SpaceItemDecoration(0, dividerHeight))
        manager = LinearLayoutManager(hostContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        //让加载更多数据监听在最后一个加载
        attachLoadMoreListener()
    }

    private fun attachLoadMoreListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    //剩余未显示的项（总数 - 最后一个可见项）<= 阈值10，就加载更多
                    if ((adapter.count - manager.findLastVisibleItemPosition()) <= 10 && null != pageInfo) {
                        pageInfo!!.apply {
                            if (!lastPage) {
                                // count/20+1 is the next page number; for example, 40 items gives
                                // 3. Because currentPage is set to that number before the request,
                                // another idle scroll while page 3 is still loading finds 3 > 3
                                // false and sends no duplicate request.
                                if (adapter.count / 20 + 1 > currentPage) {
                                    currentPage = adapter.count / 20 + 1
                                    loadPrizes(currentPage)
                                }
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
        })
    }

    private fun showProgress() {
        // These helpers switch only between GONE and VISIBLE, so a view set to INVISIBLE is left
        // as it is.
        if (progress.visibility == View.GONE) {
            progress.visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        if (progress.visibility == View.VISIBLE) {
            progress.visibility = View.GONE
        }
    }

    private fun showMyPrizeLayout() {
        if (myPrizeRl.visibility == View.GONE) {
            myPrizeRl.visibility = View.VISIBLE
        }
    }

    private fun hideMyPrizeLayout() {
        if (myPrizeRl.visibility == View.VISIBLE) {
            myPrizeRl.visibility = View.GONE
        }
    }

    private fun showFillLayerState() {
        // NetworkUtils.isConnected chooses the fill: the no-network layer when disconnected,
        // otherwise the empty-prizes image with its tip text.
        if (!NetworkUtils.isConnected(activity)) {
            mUniformFillLayer.show(LayerType.NO_NET, getString(R.string.nonetwork_connect))
        } else {
            val tp: String = getString(R.string.my_prize_nothing_prize)
            val fillProvider = ImageTipFillLayer(R.drawable.icon_empty_my_prize, tp)
            mUniformFillLayer.showProvider(fillProvider)
        }
    }

    private fun clearFillLayer() {
        mUniformFillLayer.hide()
    }

    override fun getItemType(): Int {
        return R.layout.fragment_myprize
    }

    override fun getDefaultFocusView(): View? {
        return recyclerView
    }

    /**
     * 按下上/下键时，把焦点移到第一个/最后一个可见项
     */
    override fun handleKeyEvent(event: KeyEvent): Boolean {
        event.apply {
            when (action) {
                KeyEvent.ACTION_DOWN -> when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                        val firstVisibleView = manager.findViewByPosition(firstVisibleItemPosition)
                        // findViewByPosition gives null when no row is attached at that position,
                        // as with an empty list, so the null check prevents a crash.
                        if (null != firstVisibleView && !firstVisibleView.isFocused) {
                            firstVisibleView.requestFocus()
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                        val lastVisibleView = manager.findViewByPosition(lastVisibleItemPosition)
                        if (null != lastVisibleView && !lastVisibleView.isFocused) {
                            lastVisibleView.requestFocus()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // The event is always passed on to super, so moving focus here does not consume the key;
        // BaseFragment's handleKeyEvent decides the return value.
        return super.handleKeyEvent(event)
    }
}
