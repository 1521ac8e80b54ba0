/*
 * A full-screen popup for finding songs, with an on-screen keyboard, a paged multi-column list and
 * an empty or offline notice. Debounced keyboard text becomes a request for recommended songs, a
 * keyword search or a voice search, which the presenter runs. The presenter reports back through
 * onRequestPrepared, onRequestSuccess or onRequestFailed and delivers each page through
 * showMusicList; the page bar's callbacks ask it for pages. Showing the window attaches the
 * presenter and registers with EventBus, and dismiss undoes both; row buttons post song-order
 * events or toggle favourites.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.api.SearchType;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.musiclist2.MusicListPresenterImpl;
import cn.calnovo.karaoke.box.musiclist2.MusicListView;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.utils.FavoriteHelper;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.empty.NoticeFillLayer;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardSingleView;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import common.base.core.util.NetworkUtils;
import lib.base.core.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * Description: 搜索歌曲的弹框
 * </p>
 */
public class MusicSearchWindow extends TimedPopupWindow implements MusicListView, PageListener, FocusStateMultiColumnView.ItemInnerClickListener {

    private ProgressView loadingView;               // 加载进度条
    private FocusStateMultiColumnView multiColumnView;      // 内容展示
    private MusicListPresenterImpl<MusicListView> presenter;
    private KeyboardSingleView keyboardView;        // 键盘
    private UniformPageBar pageBar;
    private UniformFillLayer fillLayer;
    private MusicsAdapter musicsAdapter;
    /**
     * Holds the keyboard text subscription.
     */
    private CompositeDisposable disposables;
    /**
     * When non-empty, it takes precedence over typed text for the next request and is cleared once
     * that request is sent.
     */
    private String voiceKeyword;                        // 语音搜索关键字
    /**
     * The last debounced keyword, read by SEARCH requests, including those from onLoadMore.
     */
    private String keyword;

    public enum SearchMode {
        SEARCH,                                         // 搜索
        RECOMMEND,                                      // 推荐
        VOICE                                           // 语音识别
    }

    /**
     * The mode of the last request, reused by onLoadMore.
     */
    private SearchMode searchMode;

    public MusicSearchWindow(Context context) {
        super(context, R.layout.widget_music_search);
        // The content is sized to the full screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context));
        getContentView().setLayoutParams(layoutParams);
        // initData must run first, because initViews uses the presenter, adapter and disposables
        // it creates.
        initData();
        initViews();
    }

    private void initData() {
        disposables = new CompositeDisposable();
        presenter = new MusicListPresenterImpl<>();
        musicsAdapter = new MusicsAdapter(context, new CopyOnWriteArrayList<>(), MusicsAdapter.SongList.SEARCH);
        musicsAdapter.setFollowStateInnerFocus(true);
    }

    private void initViews() {
        setAnimationStyle(R.style.dialogmusicpointanimation);
        multiColumnView = getContentView().findViewById(R.id.fsm_content);
        pageBar = getContentView().findViewById(R.id.up_bar);
        fillLayer = getContentView().findViewById(R.id.uf_notice);
        loadingView = getContentView().findViewById(R.id.pv_loading);
        keyboardView = getContentView().findViewById(R.id.keyboardsingleview);
        // This window listens to focus changes on the page bar, the list and every focusable view
        // in the keyboard.
        pageBar.setAgentFocusChangeListener(this);
        multiColumnView.setOnFocusChangeListener(this);
        setFocusListeners(keyboardView);
        setupFocusLinks();
        presenter.attachView(this);
        // Seven items per page; resetState sets the same size again on every show and dismiss.
        pageBar.setPageSize(7);
        pageBar.setPageListener(this);
        // Waits for 300 ms without a text change before searching, so several quick letters send
        // one request. debounce emits on a background scheduler, which is why results switch to
        // the main thread before views are touched.
        disposables.add(RxTextView.textChanges(keyboardView.getEtKeywords()).debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        keyword = keyboardView.getRealKeywords();
                        SearchMode searchMode;
                        if (StringUtils.isNotEmpty(voiceKeyword)) {
                            searchMode = SearchMode.VOICE;
                        } else if (TextUtils.isEmpty(keyword)) {
                            searchMode = SearchMode.RECOMMEND;
                        } else {
                            searchMode = SearchMode.SEARCH;
                        }
                        onSearchModeChanged(searchMode);
                        // Any new text restarts at page 1 with a cleared list.
                        pageBar.setRequestCurrentPage(1);
                        requestSongs(searchMode, true, pageBar.getRequestCurrentPage(), pageBar.getRequestPageSize());
                    }
                }));

        multiColumnView.setAdapter(musicsAdapter);
        multiColumnView.setOnItemInnerClickListener(this);
    }

    /**
     * A focusable view, whether a group or not, gets this window as its listener and is not
     * descended into. A non-focusable group is searched for focusable children, and other views
     * are skipped.
     */
    private void setFocusListeners(ViewGroup containerView) {
        int childCount = containerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = containerView.getChildAt(index);
            if (childView instanceof ViewGroup) {
                if (!childView.isFocusable()) {
                    setFocusListeners((ViewGroup) childView);
                    continue;
                }
            } else {
                if (!childView.isFocusable()) {
                    continue;
                }
            }
            childView.setOnFocusChangeListener(this);
        }
    }

    /**
     * 搜索模式的改变
     */
    private void onSearchModeChanged(SearchMode searchMode) {
    }

    /**
     * 焦点关联
     */
    private void setupFocusLinks() {
        // Down from the list goes to the next-page button, and up from either page button returns
        // to the list.
        multiColumnView.setNextFocusDownId(pageBar.getNextPageBtn().getId());
        pageBar.getLastPageBtn().setNextFocusUpId(multiColumnView.getId());
        pageBar.getNextPageBtn().setNextFocusUpId(multiColumnView.getId());
        // Returns the list's last child index when focusedView is either page button, otherwise 0.
        multiColumnView.setColumnEnquire(() -> {
            if (focusedView != null && (focusedView.getId() == pageBar.getLastPageBtn().getId() || focusedView.getId() == pageBar.getNextPageBtn().getId())) {
                return multiColumnView.getChildCount() - 1;
            } else {
                return 0;
            }
        });
    }

    /**
     * 发起网络请求
     */
    private void requestSongs(SearchMode searchMode, boolean isCleanAll, int pageIndex, int pageSize) {
        // Stored first so later onLoadMore calls use the same mode.
        this.searchMode = searchMode;
        // Each mode calls a different presenter method with the same clean flag and paging.
        switch (searchMode) {
            case RECOMMEND:
                presenter.loadMusicList(isCleanAll, "rank", "playbill", "48", pageIndex, pageSize);
                break;
            case SEARCH:
                presenter.searchMusic(isCleanAll, SearchType.MEDIA, keyword, pageIndex, pageSize);
                break;
            case VOICE:
                presenter.searchMusicByAbbr(isCleanAll, SearchType.MEDIA, voiceKeyword, pageIndex, pageSize);
                // The voice keyword serves one request only; the next text change picks RECOMMEND
                // or SEARCH.
                voiceKeyword = null;
                break;
        }
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // Runs after both success and failure. An empty adapter shows the notice layer in place of
        // the list and page bar.
        hideLoading();
        reloadCurrentMode();
        if (musicsAdapter.isEmpty()) {
            hidePageBar();
            hideContent();
            showNetworkFillLayer();
        } else {
            hideFillLayer();
            showPageBar();
            showContent();
        }
        onContentUpdated();
    }

    private void reloadCurrentMode() {
        onSearchModeChanged(searchMode);
    }

    private void resetState() {
        keyboardView.resetPanel();
        pageBar.setRequestCurrentPage(1);
        pageBar.setPageSize(7);
        keyboardView.clearKeywords();
    }

    private void onContentUpdated() {
    }

    @Override
    public void onLoadMore(int requestPageIndex, int requestPageSize) {
        // Requests with isCleanAll false, in the mode of the last request.
        requestSongs(searchMode, false, requestPageIndex, requestPageSize);
    }

    @Override
    public void onNextPage(int page, boolean requestMode) {
        // The presenter is asked for the page the bar now reports as current; it arrives through
        // showMusicList.
        presenter.loadPage(pageBar.getCurrentPage(), pageBar.getPageSize());
    }

    @Override
    public void onProgress(int totalCount, int totalPage) {
        // Totals are updated on the bar before its current page is read back.
        pageBar.updatePageInfo(totalCount, totalPage);
        presenter.loadPage(pageBar.getCurrentPage(), pageBar.getPageSize());
    }

    @Override
    public void onPreviousPage(int totalCount, boolean requestMode) {
        presenter.loadPage(pageBar.getCurrentPage(), pageBar.getPageSize());
    }

    @Override
    public void showMusicList(List<MusicListInfoBean.MusicInfo> data) {
        // Replaces rather than appends, so the adapter holds only the delivered page.
        musicsAdapter.clear();
        musicsAdapter.addAll(data);
        musicsAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRequestFailed(int errorCode, String t) {
        // Undoes the failed request's page advance before redrawing.
        pageBar.rollbackRequestPage();
        refreshView();
        // The offline message appears only when the network is down; other failures just redraw.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            DialogManager.getInstance().showMessage(context, context.getString(R.string.nonetwork_connect));
        }
    }

    @Override
    public void onRequestPrepared(boolean isCleanAll) {
        // A fresh request empties the list and zeroes the page info before loading starts.
        if (isCleanAll) {
            musicsAdapter.clear();
            musicsAdapter.notifyDataSetChanged();
            pageBar.updatePageInfo(0, 0);
        }
        if (musicsAdapter.isEmpty()) {
            hidePageBar();
        }
        showLoading();
    }

    @Override
    public void onRequestSuccess() {
        refreshView();
    }

    /**
     * 取消加载
     */
    private void hideLoading() {
        loadingView.hide();
    }

    /**
     * 显示加载
     */
    private void showLoading() {
        loadingView.show();
    }

    /**
     * 显示填充页
     */
    public void showNetworkFillLayer() {
        // With a network, the notice layer stands for an empty result; without one, the no-network
        // layer is shown.
        if (NetworkUtils.isNetworkAvailable(context)) {
            fillLayer.showProvider(new NoticeFillLayer());
        } else {
            fillLayer.show(LayerType.NO_NET, context.getString(R.string.network_lose));
        }
    }

    /**
     * 隐藏填充页
     */
    public void hideFillLayer() {
        fillLayer.hide();
    }

    /**
     * 显示页码条
     */
    public void showPageBar() {
        pageBar.show();
    }

    /**
     * 隐藏页码条
     */
    public void hidePageBar() {
        pageBar.hide();
    }

    /**
     * 显示歌单
     */
    public void showContent() {
        if (multiColumnView.getVisibility() != View.VISIBLE) {
            multiColumnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏歌单
     */
    public void hideContent() {
        if (multiColumnView.getVisibility() != View.GONE) {
            multiColumnView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Returns early when already showing, because EventBus throws when the same subscriber
        // registers twice.
        if (isShowing()) {
            return;
        }
        presenter.attachView(this);
        EventBus.getDefault().register(this);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Unlike showAtLocation, no request is sent here.
        resetState();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing()) {
            return;
        }
        presenter.attachView(this);
        EventBus.getDefault().register(this);
        super.showAtLocation(parent, gravity, x, y);
        resetState();
        // Opening at a location loads page 1 of recommendations right away.
        requestSongs(SearchMode.RECOMMEND, true, 1, pageBar.getRequestPageSize());
    }

    @Override
    public void dismiss() {
        // State is reset before the presenter detaches and EventBus unregisters.
        resetState();
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * 播放列表更新，刷新歌单
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdate(EventPlayListUpdate eventPlayListUpdate) {
        // Only normal play-list updates refresh the rows; the list itself is not requested again.
        if (eventPlayListUpdate.isNormal()) {
            musicsAdapter.notifyDataSetHasChanged();
        }
    }

    @Override
    public void onItemInnerClick(AdapterView<?> parent, View view, int position, long id, View innerView) {
        //监听歌曲添加、歌曲收藏和 歌单页歌曲播放
        if (innerView != null) {
            // innerView is null for a click on the row itself, which is ignored. position indexes
            // the adapter's current page.
            MusicListInfoBean.MusicInfo songInfo = (MusicListInfoBean.MusicInfo) musicsAdapter.getItem(position);
            switch (innerView.getId()) {
                case R.id.fiv_song_star:        // 歌曲收藏
                    FavoriteHelper.onStarChangedView(innerView, songInfo);
                    break;
                case R.id.fiv_song_playtop:     // 设为首播
                    // Posts a top-play order, while the add button below posts an order with the
                    // default type.
                    EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, songInfo));
                    break;
                case R.id.fiv_song_add:         // 添加歌曲至已点列表
                    EventBus.getDefault().post(new EventOrderSong(songInfo));
                    break;
            }
        }
    }

}
