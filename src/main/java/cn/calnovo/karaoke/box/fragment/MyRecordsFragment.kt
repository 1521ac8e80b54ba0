/*
 * Shows the user's recordings as a paged list with play, delete and share actions on each item.
 * Records fetched from the server pile up in allRecords, and refreshPage copies the current page's
 * slice into pageRecords, which the adapter shows. updateViews and updateFocus then choose between
 * the list with its page bar and an empty or no-network fill layer, and move focus. Next and
 * previous page callbacks only re-slice allRecords, while onLoadMore asks the server for more.
 * onViewCreated must run before loadData because it sets up the lateinit lists and adapter that
 * the load callback writes into.
 */
package cn.calnovo.karaoke.box.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import butterknife.BindView
import cn.calnovo.karaoke.box.adapter.RecordsAdapter
import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.dialog.effect.ListenTestDialog
import cn.calnovo.karaoke.box.dialog.effect.QrCodeDialog
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.net.RecorderNetBean
import cn.calnovo.karaoke.box.model.net.RecorderNetJsondataBean
import cn.calnovo.karaoke.box.view.ProgressView
import cn.calnovo.karaoke.box.view.filllayer.LayerType
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer
import cn.calnovo.karaoke.box.view.filllayer.empty.ImageTipFillLayer
import cn.calnovo.karaoke.box.view.pager.PageListener
import cn.calnovo.karaoke.box.view.pager.UniformPageBar
import cn.calnovo.karaoke.box.xiaomi.R
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView
import com.calnovo.ui.dialog.UniversalDialog
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException
import lib.base.core.util.HashUtils
import common.base.core.util.NetworkUtils
import lib.base.android.utils.StorageUtils
import java.io.File

/**
 * The fragment is its own page listener and item inner-click listener, and it is also given as the
 * focus-change listener of the list, fill layer and page bar.
 */
class MyRecordsFragment : BaseFragment(), PageListener, FocusStateMultiColumnView.ItemInnerClickListener {

    override fun getItemType(): Int {
        return R.layout.fragment_mine_myrecords
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mUniformFillLayer.setAgentFocusChangeListener(this)
        mUniformPageBar.setAgentFocusChangeListener(this)
        mUniformPageBar.setPageListener(this)
        // The page bar starts at page 1 with the same page size used for slicing, and loadData
        // reads its requested page back.
        mUniformPageBar.setPageSize(pageSize)
        mUniformPageBar.setCurrentPage(1)
        mUniformPageBar.requestCurrentPage = 1

        // refreshPage clears and refills this same pageRecords object instead of replacing it, so
        // the adapter built on it can see the new page.
        allRecords = ArrayList()
        pageRecords = ArrayList()
        adapter = RecordsAdapter(this, pageRecords, R.layout.item_fragment_records_list)
        adapter.setFollowStateInnerFocus(true)
        adapter.setStateInnerViewFocus(true)
        mRecordsListView.adapter = adapter
        mRecordsListView.onFocusChangeListener = this
        mRecordsListView.setOnItemInnerClickListener(this)
    }

    override fun loadData(data: Bundle?) {
        super.loadData(data)
        // The first load asks for the page the bar currently requests, which is 1 after
        // onViewCreated.
        loadRecords(mUniformPageBar.requestCurrentPage, mUniformPageBar.requestPageSize)
    }

    override fun showEmptyProgress() {
        pvLoading.setMessage("")
        pvLoading.show()
    }

    override fun dismissProgressDialog() {
        pvLoading.hide()
    }

    override fun getDefaultFocusView(): View {
        return mRecordsListView
    }

    @BindView(R.id.fragment_myrecorder_list)
    internal lateinit var mRecordsListView: FocusStateMultiColumnView
    @BindView(R.id.uniform_filllayer)
    internal lateinit var mUniformFillLayer: UniformFillLayer
    @BindView(R.id.uniform_pagebar)
    internal lateinit var mUniformPageBar: UniformPageBar
    @BindView(R.id.pv_loading)
    internal lateinit var pvLoading: ProgressView

    /**
     * One page holds 6 records, and this value drives both the slicing in refreshPage and the
     * index math in deleteRecordAt. The pageSize parameter of onLoadMore and loadRecords hides it
     * inside those methods.
     */
    private val pageSize = 6
    /**
     * Every record fetched so far, in request order, so page n sits at indexes (n-1)*6 up to but
     * not including n*6.
     */
    private lateinit var allRecords: MutableList<RecorderNetBean>
    private lateinit var pageRecords: MutableList<RecorderNetBean>
    private lateinit var adapter: RecordsAdapter

    /**
     * Turning pages only re-slices records that are already loaded, with no network call. New data
     * arrives only through onLoadMore.
     */
    override fun onNextPage(currentPage: Int, fromUser: Boolean) {
        refreshPage(currentPage)
    }

    fun showLayer(layerType: LayerType, target: String?) {
        mUniformFillLayer.show(layerType, target)
    }

    override fun onLoadMore(currentPage: Int, pageSize: Int) {
        loadRecords(currentPage, pageSize)
    }

    override fun onPreviousPage(currentPage: Int, hasFocus: Boolean) {
        refreshPage(currentPage)
    }

    private fun loadRecords(currentPage: Int, pageSize: Int) {
        // Hides the fill layer before the request, and hides the page bar only if the list is
        // empty, so paging through a filled list keeps the bar on screen.
        clearStateViews()
        disposables.add(BoxApi.getInstance().getUserSoundList(currentPage, pageSize,
                object : ErrorEventCallBack<CacheResult<RecorderNetJsondataBean>>() {
                    override fun onSuccess(t: CacheResult<RecorderNetJsondataBean>?) {
                        val bean: RecorderNetJsondataBean? = t?.data
                        // A null result or null data is not treated as an empty list. The elvis
                        // branch below sends it to onError with code 1000, so the page bar is
                        // rolled back as with any failure.
                        bean?.let {
                            // Page 1 means a fresh load, so old records are dropped. Later pages
                            // are appended, so after pages 1 and 2 allRecords holds 12 records.
                            if (currentPage == 1) {
                                allRecords.clear()
                            }
                            allRecords.addAll(it.result)
                            // The page bar gets both the count loaded so far and the server's
                            // total, then the page it reports as current is sliced and shown.
                            pageBar.updatePageInfo(allRecords.size, it.totalCount)
                            refreshPage(pageBar.currentPage)
                        } ?: onError(ApiException(NullPointerException("none data"), 1000))
                    }

                    override fun onError(e: ApiException) {
                        super.onError(e)
                        // Returns the bar's requested page to its earlier value after a failed
                        // load, then updates views and focus from whatever the list still holds.
                        pageBar.rollbackRequestPage()
                        updateNetworkStateAt(e.code)
                    }
                }))
    }

    val pageBar: UniformPageBar
        get() = mUniformPageBar

    /**
     * position is an index within the current page, not within allRecords. Each action checks the
     * network first and calls onPageReady instead of opening a dialog when offline.
     */
    override fun onItemInnerClick(parent: AdapterView<*>?, view: View, position: Int, id: Long, v: View) {
        when (v.id) {
            R.id.item_fragment_recorder_play -> {
                if (NetworkUtils.isNetworkConnected(context)) {
                    showRecordActions(position)
                } else {
                    onPageReady()
                }
            }
            R.id.item_fragment_recorder_delete -> {
                if (NetworkUtils.isNetworkConnected(context)) {
                    showDeleteConfirm(position)

                } else {
                    onPageReady()
                }
            }
            R.id.item_fragment_recorder_share -> {
                if (NetworkUtils.isNetworkConnected(context)) {
                    showQrCodeDialogAt(position)
                } else {
                    onPageReady()
                }
            }
        }
    }

    private fun showQrCodeDialogAt(position: Int) {
        val builder = UniversalDialog.Builder(childFragmentManager)
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        builder.setTitleRes(R.string.qrcode_shared)
        // The QR dialog is built from the record's shareCodeUrl, and setAutoDismiss closes it
        // after the timeout value 50000.
        builder.setContenter(QrCodeDialog(pageRecords[position].shareCodeUrl))
        builder.setAutoDismiss(true, 50000)
        builder.build().showDialog()
    }

    private fun showDeleteConfirm(position: Int) {
        val builder = UniversalDialog.Builder(childFragmentManager)
        builder.setTitleRes(R.string.notitce)
        builder.setContentRes(R.string.dialog_recorder_deletenotice)
        // Cancel has no listener and only closes the dialog. Only Confirm deletes, using the
        // position captured when the item was clicked.
        val mCancelButton = UniversalDialog.Button2()
        mCancelButton.setTextRes(R.string.cancle)
        builder.addButton(mCancelButton)
        val mConfirmButton = UniversalDialog.Button2()
        mConfirmButton.setTextRes(R.string.ensure)
        mConfirmButton.setListener(object : UniversalDialog.ButtonListener {
            override fun onButtonClick(universalDialog: UniversalDialog, v: View) {
                deleteRecordAt(position)
            }
        })
        builder.addButton(mConfirmButton)

        builder.build().showDialog()
    }

    private fun showRecordActions(position: Int) {
        val listenTestDialog = ListenTestDialog()
        // Whether a focused view existed is captured before the dialog opens, and onDialogDismiss
        // later uses it to decide whether to restore focus.
        val focusSaved = focusedView != null
        val builder = UniversalDialog.Builder(childFragmentManager)
        builder.setContenter(listenTestDialog)
        val shareButton = UniversalDialog.Button2()
        shareButton.setTextRes(R.string.share)
        shareButton.setListener(object : UniversalDialog.ButtonListener {
            override fun onButtonClick(universalDialog: UniversalDialog, v: View) {
                // Share opens the QR dialog for the same record that is being played.
                showQrCodeDialogAt(position)
            }
        })
        builder.addButton(shareButton)
        val cancelButton = UniversalDialog.Button2()
        cancelButton.setTextRes(R.string.cancle)
        builder.addButton(cancelButton)
        builder.setListener(object: UniversalDialog.DialogListener {

            override fun onDialogDismiss(p0: Boolean) {
                // Playback stops on every dismissal, whether from Share, Cancel or a timeout.
                // Focus is restored only if a focused view was recorded.
                listenTestDialog.stopListen()
                if (focusSaved) {
                    handleBackPressed()
                }
            }

            // The cached file is named by hashing shareCodeUrl plus ".mp3". If that file exists it
            // plays without a network. Otherwise musicUrl is streamed, but only when connected.
            override fun onDialogShow(p0: UniversalDialog) {
                //检查本地
                val mSavePath = StorageUtils.getDirectoryPath(getHostContext(), "/CalnovoBox/Recorder/")
                val localFile = File(mSavePath, HashUtils.hash(pageRecords[position].shareCodeUrl) + ".mp3")
                if (localFile.exists()) {
                    listenTestDialog.startListen(localFile.absolutePath)
                } else {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        listenTestDialog.startListen(pageRecords[position].musicUrl)
                    } else {
                        onPageReady()
                    }
                }
            }
        })
        builder.build().showDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun deleteRecordAt(position: Int) {
        val recordeNetBean = pageRecords[position]
        //删除时使用服务端页数
        val pageInfo: UniformPageBar = pageBar
        val requestCurrentPage = pageInfo.requestCurrentPage
        val requestPageSize = pageInfo.requestPageSize
        disposables.add(BoxApi.getInstance().deleteUserSound(recordeNetBean.uid,
                requestCurrentPage, requestPageSize,
                object : ErrorEventCallBack<RecorderNetJsondataBean>() {
                    override fun onStart() {
                        //TODO 显示删除进度
                    }

                    override fun onSuccess(t: RecorderNetJsondataBean?) {
                        t?.let {
                            //重新计算列表
                            val totalCount = pageBar.totalCount
                            if (allRecords.size > 0) {
                                // Turns the page-relative position into an index in allRecords.
                                // For example, position 2 on page 3 gives 2 + 6 * 2 = 14.
                                allRecords.removeAt(position + pageSize * (pageBar.currentPage - 1))
                            }
                            // The server's next-page record, if any, goes at the end of allRecords
                            // so the remaining records move up by one.
                            it.nextPageData?.let { record ->
                                allRecords.add(record)
                            }
                            // When the last record is removed, the page info is left as it was,
                            // but the page is still refreshed and ends up empty.
                            if (allRecords.size > 0) {
                                pageBar.updatePageInfo(allRecords.size, totalCount - 1)
                            }
                            //强制刷新
                            refreshPage(pageBar.currentPage)

                        }
                    }
                }))
    }

    /**
     * Shares its first two steps with refreshViewState. It also calls onPageReady when items are
     * still listed but the network is gone. The code argument is not read here.
     */
    private fun updateNetworkStateAt(code: Int) {
        updateViews()
        updateFocus()
        val size: Int = mRecordsListView.adapter?.count ?: 0
        if (size > 0 && context != null && !NetworkUtils.isNetworkConnected(context)) {
            onPageReady()
        }
    }

    private fun refreshPage(currentPage: Int) {
        // A page number below 1 is treated as page 1. For 14 records on page 3, startIndex is 12
        // and endIndex is min(18, 14) = 14, so 2 records are shown.
        val startPage = if (currentPage >= 1) currentPage - 1 else 0
        val startIndex = startPage * pageSize
        var endIndex = currentPage * pageSize
        if (endIndex > allRecords.size) {
            endIndex = allRecords.size
        }
        // The selection and item count are read before pageRecords is refilled, so they describe
        // the page as it was before this refresh.
        val selectedItemPosition: Int = mRecordsListView.selectedItemPosition
        val pageItemCount: Int = mRecordsListView.adapter.count
        val isTail: Boolean = selectedItemPosition >= 0 && pageItemCount > 0 && let {
            val s = startIndex
            val end = (currentPage * pageSize).let {
                if (it > allRecords.size) {
                    allRecords.size
                } else {
                    it
                }
            }
            //当前最后一页，有删除操作
            selectedItemPosition == pageSize - 1
                    || (end > s && selectedItemPosition >= end - s)
        }
        pageRecords.clear()
        pageRecords.addAll(allRecords.subList(startIndex, endIndex))
        //非正常删除行为后自动调整焦点
        if (isTail) {
            // Moves the selection to the new last item, but only when the list lacks focus, so a
            // user's current focus is never overridden.
            if (!mRecordsListView.hasFocus()) {
                mRecordsListView.setCurrentSelectItemPosition(pageRecords.size - 1)
                mRecordsListView.setSelection(pageRecords.size - 1)
            }
        }
        // Runs after the refill because updateViews and updateFocus decide what to show from the
        // adapter's item count.
        adapter.notifyDataSetHasChanged()
        refreshViewState()
    }

    private fun refreshViewState() {
        updateViews()
        updateFocus()
    }

    private fun hideRecordsList() {
        if (mRecordsListView.visibility != View.GONE) {
            mRecordsListView.visibility = View.GONE
        }
    }

    /**
     * True when focus sits on the visible fill layer's default view or on the visible page bar's
     * next or previous button. updateFocus then leaves focus alone instead of moving it into the
     * list.
     */
    private fun isPagerFocused(): Boolean {
        return getFocusedView() != null && (let {
            val focusedView = getFocusedView()
            focusedView == mUniformFillLayer.defaultFocusView && mUniformFillLayer.visibility == View.VISIBLE
        } || mUniformPageBar.visibility == View.VISIBLE &&
                (getFocusedView() == mUniformPageBar.nextPageBtn
                        || getFocusedView() == mUniformPageBar.lastPageBtn))
    }

    private fun updateFocus() {
        val size: Int = mRecordsListView.adapter?.count ?: 0
        // While the fragment is hidden, the expressions in this branch are evaluated but no focus
        // request is made.
        if (isHidden) {
            isPagerFocused()
            if (size <= 0) {
                mUniformFillLayer.defaultFocusView
            }
        } else {
            //刷新列表，指定焦点项
            if (size > 0) {
                //重置首项焦点不要在分页区域
                if (!isPagerFocused()) {
                    // The focus request is delayed rather than made at once, so it targets the
                    // list after its data has changed.
                    requestFocusDelayed(mRecordsListView)
                }
            } else {
                if (!isPagerFocused()) {
                    val defaultFocusView = mUniformFillLayer.defaultFocusView
                    // The fill layer may not have a default focus view, in which case focus is
                    // left where it is.
                    if (defaultFocusView != null) {
                        requestFocusDelayed(defaultFocusView)
                    }
                }
            }
        }
    }

    private fun updateViews() {
        // The loading indicator is dismissed on every success and error path, because both paths
        // end here.
        dismissProgressDialog()
        val size: Int = mRecordsListView.adapter?.count ?: 0
        // With at least one item the list and page bar are shown. With none both are hidden and
        // the empty or no-network layer takes their place.
        if (size > 0) {
            hideFillLayer()
            showRecordsList()
            showPageBar()
        } else {
            hideRecordsList()
            hidePageBar()
            showEmptyState()
        }
    }

    private fun clearStateViews() {
        if (mRecordsListView.adapter?.count ?: 0 <= 0) {
            hidePageBar()
        }
        hideFillLayer()
    }

    fun hideFillLayer() {
        mUniformFillLayer.hide()
    }

    private fun showRecordsList() {
        if (mRecordsListView.visibility != View.VISIBLE) {
            mRecordsListView.visibility = View.VISIBLE
        }
    }

    fun showEmptyState() {
        // Being offline takes priority over being empty, so the NO_NET layer is shown instead of
        // the empty-records image.
        if (NetworkUtils.isNetworkConnected(context)) {
            val imageTipFillLayer = ImageTipFillLayer(R.drawable.icon_empty_my_records, getString(R.string.empty_norecorder))
            mUniformFillLayer.showProvider(imageTipFillLayer)
        } else {
            showLayer(LayerType.NO_NET, null)
        }
    }

    fun hidePageBar() {
        mUniformPageBar.hide()
    }

    fun showPageBar() {
        mUniformPageBar.show()
    }
}
