/*
 * Lets the user search singers with an on-screen keyboard and pages the results through a grid of
 * 15 items. Text typed into the keyboard's field goes through a 500 ms SearchInputDebouncer to
 * accept(), which restarts at page 1 and calls requestActors; the page bar's onLoadMore calls it
 * again for later pages. Responses accumulate in singers, updateGridPage copies the current page's
 * slice into visibleSingers for the adapter, and refreshView switches between the grid and an
 * empty or no-network layer. On an empty or failed result a feedback URL is fetched once, kept in
 * searchUrl and shown in the empty layer. loadData runs the setup steps in a fixed order before
 * the first request.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnItemClick;

import cn.calnovo.karaoke.box.adapter.ActorsAdapter;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.net.SingerDetailBean;
import cn.calnovo.karaoke.box.presenter.SearchInputDebouncer;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.view.BombGridView;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.empty.EmptySingerSearchLayer;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardView;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;

import common.base.core.util.NetworkUtils;
import lib.base.core.util.StringUtils;
import lib.log.core.Logger;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActorsFragment extends BaseFragment implements SearchInputDebouncer.QueryListener, PageListener {
    @BindView(R.id.tb_bar)
    TopicBar tbBar;
    @BindView(R.id.cb_music)
    CoverBox cbMusic;
    @BindView(R.id.uniform_filllayer)
    UniformFillLayer mUniformFillLayer;
    @BindView(R.id.fragment_actors_grid_view)
    BombGridView mGridView;
    @BindView(R.id.uniform_pagebar)
    UniformPageBar mUniformPageBar;
    @BindView(R.id.fragment_keyboard)
    KeyboardView mKeyboardView;
    @BindView(R.id.pv_loading)
    ProgressView pvLoading;

    /**
     * The single request in flight; each new request disposes the previous one so a stale response
     * cannot overwrite newer results. The feedback URL fetch reuses this slot.
     */
    private Disposable searchRequest;
    private String title;
    /**
     * Every singer loaded so far across pages, in response order; cleared on a new query or when
     * page 1 comes back.
     */
    private List<SingerDetailBean.SingerBean> singers;
    private String messageNs;
    private String messageType;
    private String messageId;
    private ActorsAdapter adapter;
    /**
     * Backing list of the adapter; updateGridPage refills this same instance rather than replacing
     * it, because initGrid handed it to the adapter.
     */
    private List<SingerDetailBean.SingerBean> visibleSingers;
    /**
     * Once set, later errors show the empty layer straight away without fetching the URL again.
     */
    private String searchUrl;
    private SearchInputDebouncer searchWatcher;
    /**
     * Last debounced query, reused by onLoadMore so later pages stay on the same search.
     */
    private String keyword;

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    /**
     * Example: a total of 42 gives "(42)"; 0 gives an empty subtitle because the format string is
     * then empty.
     */
    private void showCount(long count) {
        setTitleText(String.format(Locale.getDefault(), count > 0 ? "(%d)" : "", count));
    }

    /**
     * Focusable views, whether groups or leaves, get this fragment as focus listener and their
     * children are not visited; non-focusable groups are searched recursively and non-focusable
     * leaves are skipped.
     */
    private void setFocusListeners(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (!child.isFocusable()) {
                    setFocusListeners((ViewGroup) child);
                    continue;
                }
            } else if (!child.isFocusable()) {
                continue;
            }
            child.setOnFocusChangeListener(this);
        }
    }

    private void setTitleText(CharSequence text) {
        tbBar.setSubtitle(text);
    }

    private void requestActors(String keyword) {
        cancelRequest();
        // Page number and size come from the page bar, so callers set its request page before
        // calling; onStart shows the progress view.
        searchRequest = BoxApi.getInstance().getSingerDetailPage(messageNs, messageType, messageId, mUniformPageBar.getRequestCurrentPage(), mUniformPageBar.getRequestPageSize(), keyword, new ErrorEventCallBack<CacheResult<SingerDetailBean>>() {
            @Override
            public void onSuccess(CacheResult<SingerDetailBean> data) {
                dismissProgressDialog();
                if (data.data.getResult() != null) {
                    // Page 1 replaces the loaded list and later pages append to it; the page bar
                    // then learns how many are loaded and the server's total.
                    if (mUniformPageBar.getRequestCurrentPage() == 1) {
                        singers.clear();
                    }
                    singers.addAll(data.data.getResult());
                    mUniformPageBar.updatePageInfo(singers.size(), data.data.getTotalCount());
                } else {
                    // A missing result is reported only for a network response with a non-empty
                    // keyword, so replays from the cache are not reported.
                    if (!data.isFromCache) {
                        if (StringUtils.isNotEmpty(keyword)) {
                            TrackReporter.reportEvent(TrackType.actor_nodata_search, keyword);
                        }
                    }
                }
                // With nothing loaded at all the response is treated as an error, so the empty
                // layer path below runs; a missing result on a later page leaves the already
                // loaded singers on screen.
                if (singers.size() > 0) {
                    updateGridPage();
                    refreshView();
                } else {
                    onError(ApiException.handleException(new NullPointerException("data is empty")));
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                dismissProgressDialog();
                // reloadPage runs on both outcomes of the URL fetch, so the empty state appears
                // even when that fetch fails.
                if (!TextUtils.isEmpty(searchUrl)) {
                    reloadPage();
                } else {
                    cancelRequest();
                    searchRequest = BoxApi.getInstance().getFeedbackQrCode(new ErrorEventCallBack<CacheResult<String>>() {
                        @Override
                        public void onSuccess(CacheResult<String> data) {
                            if (data.data != null)
                                searchUrl = JSON.parseObject(data.data).getString("url");
                            reloadPage();
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            reloadPage();
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showEmptyProgress();
            }
        });
    }

    private void cancelRequest() {
        if (searchRequest != null && !searchRequest.isDisposed()) searchRequest.dispose();
    }

    @Override
    public void accept(String s) throws Exception {
        // A new query resets both the shown page and the requested page to 1 and drops old results
        // before the request goes out.
        mUniformPageBar.setCurrentPage(1);
        mUniformPageBar.setRequestCurrentPage(1);
        singers.clear();
        keyword = s;
        requestActors(s);
    }

    @OnItemClick({R.id.fragment_actors_grid_view})
    public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is within the adapter's current page slice, not within the whole singers list.
        final SingerDetailBean.SingerBean bean = (SingerDetailBean.SingerBean) adapter.getItem(position);
        if (bean == null) return;
        TrackReporter.reportEvent(TrackType.filter_media_actor, bean.getId());
        openActivityWithBundle(MusicsFragment.class, MusicsFragment.newArguments(bean.getNameNorm(),
                bean.getNs(), bean.getType(),bean.getId()));
    }

    @Override
    public void showEmptyProgress() {
        ProgressView pv = pvLoading;
        pv.setMessage("");
        pv.show();
    }

    @Override
    public void dismissProgressDialog() {
        pvLoading.hide();
    }

    /**
     * Shows the empty state when the first page failed. If a further page failed, the loaded
     * singers are kept and the request page is rolled back so that page can be requested again.
     */
    private void reloadPage() {
        if (!mUniformPageBar.isLoadingMore())
            singers.clear();
        updateGridPage();
        if (mUniformPageBar.isLoadingMore())
            mUniformPageBar.rollbackRequestPage();
        refreshView();
    }

    /**
     * Starting keyword for the first request, or an empty string when the arguments do not carry
     * one.
     */
    private String getSearchWords() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("SEARCH_WORDS_TAG"))
            return args.getString("SEARCH_WORDS_TAG");
        return "";
    }

    /**
     * Sets D-pad moves: up from either page button and down from the cover box's neighbour lead to
     * the grid and next-page button; right from the next-page button and grid, down from both page
     * buttons, and left or right on the cover box point to the same view, so focus stays put
     * there.
     */
    private void initFocusLinks() {
        mUniformPageBar.getLastPageBtn().setNextFocusUpId(mGridView.getId());
        mUniformPageBar.getNextPageBtn().setNextFocusUpId(mGridView.getId());

        mUniformPageBar.getNextPageBtn().setNextFocusRightId(mUniformPageBar.getNextPageBtn().getId());
        mUniformPageBar.getLastPageBtn().setNextFocusDownId(mUniformPageBar.getLastPageBtn().getId());
        mUniformPageBar.getNextPageBtn().setNextFocusDownId(mUniformPageBar.getNextPageBtn().getId());
        mGridView.setNextFocusDownId(mUniformPageBar.getNextPageBtn().getId());
        mGridView.setNextFocusUpId(cbMusic.getId());
        mGridView.setNextFocusRightId(mGridView.getId());
        cbMusic.setNextFocusLeftId(cbMusic.getId());
        cbMusic.setNextFocusRightId(cbMusic.getId());
    }

    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("TITLE")) {
                title = args.getString("TITLE");
            }
            if (args.containsKey("MESSAGE_NS"))
                messageNs = args.getString("MESSAGE_NS");
            if (args.containsKey("MESSAGE_TYPE"))
                messageType = args.getString("MESSAGE_TYPE");
            if (args.containsKey("MESSAGE_ID"))
                messageId = args.getString("MESSAGE_ID");
        }
        // Any value missing or empty in the arguments falls back to a fixed default so requests
        // always carry all three.
        messageNs = TextUtils.isEmpty(messageNs) ? "singer_catagory" : messageNs;
        messageType = TextUtils.isEmpty(messageType) ? "album" : messageType;
        messageId = TextUtils.isEmpty(messageId) ? "search" : messageId;
        title = TextUtils.isEmpty(title) ? getString(R.string.singerchannel_all_letter) : title;
        Logger.log("title=%s,ns=%s,type=%s,id=%s", title, messageNs, messageType, messageId);
    }

    private void initKeyboard() {
        if (!MiStatController.getInstance().isPhoneButtonEnabled()) {
            mKeyboardView.hidePhoneButton();
        }
        // Focus listeners are set on the keys now and set again on each mode change, so the keys
        // shown in the new mode get them too.
        setFocusListeners(mKeyboardView);
        mKeyboardView.getEtKeywords().setHint(R.string.actors_hint_search);
        searchWatcher = new SearchInputDebouncer(mKeyboardView.getEtKeywords(), 500L, this);
        // Posted so focus moves only after the keyboard is laid out; the null check and the
        // ignored exception cover the view being unbound before the runnable runs.
        mKeyboardView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mKeyboardView != null)
                        mKeyboardView.focusPanel();
                } catch (Exception ignored) {
                }
            }
        });
        mKeyboardView.setOnKeyboardListener(new KeyboardView.OnKeyboardListener() {
            @Override
            public void onInput(String text, String fromKey) {

            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onClear() {

            }

            @Override
            public void onModeChanged(int mode) {
                setFocusListeners(mKeyboardView);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFocusListeners(cbMusic);
        refreshCoverWithOtt();
    }

    @Override
    public void onDestroy() {
        // Stops the pending request and the debouncer so no response or query callback reaches the
        // fragment after destruction.
        cancelRequest();
        searchWatcher.dispose();
        super.onDestroy();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_actors;
    }

    @Override
    public void loadData(@Nullable Bundle inputBundle) {
        super.loadData(inputBundle);
        requestFocusIfNeeded();
    }

    /**
     * Full setup despite the name; arguments must be parsed before the title is set, and the page
     * bar and grid must be ready before requestActors, since it reads the page bar and its
     * callback fills singers and the adapter.
     */
    protected void requestFocusIfNeeded() {
        parseArguments();
        tbBar.setTitle(title);
        mUniformPageBar.setPageListener(this);
        // Must stay equal to the 15 used by updateGridPage to slice pages.
        mUniformPageBar.setPageSize(15);
        mUniformPageBar.setCurrentPage(1);
        initKeyboard();
        initGrid();
        requestActors(getSearchWords());
        initFocusLinks();
    }

    private void requestGridFocus() {
        // Focus moves to the grid only when the user is not on the cover box, keyboard or page
        // bar, and only when there is a singer to focus.
        if (!cbMusic.hasFocus() && mKeyboardView.getFocusedChild() == null &&
                !mUniformPageBar.hasFocus() && !adapter.isEmpty()) {
            mGridView.requestFocus();
        }
    }

    private void refreshView() {
        // Checks the adapter's visible page, not the whole loaded list.
        if (mGridView.getAdapter().getCount() > 0) {
            mUniformFillLayer.hide();
            mGridView.setVisibility(View.VISIBLE);
            mUniformPageBar.show();
            requestGridFocus();
        } else {
            mGridView.setVisibility(View.GONE);
            mUniformPageBar.hide();
            // Offline shows the no-network layer; online shows the feedback layer when searchUrl
            // is known, else a plain no-data message.
            if (NetworkUtils.isConnected(getContext())) {
                //无结果提示
                if (!TextUtils.isEmpty(searchUrl)) {
                    mUniformFillLayer.showProvider(new EmptySingerSearchLayer(getString(R.string.page_empty_singer_search), searchUrl));
                } else {
                    mUniformFillLayer.show(LayerType.NO_DATA, getString(R.string.empty_noactors_bysearch));
                }
            } else {
                //网络异常提示
                mUniformFillLayer.show(LayerType.NO_NET, null);
            }
        }
    }

    /**
     * Called from checkActivityAction; note these defaults differ from the ones parseArguments
     * applies.
     */
    private void resetFilter() {
        messageNs = "actors";
        messageType = "album";
        messageId = "home";
        title = getString(R.string.singerchannel_all_letter);
    }

    private void updateGridPage() {
        int itemCount;
        // Example: on page 2 with 20 loaded, 30 exceeds 20 so itemCount is 20 and the loop copies
        // indexes 15 to 19, five singers; with 40 loaded, itemCount is 30 and indexes 15 to 29 are
        // copied.
        if (mUniformPageBar.getCurrentPage() * 15 > singers.size()) {
            itemCount = singers.size();
        } else {
            itemCount = mUniformPageBar.getCurrentPage() * 15;
        }
        if (visibleSingers == null)
            visibleSingers = new ArrayList<>();
        else
            visibleSingers.clear();
        if (itemCount > 0) {
            for (int i = (mUniformPageBar.getCurrentPage() - 1) * 15; i < itemCount; i++) {
                visibleSingers.add(singers.get(i));
            }
        }
        adapter.notifyDataSetHasChanged();
        // The subtitle shows the server's total, not the size of the current page.
        showCount(mUniformPageBar.getTotalCount());
    }

    /**
     * Creates both lists and binds the adapter to visibleSingers, so it must run before any
     * request callback uses them.
     */
    private void initGrid() {
        mGridView.setOnFocusChangeListener(this);
        visibleSingers = new ArrayList<>();
        singers = new ArrayList<>();
        adapter = new ActorsAdapter(this, visibleSingers, R.layout.item_singer);
        mGridView.setAdapter(adapter);
    }

    @Override
    public void onNextPage(int page, boolean manual) {
        updateGridPage();
    }

    @Override
    public void onPreviousPage(int page, boolean visible) {
        updateGridPage();
    }

    @Override
    public void onLoadMore(int requestPage, int pageSize) {
        requestActors(keyword);
    }

    @Override
    public boolean checkActivityAction(String ns, String type) {
        resetFilter();
        if (mKeyboardView.getEtKeywords() != null && !TextUtils.isEmpty(ns) && !TextUtils.isEmpty(type)) {
            mKeyboardView.getEtKeywords().setTag(ns);
            mKeyboardView.getEtKeywords().setText(ns);
        }
        return true;
    }
}
