/*
 * Shows the songs stored on the device in a paged grid for D-pad use, with an on-screen keyboard
 * to filter them and actions to delete one song or queue the page's songs. A search first counts
 * matches through MusicDao on an IO thread. It then loads one request page of rows, which
 * mergePage caches in allSongs, and refreshPage cuts the six-song slice for the visible page into
 * pageSongs for the adapter. UniformPageBar drives paging through the PageListener callbacks and
 * calls onLoadMore when it needs further rows. Typed text reaches accept through
 * SearchInputDebouncer and then waits 300 ms more in debounceSearch, while refreshListState swaps
 * between the grid and an empty layer and rewires focus to match.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.LoopPlayList;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.presenter.SearchInputDebouncer;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.utils.FavoriteHelper;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.empty.EmptyMusicListLayer;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardView;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.calnovo.ui.dialog.UniversalDialog;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import lib.base.core.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the pager's page listener, the grid's inner-click listener and the debouncer's query
 * listener, so paging, row buttons and typing all lead back into this fragment's cache.
 */
public class MusicLocalFragment extends BaseMusicListFragment implements
        PageListener,
        FocusStateMultiColumnView.ItemInnerClickListener,
        SearchInputDebouncer.QueryListener {

    @BindView(R.id.fmv_song_gridview)
    FocusStateMultiColumnView mMusicListView;
    @BindView(R.id.uniform_pagebar)
    UniformPageBar mUniformPageBar;
    @BindView(R.id.uniform_filllayer)
    UniformFillLayer mUniformFillLayer;
    @BindView(R.id.pv_loading)
    ProgressView mLoadingView;
    @BindView(R.id.tb_bar)
    TopicBar mTopicBar;
    @BindView(R.id.fragment_keyboard)
    KeyboardView mKeyboardView;
    @BindView(R.id.ha_play_list)
    HeadAction haPlayList;
    @BindView(R.id.cb_music)
    CoverBox cbMusic;
    @BindView(R.id.tv_add_all)
    View allAdd;

    /**
     * Songs for the visible page only. refreshPage clears and refills this list in place once
     * requestFocusIfNeeded has handed it to the adapter.
     */
    private List<MusicInfo> pageSongs;
    /**
     * Every row fetched so far for the current search, across request pages. It stays null until
     * the first page result arrives and is cleared when a new search starts or the count comes
     * back zero.
     */
    private List<MusicInfo> allSongs; // all songs for each page
    /**
     * Match count from MusicDao.countMusic. queryCount writes it on the IO thread, and the main
     * thread reads it for the subtitle and the pager totals.
     */
    private long totalCount; // total song count

    private SearchInputDebouncer searchDebouncer;
    /**
     * Each field holds the pending work of its kind, so a new request can dispose the old one. The
     * observers null the field themselves when done, so non-null means still pending.
     */
    private Disposable pageDisposable, countDisposable, debounceDisposable;
    /**
     * Set by accept from StringUtils.isKeyword. It selects the async DbFlow query in loadPage and
     * is passed to countMusic in queryCount.
     */
    private boolean useKeywordMode = false;

    /**
     * Formats the subtitle as the count in brackets, so 42 gives "(42)". Zero or less gives an
     * empty subtitle rather than "(0)".
     */
    private void showSongCount(long count) {
        String countStr = count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "";
        setTopicTitle(countStr);
    }

    /**
     * Walks the view tree and makes this fragment the focus listener of every focusable view. A
     * focusable group gets the listener and is not searched further, a non-focusable group is
     * searched recursively, and a non-focusable leaf is skipped.
     */
    private void bindFocusListeners(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                if (!view.isFocusable()) {
                    bindFocusListeners((ViewGroup) view);
                    continue;
                }
            } else if (!view.isFocusable()) {
                continue;
            }
            view.setOnFocusChangeListener(this);
        }
    }

    private void setTopicTitle(CharSequence countStr) {
        mTopicBar.setSubtitle(countStr);
    }

    /**
     * Merges one request page of rows into allSongs and refreshes the grid. The first result
     * creates the cache. An ordinary request, one that is not a load-more, replaces the range its
     * page covers. A load-more result is appended, or, if it is empty, the pager's request page is
     * rolled back.
     */
    private void mergePage(String keyword, List<MusicInfo> list, int currentPage) {
        mLoadingView.setVisibility(View.GONE);
        // Results that arrive while a debounced search is pending are dropped, because that search
        // is about to clear the cache and start over.
        if (debounceDisposable != null) return;

        if (allSongs == null) {
            allSongs = new CopyOnWriteArrayList<>();
        } else if (!mUniformPageBar.isLoadingMore()) { // 只有非(加载更多)才加载触发
            // Example: with a request page size of 18, page 2 and 30 cached rows, fromIndex is 18.
            // Since 36 is not below 30, initIndex is 29, so rows 29 down to 18 are removed and the
            // new rows are inserted from index 18.
            int fromIndex = mUniformPageBar.getRequestPageSize() * (currentPage - 1);
            int initIndex = (mUniformPageBar.getRequestPageSize() * currentPage) < allSongs.size() ?
                    (mUniformPageBar.getRequestPageSize() * currentPage - 1) : allSongs.size() - 1;
            for (int i = initIndex; i >= fromIndex; i--) allSongs.remove(i);
            if (fromIndex < allSongs.size()) allSongs.remove(fromIndex);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    allSongs.add(fromIndex + i, list.get(i));
                }
            }
            // After the splice, the pager gets the cached row count and the database total.
            mUniformPageBar.updatePageInfo(allSongs.size(), (int) totalCount);
            refreshPage();
            refreshListState(keyword);
            return;
        }

        // 在(加载更多)操作中没有歌曲，说明已经到最后一页了，不必继续请求
        if (list.size() == 0) {
            // An empty load-more means there are no more rows, so the request page goes back. An
            // empty first result only shows the empty state.
            if (mUniformPageBar.isLoadingMore()) {
                mUniformPageBar.rollbackRequestPage();
            } else {
                refreshListState(keyword);
            }
            return;
        }

        // Reached by a first non-empty result or a non-empty load-more. The rows are appended,
        // then the pager totals, the visible slice and the list or empty state are updated.
        allSongs.addAll(list);
        mUniformPageBar.updatePageInfo(allSongs.size(), (int) totalCount);
        refreshPage();
        refreshListState(keyword);
    }

    /**
     * Opens a cancel/confirm dialog before removing a local song. The confirm handler reads
     * pageSongs.get(position) at the moment the button is pressed, not when the dialog opens.
     */
    private void confirmDelete(int position) {
        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());
        builder.setTitleRes(R.string.notitce);
        builder.setContentRes(R.string.delete_music_local);
        UniversalDialog.Button2 btn1 = new UniversalDialog.Button2();
        btn1.setTextRes(R.string.cancle);
        builder.addButton(btn1);
        UniversalDialog.Button2 btn2 = new UniversalDialog.Button2();
        btn2.setTextRes(R.string.ensure);
        btn2.setListener((dialog, v) -> {
            // Takes the play list the dispatcher is currently using, loop or local, so the song
            // now playing cannot be deleted in either mode.
            MusicInfo info = (PlayController.getInstance().getDispatcherType() == PlayDispatcherType.LOOP ?
                    LoopPlayList.getInstance() : LocalPlayList.getInstance()).getCurrentMusic();
            int flag;
            if (info != null && info.serialNoEquals(pageSongs.get(position).getSerialNo())) {
                flag = R.string.notallow_delete;
            } else {
                // A deletion removes the song in three places, in this order: the local play list,
                // the database, and storage through MusicFileManager.
                LocalPlayList.getInstance().removeBySerialNo(pageSongs.get(position).getSerialNo());
                MusicDao.removeMusicId(pageSongs.get(position).getSerialNo());
                MusicFileManager.getInstance().deleteMusic(pageSongs.get(position).getSerialNo());
                // Counting again with the current field text reloads the current request page.
                // mergePage then splices that page back over its cached range without the deleted
                // row.
                queryCount(mKeyboardView.getEtKeywords().getText().toString());// 刷新当前列表
                flag = R.string.delete_succed;
            }
            handleEvent(getString(flag));
        });
        builder.addButton(btn2);
        builder.build().showDialog();
    }

    /**
     * Fetches one request page for the query and passes it to mergePage. Keyword mode uses
     * MusicDao's async query with a callback. Otherwise the rows are read on an IO thread, passed
     * through FavoriteHelper.onListUpdated and delivered on the main thread, and any earlier page
     * request is disposed first.
     */
    private void loadPage(String query) {
        int currentPage = mUniformPageBar.getRequestCurrentPage();
        if (!mUniformPageBar.isLoadingMore()) { // 非加载更多时，按当前页码换算请求页
            // Example: visible page 7 with a default page count of 3 gives (7 - 1) / 3 + 1 = 3.
            currentPage = (mUniformPageBar.getCurrentPage() - 1)
                    / mUniformPageBar.getDefaultPageCount() + 1;
        }
        if (useKeywordMode) {
            // Copied into a local that never changes so the anonymous callback can capture it.
            int page = currentPage;
            MusicDao.queryMusicPageAsync(query, mUniformPageBar.getRequestPageSize(),
                    page, new QueryTransaction.QueryResultListCallback<MusicInfo>() {
                        @Override
                        public void onListQueryResult(QueryTransaction transaction,
                                                      @NonNull List<MusicInfo> list) {
                            mergePage(query, list, page);
                        }
                    });
        } else {
            if (pageDisposable != null && !pageDisposable.isDisposed()) {
                pageDisposable.dispose();
                pageDisposable = null;
            }
            int page = currentPage;
            pageDisposable = Observable.create(new ObservableOnSubscribe<List<MusicInfo>>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<List<MusicInfo>> emitter) throws Exception {
                    List<MusicInfo> pageList = MusicDao.queryMusicPage(query,
                            mUniformPageBar.getRequestPageSize(), page);
                    FavoriteHelper.onListUpdated(pageList);
                    emitter.onNext(pageList);
                }
            }).compose(notifyInvisible()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<List<MusicInfo>>() {
                        @Override
                        public void onNext(@NonNull List<MusicInfo> musicInfos) {
                            // The source emits once and never completes, so the request is marked
                            // finished here, before the merge.
                            onComplete();
                            mergePage(query, musicInfos, page);
                        }

                        @Override
                        public void onComplete() {
                            pageDisposable.dispose();
                            pageDisposable = null;
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            onComplete();
                        }
                    });
        }
    }

    /**
     * Shows either the song grid, pager and "add all" button, or the empty-list layer. When the
     * list is empty, focus moves to the layer's default view, or to the keyboard panel if there is
     * none, unless the keyboard or the layer already holds it. The head action and cover box then
     * point D-pad down at whichever of the layer or the grid is showing.
     */
    private void refreshListState(String query) {
        if (allSongs == null || allSongs.size() <= 0) {
            mUniformPageBar.hide();
            mMusicListView.setVisibility(View.INVISIBLE);
            allAdd.setVisibility(View.GONE);
            mUniformFillLayer.showProvider(new EmptyMusicListLayer());
            if (mKeyboardView.getFocusedChild() == null && mUniformFillLayer.getFocusedChild() == null) {
                if (mUniformFillLayer.getDefaultFocusView() != null) {
                    requestFocusDelayed(mUniformFillLayer.getDefaultFocusView());
                } else {
                    mKeyboardView.focusPanel();
                }
            }
            if (mUniformFillLayer.getDefaultFocusView() != null) {
                haPlayList.setNextFocusDownId(mUniformFillLayer.getDefaultFocusView().getId());
                cbMusic.setNextFocusDownId(mUniformFillLayer.getDefaultFocusView().getId());
                mUniformFillLayer.getDefaultFocusView().setNextFocusUpId(haPlayList.getId());
            }
        } else {
            mUniformFillLayer.hide();
            mMusicListView.setVisibility(View.VISIBLE);
            allAdd.setVisibility(View.VISIBLE);
            mUniformPageBar.show();
            haPlayList.setNextFocusDownId(mMusicListView.getId());
            cbMusic.setNextFocusDownId(mMusicListView.getId());
            mMusicListView.setNextFocusUpId(haPlayList.getId());
        }
    }

    private void linkFocusIds() {
        // 翻页栏
        mUniformPageBar.getLastPageBtn()
                .setNextFocusUpId(mMusicListView.getId());
        mUniformPageBar.getNextPageBtn()
                .setNextFocusUpId(mMusicListView.getId());

        // 歌曲列表
        mMusicListView.setNextFocusDownId(mUniformPageBar.getNextPageBtn().getId());
        mMusicListView.setNextFocusUpId(haPlayList.getId());
        mMusicListView.setNextFocusRightId(mMusicListView.getId());
        // Tells the grid which column to focus on entry. Coming up from either pager button or
        // "add all" lands on the last child, focus already on the grid keeps the selected
        // position, and anything else starts at column 0.
        mMusicListView.setColumnEnquire(() -> {
            View target = getFocusedView();
            if (target != null) {
                if (target.getId() == mUniformPageBar.getLastPageBtn().getId()
                        || target.getId() == mUniformPageBar.getNextPageBtn().getId()
                        || target.getId() == allAdd.getId()) {
                    return mMusicListView.getChildCount() - 1;
                } else if (target == mMusicListView) {
                    return mMusicListView.getSelectedItemPosition();
                }
            }
            return 0;
        });
    }

    /**
     * Sets up the on-screen keyboard: focus listeners on its views, the search hint, and a
     * SearchInputDebouncer on the text field that reports to accept. The panel then takes initial
     * focus.
     */
    private void initKeyboard() {
        bindFocusListeners(mKeyboardView);
        mKeyboardView.getEtKeywords().setHint(R.string.songchannel_hint_singerandmusic);
        searchDebouncer = new SearchInputDebouncer(mKeyboardView.getEtKeywords(), 1000, this);
        // Posted so the panel takes focus after the current UI work. The null check covers the
        // field having been cleared by then.
        mKeyboardView.post(() -> {
            try {
                if (mKeyboardView != null) mKeyboardView.focusPanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mKeyboardView.setOnKeyboardListener(new KeyboardView.OnKeyboardListener() {
            @Override
            public void onInput(String ch, String text) {
            }

            @Override
            public void onDelete() {
            }

            @Override
            public void onClear() {
            }

            @Override
            public void onModeChanged(int mode) {
                // Binds again after a mode change so that whatever focusable children the keyboard
                // holds at that point also report focus changes.
                bindFocusListeners(mKeyboardView);
            }
        });
    }

    private void refreshCount() {
        showSongCount(totalCount);
    }

    /**
     * Collects the adapter's songs that the local play list does not already hold and posts them
     * all in one EventOrderListSong. If every song is already there, a toast is shown instead.
     */
    private void orderAll() {
        List<MusicInfo> tmp = new CopyOnWriteArrayList<>();
        for (MusicInfo musicInfo : musicAdapter.getData()) {
            // 将未点的歌曲放在tmp中
            if (!LocalPlayList.getInstance().
                    containsSerialNo(musicInfo.getSerialNo())) {
                tmp.add(musicInfo);
            }
        }
        if (tmp.isEmpty()) {
            handleEvent(getString(R.string.toast_all_added));
        } else {
            EventBus.getDefault().post(new EventOrderListSong(tmp));
        }
    }

    /**
     * Refreshes the subtitle, then copies the visible page's slice of allSongs into pageSongs, six
     * songs per page. For example, page 3 with 14 cached songs copies indices 12 and 13. The grid
     * and pager are shown again if they were hidden.
     */
    private void refreshPage() {
        refreshCount();

        // Builds the list and adapter here if refreshPage runs before requestFocusIfNeeded has
        // created them.
        if (pageSongs == null) {
            pageSongs = new CopyOnWriteArrayList<>();
            musicAdapter = new MusicsAdapter(getContext(), pageSongs, MusicsAdapter.SongList.LOCAL);
        } else pageSongs.clear();

        int max = mUniformPageBar.getCurrentPage() * 6 > allSongs.size() ?
                allSongs.size() : mUniformPageBar.getCurrentPage() * 6;
        for (int i = (mUniformPageBar.getCurrentPage() - 1) * 6; i < max; i++) {
            pageSongs.add(allSongs.get(i));
        }

        musicAdapter.notifyDataSetHasChanged();
        if (mMusicListView.getVisibility() != View.VISIBLE) {
            mMusicListView.setVisibility(View.VISIBLE);
            mUniformPageBar.show();
            mUniformFillLayer.hide();
        }
    }

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    /**
     * Moving between pages that are already cached only re-slices the cache and does not touch the
     * database.
     */
    @Override
    public void onNextPage(int position, boolean fromLeft) {
        refreshPage();
    }

    /**
     * Loads the next request page using the raw text of the search field.
     */
    @Override
    public void onLoadMore(int requestPage, int pageSizeForSinglePage) {
        loadPage(mKeyboardView.getEtKeywords().getText().toString());
    }

    @Override
    public void onPreviousPage(int cursorPosition, boolean loadingMore) {
        refreshPage();
    }

    /**
     * After the base load, requestFocusIfNeeded builds the grid, keyboard and focus links and
     * starts the first, unfiltered count.
     */
    @Override
    public void loadData(@Nullable Bundle bundle) {
        super.loadData(bundle);
        requestFocusIfNeeded();
    }

    /**
     * Puts the text into the search field that the debouncer was built on, and always reports the
     * action as handled.
     */
    @Override
    public boolean invokeActivityAction(String source, String args) {
        if (mKeyboardView != null && mKeyboardView.getEtKeywords() != null) {
            mKeyboardView.getEtKeywords().setText(source);
        }
        return true;
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_mine_musiclocal;
    }

    /**
     * Receives the debounced text. Empty text turns keyword mode off, and otherwise
     * StringUtils.isKeyword decides. Outside keyword mode, the keyboard's getRealKeywords value is
     * searched instead of the text that was passed in.
     */
    @Override
    public void accept(String query) throws Exception {
        if (!TextUtils.isEmpty(query)) {
            useKeywordMode = StringUtils.isKeyword(query);
        } else {
            useKeywordMode = false;
        }
        debounceSearch(!useKeywordMode ? mKeyboardView.getRealKeywords() : query);
    }

    /**
     * Waits another 300 ms, restarting the wait on each call. Then, on the main thread, it clears
     * the cached songs, resets both the current and request page to 1, and counts matches. While
     * the timer is pending, debounceDisposable is non-null and mergePage discards incoming pages.
     */
    public void debounceSearch(final String query) {

        if (debounceDisposable != null && !debounceDisposable.isDisposed()) {
            debounceDisposable.dispose();
            debounceDisposable = null;
        }

        mLoadingView.setVisibility(View.VISIBLE);
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(notifyInvisible()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // subscribe(Observer) returns nothing, so the handle is kept from onSubscribe.
                debounceDisposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                // Clears debounceDisposable first so that mergePage accepts the results this
                // search is about to produce.
                onComplete();
                // allSongs is still null if no result has arrived yet, and then there is nothing
                // to reset.
                if (allSongs != null) {
                    allSongs.clear();
                    pageSongs.clear();
                    mUniformPageBar.setRequestCurrentPage(1);
                    mUniformPageBar.setCurrentPage(1);
                }
                queryCount(query);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                onComplete();
            }

            @Override
            public void onComplete() {
                debounceDisposable.dispose();
                debounceDisposable = null;
            }
        });
    }

    /**
     * Counts matches for the query on an IO thread after cancelling any earlier count. A positive
     * count loads the request page. Zero, or an error, hides the spinner, blanks the subtitle,
     * clears the cache and shows the empty state.
     */
    public void queryCount(final String query) {
        mLoadingView.setVisibility(View.VISIBLE);
        mUniformFillLayer.hide();

        if (countDisposable != null && !countDisposable.isDisposed()) {
            countDisposable.dispose();
            countDisposable = null;
        }
        countDisposable = Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Long> emitter) throws Exception {
                totalCount = MusicDao.countMusic(query, useKeywordMode);
                emitter.onNext(totalCount);
            }
        }).compose(notifyInvisible()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(@NonNull Long aLong) {
                        onComplete();
                        // Any exception thrown while loading the page or updating the views is
                        // caught and ignored here.
                        try {
                            if (totalCount > 0) {
                                loadPage(query);
                            } else {
                                // 0首时直接刷新UI，不去加载数据，第1页默认情况
                                mLoadingView.setVisibility(View.GONE);
                                refreshCount();
                                if (allSongs != null) allSongs.clear();
                                refreshListState(query);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        onComplete();
                        mLoadingView.setVisibility(View.GONE);
                        refreshCount();
                        if (allSongs != null) allSongs.clear();
                        refreshListState(query);
                    }

                    @Override
                    public void onComplete() {
                        countDisposable.dispose();
                        countDisposable = null;
                    }
                });
    }

    /**
     * Builds the page list and adapter, makes this fragment the focus, click and page listener,
     * and sets up the keyboard and D-pad links before starting the initial count. The page size is
     * set to 6 before queryCount, matching the fixed six-song slices in refreshPage.
     */
    protected void requestFocusIfNeeded() {
        pageSongs = new CopyOnWriteArrayList<>();
        musicAdapter = new MusicsAdapter(getContext(), pageSongs, MusicsAdapter.SongList.LOCAL);
        musicAdapter.setFollowStateInnerFocus(true);
        mMusicListView.setOnItemInnerClickListener(this);
        mMusicListView.setAdapter(musicAdapter);

        allAdd.setOnFocusChangeListener(this);
        mMusicListView.setOnFocusChangeListener(this);
        mUniformPageBar.setAgentFocusChangeListener(this);
        mUniformFillLayer.setAgentFocusChangeListener(this);
        haPlayList.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);

        initKeyboard();

        // link the focus
        linkFocusIds();

        mUniformPageBar.setPageListener(this);
        mUniformPageBar.setPageSize(6);
        queryCount("");
        setupCoverBox(cbMusic);
        setupHeadAction(haPlayList);
        refreshCoverWithOtt();
        refreshPlaylistBadge();
    }

    @OnClick(R.id.tv_add_all)
    public void onClickView(View view) {
        if (view.getId() == R.id.tv_add_all) {
            orderAll();
        }
    }

    @Override
    public void onDestroy() {
        if (searchDebouncer != null) {
            searchDebouncer.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onItemInnerClick(AdapterView<?> parent, View view, int position, long id, View clickView) {
        if (clickView == null) return;
        if (clickView.getId() == R.id.fiv_song_delete) {
            confirmDelete(position);
        } else {
            super.onItemInnerClick(parent, view, position, id, clickView);
        }
    }
}
