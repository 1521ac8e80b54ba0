/*
 * Shows the box's messages in a paged grid with a clear-all action. Each network request appends
 * one page of results to allMessages. showPage then copies one page-sized slice of that cache into
 * pageMessages, the very list the adapter draws from, so moving between pages already loaded needs
 * no request. The page bar drives this through PageListener: next and previous pages are sliced
 * from the cache, while onLoadMore fetches more. After every load, slice or clear,
 * updateContentVisibility switches between the grid and a fill layer by the adapter's count, and
 * loadData must run first because initViews creates the lists and adapter the other methods use.
 */
package cn.calnovo.karaoke.box.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnItemClick
import cn.calnovo.karaoke.box.adapter.MessageAdapter
import cn.calnovo.karaoke.box.api.BoxApi
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack
import cn.calnovo.karaoke.box.consts.ConstPage
import cn.calnovo.karaoke.box.fragment.base.BaseFragment
import cn.calnovo.karaoke.box.model.net.MessageBean
import cn.calnovo.karaoke.box.model.net.MessageJsonDataBean
import cn.calnovo.karaoke.box.view.filllayer.LayerType
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer
import cn.calnovo.karaoke.box.view.filllayer.empty.ImageTipFillLayer
import cn.calnovo.karaoke.box.view.pager.PageListener
import cn.calnovo.karaoke.box.view.pager.UniformPageBar
import cn.calnovo.karaoke.box.xiaomi.R
import com.alibaba.fastjson.JSON
import com.calnovo.ui.dialog.UniversalDialog
import com.zhouyou.http.cache.model.CacheResult
import com.zhouyou.http.exception.ApiException
import common.base.core.util.NetworkUtils

/**
 * Registered with the page bar in initViews, so the bar's paging calls come back to this fragment.
 */
class MessagesFragment : BaseFragment(), PageListener {

    @BindView(R.id.fragment_message_list)
    lateinit var mMessageListView: GridView
    @BindView(R.id.uniform_filllayer)
    lateinit var mUniformFillLayer: UniformFillLayer
    @BindView(R.id.uniform_pagebar)
    lateinit var mUniformPageBar: UniformPageBar
    @BindView(R.id.fragment_message_clear)
    lateinit var clearMessage: View

    /**
     * Items per grid page; it is also passed to the page bar, and showPage slices with this value
     * rather than the size given to onLoadMore.
     */
    private val pageSize: Int = 6

    /**
     * Every message fetched so far, across pages, in server order; emptied only when page 1 is
     * reloaded or after a successful clear-all.
     */
    private lateinit var allMessages: MutableList<MessageBean>
    /**
     * Slice of allMessages for the current page; the adapter holds this same list, so it is
     * cleared and refilled in place, never replaced.
     */
    private lateinit var pageMessages: MutableList<MessageBean>
    private lateinit var messageAdapter: MessageAdapter

    fun getPageBar(): UniformPageBar = mUniformPageBar
    fun hideFillLayer() { mUniformFillLayer.hide() }

    override fun getItemType(): Int = R.layout.fragment_messages

    override fun loadData(bundle: Bundle?) {
        super.loadData(bundle)
        initViews()
        // Read after initViews has set the request page to 1.
        val requestPage = mUniformPageBar.getRequestCurrentPage()
        loadMessages(requestPage, mUniformPageBar.getRequestPageSize())
    }

    private fun initViews() {
        mUniformPageBar.setPageListener(this)
        mUniformPageBar.setPageSize(pageSize)
        mUniformPageBar.setCurrentPage(1)
        mUniformPageBar.setRequestCurrentPage(1)
        // New lists and a new adapter are made on each loadData, which discards any messages
        // loaded before.
        allMessages = ArrayList()
        pageMessages = ArrayList()
        messageAdapter = MessageAdapter(context, pageMessages, R.layout.item_fragment_message_list)
        mMessageListView.adapter = messageAdapter
        mMessageListView.onFocusChangeListener = this
        clearMessage.onFocusChangeListener = this
    }

    override fun getDefaultFocusView(): View = mMessageListView

    override fun onNextPage(page: Int, toast: Boolean) {
        showPage(page)
    }

    /**
     * Called when the page bar needs data it does not have yet; loadMessages appends the result to
     * the cache.
     */
    override fun onLoadMore(page: Int, pageSize: Int) {
        loadMessages(page, pageSize)
    }

    override fun onPreviousPage(page: Int, toast: Boolean) {
        showPage(page)
    }

    private fun loadMessages(pageNo: Int, pageSize: Int) {
        resetBeforeLoad()
        disposables.add(BoxApi.getInstance().getHomeAlbumMessages(pageNo, pageSize, object : ErrorEventCallBack<CacheResult<MessageJsonDataBean>>() {
            override fun onSuccess(response: CacheResult<MessageJsonDataBean>?) {
                if (response?.data != null) {
                    // Page 1 replaces the cache and later pages append to it. Example: pages 1 and
                    // 2 of six items each leave 12 cached items, and updatePageInfo gets 12
                    // together with the server's totalCount.
                    if (pageNo == 1) allMessages.clear()
                    allMessages.addAll(response.data!!.result)
                    getPageBar().updatePageInfo(allMessages.size, response.data!!.totalCount)
                    showPage(getPageBar().getCurrentPage())
                } else {
                    // A response without data goes through onError with code 1000, so the page
                    // rollback and view refresh run just as for a failed request.
                    onError(ApiException(NullPointerException("none data"), 1000))
                }
            }
            override fun onError(e: ApiException) {
                super.onError(e)
                // The requested page did not load, so the page bar's request page is stepped back
                // before the views are refreshed.
                getPageBar().rollbackRequestPage()
                handleRefreshPage(e.code)
            }
        }))
    }

    private fun handleRefreshPage(code: Int) {
        refreshViews()
        // If items are still on screen while the device is offline, the page is still marked ready
        // through onPageReady.
        if (mMessageListView.adapter != null && mMessageListView.adapter.count > 0 && context != null && !NetworkUtils.isNetworkConnected(context)) onPageReady()
    }

    private fun showPage(page: Int) {
        // Page is 1-based and the end index is clamped to the cache. Example: page 2 with 10
        // cached items gives fromIndex 6 and toIndex 12, clamped to 10, so four items show.
        val index = if (page >= 1) page - 1 else 0
        val fromIndex = index * pageSize
        var toIndex = pageSize * page
        if (toIndex > allMessages.size) toIndex = allMessages.size
        var isLast = false
        val selectPosition = mMessageListView.getSelectedItemPosition()
        val count = mMessageListView.getAdapter().getCount()
        // Remember whether the selection sits on the last item so it can be kept there after paging.
        if (selectPosition >= 0 && count > 0) {
            // This checks the range after page. Example: page 1 with 10 cached items gives 6 to
            // 10, so a selection at position 5 or 3 counts as last.
            val fromIndex2 = page * pageSize
            var toIndex2 = (page + 1) * pageSize
            if (toIndex2 > allMessages.size) toIndex2 = allMessages.size
            if (selectPosition == pageSize - 1 || selectPosition == toIndex2 - fromIndex2 - 1) isLast = true
        }
        pageMessages.clear()
        pageMessages.addAll(allMessages.subList(fromIndex, toIndex))
        // The selection moves to the new slice's last item only while the grid does not hold
        // focus.
        if (isLast && !mMessageListView.hasFocus()) mMessageListView.setSelection(pageMessages.size - 1)
        messageAdapter.notifyDataSetHasChanged()
        refreshViews()
    }

    private fun clearMessages() {
        BoxApi.getInstance().cleanAllOttMessages(object : ErrorEventCallBack<String>() {
            override fun onStart() {
                super.onStart()
                // Progress and the empty state show as soon as the request starts, before any
                // result arrives.
                showEmptyProgress()
                showEmptyState()
            }
            override fun onSuccess(response: String?) {
                // Emptying both lists drops the adapter count to zero, so updateContentVisibility
                // takes its empty branch and hides the grid and the clear button.
                allMessages.clear()
                pageMessages.clear()
                messageAdapter.notifyDataSetChanged()
                updateContentVisibility()
                handleEvent(getString(R.string.dialog_message_clear_succeed))
            }
            override fun onError(e: ApiException) {
                super.onError(e)
                // When clearing fails, the cached messages are left as they were, and the
                // visibility of the views is brought back in line with them.
                updateContentVisibility()
                handleEvent(getString(R.string.dialog_message_clear_failed))
            }
        })
    }

    @OnClick(R.id.fragment_message_clear)
    fun onClick(v: View) {
        if (v.id == R.id.fragment_message_clear) showClearConfirmDialog()
    }

    @OnItemClick(R.id.fragment_message_list)
    fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        try {
            if (parent.id == R.id.fragment_message_list) {
                // Position indexes the current page's slice, because that slice is the list the
                // adapter shows.
                val messageBean = pageMessages[position]
                val jumpuri = messageBean.target.jumpuri
                if (jumpuri == null) {
                    // Without a jump target, the message opens in MessageDetailFragment with an
                    // empty first argument.
                    openActivityWithBundle(MessageDetailFragment::class.java, MessageDetailFragment.createArguments("", messageBean.ns, messageBean.type, messageBean.id))
                } else {
                    val type = jumpuri.type
                    if (type == null) return
                    // Any type other than these three does nothing.
                    when (type) {
                        "goapp" -> {
                            val page = ConstPage.convert(jumpuri.params)
                            if (page != null && page.clazz != null) openActivity(page.clazz)
                        }
                        "goweb" -> openActivityWithBundle(CampaignFragment::class.java, CampaignFragment.buildArguments(jumpuri.params, null))
                        "openapp" -> {
                            // Params is parsed as a JSON object whose package field names the app
                            // to launch; if that app has no launch intent, nothing happens.
                            val packageName = JSON.parseObject(jumpuri.params).getString("package")
                            if (context != null) {
                                val pm = context!!.packageManager
                                val it = pm.getLaunchIntentForPackage(packageName)
                                if (it != null) startActivity(it)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure here, such as a position outside the slice or params that cannot be
            // parsed, is printed and swallowed, so a click does not crash the fragment.
            e.printStackTrace()
        }
    }

    private fun refreshViews() {
        updateContentVisibility()
        ensureGridFocus()
    }

    private fun ensureGridFocus() {
        if (mMessageListView.visibility == View.VISIBLE) {
            // Focus moves to the grid only when nothing in the fragment's view holds it, so a
            // focused clear button keeps its focus.
            if (!requireView().hasFocus()) mMessageListView.requestFocus()
        }
    }

    private fun updateContentVisibility() {
        // The adapter's count mirrors pageMessages. With items, the page bar is made visible
        // through hidePageBar, which calls show. With none, it is hidden through resetPageBar.
        dismissProgressDialog()
        if (mMessageListView.adapter != null && mMessageListView.adapter.count > 0) {
            hideFillLayer()
            showGrid()
            hidePageBar()
            clearMessage.visibility = View.VISIBLE
        } else {
            hideGrid()
            resetPageBar()
            showEmptyState()
            clearMessage.visibility = View.INVISIBLE
        }
    }

    private fun resetBeforeLoad() {
        val adapterEmpty = mMessageListView.adapter == null || mMessageListView.adapter.count <= 0
        // The page bar is hidden only when nothing is shown, so it stays visible while further
        // pages of an existing list load.
        if (adapterEmpty) resetPageBar()
        hideFillLayer()
        showEmptyProgress()
    }

    fun showEmptyState() {
        // When connected this shows the empty-messages image and tip; when offline it shows the
        // no-network layer instead.
        if (NetworkUtils.isNetworkConnected(context)) {
            val res = R.drawable.icon_empty_messages
            val tips = getString(R.string.empty_message)
            mUniformFillLayer.showProvider(ImageTipFillLayer(res, tips))
        } else showFillLayer(LayerType.NO_NET, null)
    }

    fun showFillLayer(type: LayerType, msg: String?) { mUniformFillLayer.show(type, msg) }
    fun resetPageBar() { mUniformPageBar.hide() }
    fun hidePageBar() { mUniformPageBar.show() }
    private fun showGrid() { if (mMessageListView.visibility != View.VISIBLE) mMessageListView.visibility = View.VISIBLE }
    private fun hideGrid() { if (mMessageListView.visibility != View.GONE) mMessageListView.visibility = View.GONE }

    private fun showClearConfirmDialog() {
        val dlg = UniversalDialog.Builder(childFragmentManager)
        dlg.setTitleRes(R.string.notitce)
        dlg.setContentRes(R.string.dialog_message_clear_notice)
        // The cancel button gets no listener; only the confirm button calls clearMessages.
        val btnCancel = UniversalDialog.Button2()
        btnCancel.setTextRes(R.string.cancle)
        dlg.addButton(btnCancel)
        val btnOk = UniversalDialog.Button2()
        btnOk.setTextRes(R.string.ensure)
        btnOk.setListener(object : UniversalDialog.ButtonListener {
            override fun onButtonClick(dialog: UniversalDialog, view: View) {
                clearMessages()
            }
        })
        dlg.addButton(btnOk)
        dlg.build().showDialog()
    }
}
