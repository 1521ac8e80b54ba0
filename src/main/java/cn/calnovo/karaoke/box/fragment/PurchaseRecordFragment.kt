/*
 * Shows the device's purchase records, three per page, in a paged list. Pages fetched from BoxApi
 * are appended to totalData. refreshList copies the current page's slice into currentData, which
 * is the list the adapter displays. The page bar drives both moving between loaded pages and
 * loading new ones through its listener callbacks. Each request toggles the progress view, and the
 * fill layer shows either a no-network notice or an empty-list image when nothing can be shown.
 */
package cn.calnovo.karaoke.box.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import cn.calnovo.karaoke.box.adapter.PurchaseRecordAdapter
import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.net.PurchaseRecordBean
import cn.calnovo.karaoke.box.view.ProgressView
import cn.calnovo.karaoke.box.view.decoration.SpaceItemDecoration
import cn.calnovo.karaoke.box.view.filllayer.LayerType
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer
import cn.calnovo.karaoke.box.view.filllayer.empty.ImageTipFillLayer
import cn.calnovo.karaoke.box.view.pager.PageListener
import cn.calnovo.karaoke.box.view.pager.UniformPageBar
import cn.calnovo.karaoke.box.xiaomi.R
import cn.calnovo.karaoke.box.utils.DeviceInfo as DeviceInfoUtil

import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException

import com.zhy.autolayout.e.b

import common.base.core.util.NetworkUtils

import lib.log.core.Logger

import java.util.concurrent.CopyOnWriteArrayList

class PurchaseRecordFragment : BaseFragment(), PageListener, View.OnFocusChangeListener {

    companion object

    @BindView(R.id.purchase_record_device_num_tv)
    lateinit var deviceNumTv: TextView
    @BindView(R.id.purchase_record_recycler)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.purchase_record_page_bar)
    lateinit var pageBar: UniformPageBar
    @BindView(R.id.uniform_filllayer)
    lateinit var mUniformFillLayer: UniformFillLayer
    @BindView(R.id.fragment_purchase_record_pv_loading)
    lateinit var progress: ProgressView

    //列表数据
    private val totalData: CopyOnWriteArrayList<PurchaseRecordBean.Result> by lazy { CopyOnWriteArrayList<PurchaseRecordBean.Result>() }
    /**
     * The adapter holds this same list instance, so it is refilled in place rather than replaced.
     */
    private val currentData: CopyOnWriteArrayList<PurchaseRecordBean.Result> by lazy { CopyOnWriteArrayList<PurchaseRecordBean.Result>() }
    /**
     * Assigned in setupViews, which must run before any request callback touches it.
     */
    private lateinit var adapter: PurchaseRecordAdapter

    override fun getItemType(): Int = R.layout.fragment_purchase_record

    private fun requestData(page: Int, pageSize: Int) {
        // The subscription is added to disposables, so its lifetime is tied to the base fragment's
        // cleanup.
        disposables.add(BoxApi.getInstance().getPurchaseRecords(page, pageSize, object : ErrorEventCallBack<CacheResult<PurchaseRecordBean>>() {

            override fun onError(e: ApiException) {
                // Undoes the page bar's pending page request, since no data arrived for it.
                pageBar.rollbackRequestPage()
                hideProgress()
                // 加载失败
                // 若列表仍然空，显示失败界面
                if (adapter.isEmpty) {
                    showEmptyState()
                }
            }

            override fun onSuccess(response: CacheResult<PurchaseRecordBean>?) {
                hideProgress()
                // A null response or null data skips the merge, but the empty check below still
                // runs.
                response?.data?.let { data ->
                    Logger.log("PurchaseRecordFragment onSuccess()---$data")
                    // A first-page result replaces everything loaded so far instead of being
                    // appended after it.
                    if (data.firstPage) {
                        // 清空原有数据
                        adapter.clear()
                        totalData.clear()
                    }
                    // 添加到列表数据
                    totalData.addAll(data.result)
                    // 刷新分页
                    showPage(data.totalCount)
                }
                // The adapter reads currentData, so this tests whether the visible page ended up
                // empty.
                if (adapter.isEmpty) {
                    showEmptyState()
                } else {
                    // 刷新成功
                    hideFillLayer()
                    pageBar.show()
                }
            }

            override fun onStart() {
                super.onStart()
                showProgress()
            }
        }))
    }

    /**
     * Moving between pages only re-slices data already in totalData; new pages arrive through
     * onLoadMore.
     */
    override fun onNextPage(px: Int, hasFocus: Boolean) {
        refreshList()
    }

    override fun onLoadMore(page: Int, pageSize: Int) {
        requestData(page, pageSize)
    }

    override fun onPreviousPage(px: Int, hasFocus: Boolean) {
        refreshList()
    }

    /**
     * The page size of 3 here must match setPageSize(3) in setupViews. For example, with
     * currentPage 2 and 5 loaded records, size is min(6, 5) = 5, so indices 3 and 4 are shown.
     */
    private fun refreshList() {
        // 每页3条，取出当前页要显示的数据
        val size = if(pageBar.currentPage * 3 > totalData.size) {
            totalData.size
        } else {
            pageBar.currentPage * 3
        }
        // With nothing loaded, currentData and the adapter are left untouched.
        if(size > 0) {
            currentData.clear()
            for(i in (3 * (pageBar.currentPage - 1)) until size) {
                currentData.add(totalData[i])
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The page bar is told the loaded count and the server total before the slice is rebuilt.
     */
    private fun showPage(totalCount: Int) {
        // 刷新分页
        pageBar.updatePageInfo(totalData.size, totalCount)
        //刷新显示列表
        refreshList()
    }

    private fun showProgress() {
        // 菊花转起
        if (progress.visibility == View.GONE) {
            progress.visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        // 停止菊花转动
        if (progress.visibility == View.VISIBLE) {
            progress.visibility = View.GONE
        }
    }

    private fun showEmptyState() {

        // Offline shows the no-network layer; otherwise an empty result shows the image tip.
        if (!NetworkUtils.isConnected(activity)) {
            // 网络加载失败
            mUniformFillLayer.show(LayerType.NO_NET, getString(R.string.nonetwork_connect))
        } else {
            // 列表为空或null
            val emptyContent: String = getString(R.string.purchase_record_nothing_record)
            mUniformFillLayer.showProvider(ImageTipFillLayer(R.drawable.icon_empty_purchase_record, emptyContent))
        }
    }

    private fun hideFillLayer() {
        mUniformFillLayer.hide()
    }

    override fun loadData(savedInstanceState: Bundle?) {
        super.loadData(savedInstanceState)
        initViews()
    }

    /**
     * Views and the adapter must exist before the first request, because its callbacks use them.
     */
    private fun initViews() {
        setupViews()
        setupFocusLinks()
        requestCurrentPage()
    }

    private fun setupViews() {
        deviceNumTv.text = String.format(getString(R.string.purchase_record_device_number), DeviceInfoUtil.getInstance().deviceId)
        // The page bar starts on page 1 for both the shown page and the requested page, so the
        // first request loads page 1.
        pageBar.setPageSize(3)
        pageBar.currentPage = 1
        pageBar.requestCurrentPage = 1
        pageBar.setPageListener(this)
        adapter = PurchaseRecordAdapter(hostContext, currentData, R.layout.purchase_record_item_layout)
        val spaceItemDecoration = SpaceItemDecoration(0, b.c(42))
        recyclerView.addItemDecoration(spaceItemDecoration)
        recyclerView.layoutManager = LinearLayoutManager(hostContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Initial focus goes to the page bar so that paging works with a remote.
     */
    override fun getDefaultFocusView(): View? {
        return pageBar
    }

    private fun setupFocusLinks() {
        // 翻页按钮在边缘方向上保持焦点不移出
        pageBar.lastPageBtn.nextFocusUpId = pageBar.lastPageBtn.id
        pageBar.lastPageBtn.nextFocusLeftId = pageBar.lastPageBtn.id
        pageBar.nextPageBtn.nextFocusUpId = pageBar.nextPageBtn.id
        pageBar.nextPageBtn.nextFocusRightId = pageBar.nextPageBtn.id
    }

    /**
     * Takes the page and size from the page bar, which then handles later loads through
     * onLoadMore.
     */
    private fun requestCurrentPage() {
        val currentPage: Int = pageBar.requestCurrentPage
        val pageSize: Int = pageBar.requestPageSize
        requestData(currentPage, pageSize)
    }

}
