/*
 * Runs a combined song and singer search screen driven by key focus. Text typed on the on-screen
 * keyboard (debounced by 300 ms) or a voice action picks a SearchMode, and loadData sends it to
 * the music presenter or the singer presenter depending on the selected tab. The presenters report
 * back through the view callbacks. onRequestPrepared clears the grid and shows a spinner,
 * onProgress updates the page bar and asks for the current page, and showMusicList and showSingers
 * fill the adapters. onRequestSuccess and onRequestFailed both end in refreshAfterData, which
 * shows either the result pages or an empty state with recommendations. Page bar buttons come back
 * through the PageListener methods.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.adapter.SearchPagerAdapter;
import cn.calnovo.karaoke.box.adapter.SingerAdapter;
import cn.calnovo.karaoke.box.api.SearchType;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.net.SingerDetailBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.musiclist2.MusicListPresenterImpl;
import cn.calnovo.karaoke.box.musiclist2.MusicListView;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.singer.SingerListPresenterImpl;
import cn.calnovo.karaoke.box.singer.SingerListView;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.view.BombGridView;
import cn.calnovo.karaoke.box.view.LineBreakLayout;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.ScrollableViewPager;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardView;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.jakewharton.rxbinding2.widget.RxTextView;
import common.base.core.util.NetworkUtils;
import lib.base.core.util.StringUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;

/**
 * The first pager page is the song tab and the second the singer tab; isMusicTab decides which
 * presenter, adapter and page bar each callback touches.
 */
public class MusicSearchMixFragment extends BaseMusicListFragment implements
        MusicListView, SingerListView, PageListener {
    /**
     * SEARCH uses the typed keyword, VOICE_SEARCH uses voiceKeyword through the abbreviation
     * search, and RECOMMEND loads a fixed ranked list when the field is empty; the chosen mode is
     * remembered so paging and tab switches reuse it.
     */
    public enum SearchMode{
        SEARCH,
        RECOMMEND,
        VOICE_SEARCH
    }

    @BindView(R.id.cb_music) CoverBox   cbMusic;
    @BindView(R.id.ha_play_list) HeadAction haPlayList;
    @BindView(R.id.tb_bar) TopicBar mTopicBar;
    @BindView(R.id.lbl_label) LineBreakLayout breakLayout;
    @BindView(R.id.rg_category) RadioGroup categoryGroup;
    @BindView(R.id.recommend_actors_grid_view) BombGridView recommendSingerGridView;
    @BindView(R.id.layout_empty_recommend_music) View recommendMusic;
    @BindView(R.id.layout_empty_recommend_singer) View recommendSinger;
    @BindView(R.id.pv_loading) ProgressView pvLoading;
    @BindView(R.id.rl_content) View rlContentLayout;
    @BindView(R.id.uf_notice) UniformFillLayer ufNotice;
    @BindView(R.id.uf_no_network) UniformFillLayer ufNoNetwork;
    @BindView(R.id.viewpager) ScrollableViewPager viewPager;
    @BindView(R.id.fragment_keyboard) KeyboardView mKeyboardView;

    /**
     * True while the song radio button is checked; every loading path and callback branches on it.
     */
    private boolean         isMusicTab = true;
    /**
     * Last mode passed to loadData; onLoadMore and onCheckedChanged repeat it, so a voice search
     * keeps paging as a voice search.
     */
    private SearchMode      searchMode = SearchMode.RECOMMEND;
    private MusicListPresenterImpl<MusicListView> musicPresenter;
    private SingerListPresenterImpl<SingerListView> singerPresenter;
    private SearchPagerAdapter pagerAdapter;
    private SingerAdapter singerAdapter;
    /**
     * Typed text from the keyboard, or the action string of a voice action; used for song SEARCH
     * and for every singer search.
     */
    private String          keyword;
    /**
     * Abbreviation query from a voice action; kept after use so later pages and tab switches can
     * search with it again.
     */
    private String          voiceKeyword;
    /**
     * Set by a voice action only when both action and data are non-empty; the text watcher reads
     * it to choose VOICE_SEARCH, and loadData clears it once that request is sent.
     */
    private boolean         voicePending;

    /**
     * Shows the total as a subtitle such as "(25)" for 25; zero or a negative count clears the
     * subtitle instead of showing "(0)".
     */
    private void showCount(long count) {
        setTopicText(count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "");
    }

    /**
     * Walks the view tree and makes this fragment the focus listener of every focusable view. A
     * focusable group gets the listener itself and its children are not visited, while a
     * non-focusable group is searched recursively. It runs again on keyboard mode changes so that
     * views present after the change are covered too.
     */
    private void bindFocusListeners(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ViewGroup) {
                if (!view.isFocusable()) {
                    bindFocusListeners((ViewGroup)view);
                }
                else {
                    view.setOnFocusChangeListener(this);
                }
            }
            else {
                if (view.isFocusable()) {
                    view.setOnFocusChangeListener(this);
                }
            }
        }
    }

    /**
     * Records the mode, hides both recommendation panels, then makes exactly one presenter call.
     * The singer tab ignores the mode and always searches by keyword, so an empty field there
     * still sends a singer search. resetIndex is true for a new query and false when paging.
     */
    private void loadData(SearchMode mode, boolean resetIndex, int pageIndex, int pageSize) {
        searchMode = mode;
        recommendMusic.setVisibility(View.GONE);
        recommendSinger.setVisibility(View.GONE);
        if (isMusicTab) {
            switch (mode) {
            case SEARCH:
                musicPresenter.searchMusic(resetIndex, SearchType.MEDIA, keyword, pageIndex, pageSize);
                break;
            case VOICE_SEARCH:
                musicPresenter.searchMusicByAbbr(resetIndex, SearchType.MEDIA, voiceKeyword, pageIndex, pageSize);
                // voiceKeyword stays for paging and tab switches. Only the pending flag is one-shot,
                // so the next text change picks its mode from the typed keyword again.
                voicePending = false;
                break;
            default:
                // On the song tab RECOMMEND loads a fixed ranked list rather than searching, so an
                // empty field still shows songs.
                musicPresenter.loadMusicList(resetIndex, "rank", "playbill", "48", pageIndex, pageSize);
                break;
            }
        }
        else {
            singerPresenter.searchSingerFromServer(resetIndex, keyword, "singer_catagory", "album", "search", pageIndex, pageSize);
        }
    }

    private void setTopicText(CharSequence text){
        mTopicBar.setSubtitle(text);
    }

    /**
     * Creates the presenters and adapters that bindListeners attaches to the grids, so it has to
     * run before bindListeners or those calls dereference null fields.
     */
    private void initAdapters(){
        musicPresenter = new MusicListPresenterImpl<>();
        musicAdapter = new MusicsAdapter(getContext(), new CopyOnWriteArrayList<>(), MusicsAdapter.SongList.SEARCH);
        musicAdapter.setFollowStateInnerFocus(true);
        singerPresenter = new SingerListPresenterImpl<>();
        singerAdapter = new SingerAdapter(this, new CopyOnWriteArrayList(), R.layout.item_singer_list);
        pagerAdapter = new SearchPagerAdapter(getContext());

        // Page sizes differ by tab: six songs per page and four singers per page; these sizes are
        // what the text watcher and tab switches pass to loadData.
        pagerAdapter.getFirstPage().pageBar.setPageSize(6);
        pagerAdapter.getFirstPage().pageBar.setPageListener(this);
        pagerAdapter.getSecondPage().pageBar.setPageSize(4);
        pagerAdapter.getSecondPage().pageBar.setPageListener(this);
    }

    /**
     * Pins D-pad moves on both pages. Each page button goes up to its grid, each grid goes down to
     * its next-page button and up to the play-list header, and right on a grid targets the grid
     * itself, so focus stays put instead of leaving the page.
     */
    private void setFocusNavigation() {
        // Set up focus
        pagerAdapter.getFirstPage().pageBar.getLastPageBtn()
                .setNextFocusUpId(pagerAdapter.getFirstPage().grid.getId());
        pagerAdapter.getFirstPage().pageBar.getNextPageBtn()
                .setNextFocusUpId(pagerAdapter.getFirstPage().grid.getId());
        pagerAdapter.getSecondPage().pageBar.getLastPageBtn()
                .setNextFocusUpId(pagerAdapter.getSecondPage().grid.getId());
        pagerAdapter.getSecondPage().pageBar.getNextPageBtn()
                .setNextFocusUpId(pagerAdapter.getSecondPage().grid.getId());
        // Right from the singer next-page button also points at itself, keeping focus on that
        // button at the right edge.
        pagerAdapter.getSecondPage().pageBar.getNextPageBtn()
                .setNextFocusRightId(pagerAdapter.getSecondPage().pageBar.getNextPageBtn().getId());
        // Set down focus
        pagerAdapter.getFirstPage().grid.setNextFocusDownId(
                pagerAdapter.getFirstPage().pageBar.getNextPageBtn().getId());
        // Set up focus
        pagerAdapter.getFirstPage().grid.setNextFocusUpId(haPlayList.getId());
        // Set right focus
        pagerAdapter.getFirstPage().grid.setNextFocusRightId(pagerAdapter.getFirstPage().grid.getId());

        // Tells the song grid which item takes focus when it is entered. Coming from a page button
        // or the add-all button it picks the last child, so with 6 songs shown that is index 5. If
        // the grid itself holds focus it keeps the selected position, and in any other case it
        // picks item 0.
        pagerAdapter.getFirstPage().grid.setColumnEnquire(() -> {
            View focusView = getFocusedView();
            if (focusView != null) {
                if (focusView.getId() == pagerAdapter.getFirstPage().pageBar.getLastPageBtn().getId()
                    || focusView.getId() == pagerAdapter.getFirstPage().pageBar.getNextPageBtn().getId()
                    || focusView.getId() == pagerAdapter.getFirstPage().addAllButton.getId()) {
                    return pagerAdapter.getFirstPage().grid.getChildCount() - 1;
                } else if (focusView == pagerAdapter.getFirstPage().grid) {
                    return pagerAdapter.getFirstPage().grid.getSelectedItemPosition();
                }
            }
            return 0;
        });

        // Set down focus
        pagerAdapter.getSecondPage().grid.setNextFocusDownId(
                pagerAdapter.getSecondPage().pageBar.getNextPageBtn().getId());
        // Set up focus
        pagerAdapter.getSecondPage().grid.setNextFocusUpId(haPlayList.getId());
        // Set right focus
        pagerAdapter.getSecondPage().grid.setNextFocusRightId(pagerAdapter.getSecondPage().grid.getId());

        // Same rule for the singer grid, whose page has no add-all button; with 4 singers shown,
        // entry from a page button lands on index 3.
        pagerAdapter.getSecondPage().grid.setColumnEnquire(() -> {
            View focusView = getFocusedView();
            if (focusView != null) {
                if (focusView.getId() == pagerAdapter.getSecondPage().pageBar.getLastPageBtn().getId()
                        || focusView.getId() == pagerAdapter.getSecondPage().pageBar.getNextPageBtn().getId()) {
                    return pagerAdapter.getSecondPage().grid.getChildCount() - 1;
                } else if (focusView == pagerAdapter.getSecondPage().grid) {
                    return pagerAdapter.getSecondPage().grid.getSelectedItemPosition();
                }
            }
            return 0;
        });
    }

    /**
     * A keyword passed under MESSAGE_NS pre-fills the search. onCreate runs this before the views
     * exist, and initKeyboard later writes the value into the text field.
     */
    private void readArguments(){
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("MESSAGE_NS")) {
            keyword = bundle.getString("MESSAGE_NS");
        }
    }

    private void initKeyboard() {
        // The phone button stays only when the controller enables it.
        if(!MiStatController.getInstance().isPhoneEnabled()){
            mKeyboardView.hidePhoneButton();
        }
        bindFocusListeners(mKeyboardView);
        mKeyboardView.getEtKeywords().setHint(R.string.songchannel_hint_singerandmusic);
        // Focus moves to the keyboard panel after layout via post; the null check and the catch
        // cover the runnable running after the view is gone.
        mKeyboardView.post(
                () -> {
                    try {
                        if (mKeyboardView != null) {
                            mKeyboardView.focusPanel();
                        }
                    } catch (Exception e) {
                        // the view may already be detached
                    }
                });
        // Of the keyboard events only a mode change is handled, by rebinding the focus listeners.
        mKeyboardView.setOnKeyboardListener(new KeyboardView.OnKeyboardListener() {
            @Override
            public void onClear() {
            }

            @Override
            public void onModeChanged(int mode) {
                bindFocusListeners(mKeyboardView);
            }

            @Override
            public void onInput(String mode, String data) {
            }

            @Override
            public void onDelete() {
            }
        });
        // Writes the pre-filled keyword into the field; the text watcher subscribed later in
        // bindListeners picks it up, because RxTextView.textChanges emits the current text on
        // subscription.
        if (mKeyboardView.getEtKeywords() != null
                && !TextUtils.isEmpty(keyword)) {
            mKeyboardView.getEtKeywords().setTag(keyword);
            mKeyboardView.getEtKeywords().setText(keyword);
        }
    }

    /**
     * Attaches both presenters to this view, wires focus, click and navigation listeners, then
     * starts the debounced text watcher that issues every new search.
     */
    private void bindListeners(){
        musicPresenter.attachView(this);
        singerPresenter.attachView(this);
        haPlayList.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);
        pagerAdapter.getFirstPage().grid.setOnFocusChangeListener(this);
        pagerAdapter.getSecondPage().grid.setOnFocusChangeListener(this);
        pagerAdapter.getFirstPage().pageBar.setAgentFocusChangeListener(this);
        pagerAdapter.getSecondPage().pageBar.setAgentFocusChangeListener(this);
        categoryGroup.setOnFocusChangeListener(this);
        pagerAdapter.getFirstPage().addAllButton.setOnFocusChangeListener(this);
        pagerAdapter.getFirstPage().addAllButton.setOnClickListener(v -> addAllClick());
        pagerAdapter.getFirstPage().grid.setAdapter(musicAdapter);
        pagerAdapter.getFirstPage().grid.setOnItemInnerClickListener(this);
        pagerAdapter.getSecondPage().grid.setAdapter(singerAdapter);
        // A null item opens nothing; otherwise the click is tracked with the singer id and the
        // song list for that singer opens.
        pagerAdapter.getSecondPage().grid.setOnItemClickListener((parent, view, position, id) -> {
            SingerDetailBean.SingerBean singer = (SingerDetailBean.SingerBean) singerAdapter.getItem(position);
            if (singer == null) {
                return;
            }
            TrackReporter.reportEvent(TrackType.filter_media_actor,singer.getId());
            openActivityWithBundle(MusicsFragment.class,
                    MusicsFragment.newArguments(
                            singer.getNameNorm(), singer.getNs(), singer.getType(), singer.getId()));
        });
        recommendSingerGridView.setCanScaleable(false);
        recommendSingerGridView.setOnFocusChangeListener(this);
        setFocusNavigation();
        initKeyboard();
        // Swiping is disabled, so the page changes only through setCurrentItem in
        // onCheckedChanged.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollable(false);
        // Key presses within 300 ms of each other yield a single search, and the handler runs on
        // the main thread because it touches views. On subscription the current text is emitted,
        // so an empty field gives an initial RECOMMEND load.
        disposables.add(RxTextView.textChanges(mKeyboardView.getEtKeywords())
                .debounce(300L,
                        TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        charSequence -> {
                            // The keyword is read from the keyboard view rather than from the
                            // emitted text.
                            keyword = mKeyboardView.getRealKeywords();
                            // A pending voiceKeyword takes priority over the typed text. loadData
                            // clears the pending flag after use, so only the first debounced change
                            // after a voice action runs the abbreviation search. Later changes fall
                            // back to SEARCH, or to RECOMMEND when the field is empty.
                            SearchMode mode =
                                    voicePending && StringUtils.isNotEmpty(voiceKeyword) ? SearchMode.VOICE_SEARCH
                                            : TextUtils.isEmpty(keyword)
                                                    ? SearchMode.RECOMMEND
                                                    : SearchMode.SEARCH;
                            // Every new query restarts both page bars at page 1, so a later tab
                            // switch also begins on the first page.
                            pagerAdapter.getFirstPage().pageBar.setRequestCurrentPage(1);
                            pagerAdapter.getSecondPage().pageBar.setRequestCurrentPage(1);
                            // Always a fresh query (resetIndex true, page 1), sized by the active
                            // tab's page bar: 6 for songs, 4 for singers.
                            loadData(
                                    mode,
                                    true,
                                    1,
                                    isMusicTab ?
                                            pagerAdapter.getFirstPage().pageBar.getRequestPageSize() :
                                            pagerAdapter.getSecondPage().pageBar.getRequestPageSize());
                        }));
    }

    /**
     * Leaves focus alone while the user is on the keyboard, a page bar, the category radios, the
     * header actions or add-all, so results arriving during typing don't pull focus away.
     * Otherwise it focuses the active grid, or the play-list header when that grid is empty.
     */
    private void focusFirstItem(){
        if (mKeyboardView.getFocusedChild() != null
                || pagerAdapter.getFirstPage().pageBar.getFocusedChild() != null
                || pagerAdapter.getSecondPage().pageBar.getFocusedChild() != null
                || categoryGroup.hasFocus()
                || haPlayList.hasFocus()
                || cbMusic.hasFocus()
                || pagerAdapter.getFirstPage().addAllButton.hasFocus()) {
            //不需响应
            return;
        }
        requestFocusDelayed(
                isMusicTab
                        ? musicAdapter.isEmpty()
                                ? haPlayList : pagerAdapter.getFirstPage().grid
                        : singerAdapter.isEmpty()
                                ? haPlayList : pagerAdapter.getSecondPage().grid);
    }

    /**
     * Shared end of every request, successful or failed. It hides the spinner, chooses the empty
     * state or the results by whether the active adapter is empty, then tries to move focus.
     */
    private void refreshAfterData(){
        dismissProgressDialog();
        if (isMusicTab ? musicAdapter.isEmpty() : singerAdapter.isEmpty()) {
            showCount(0);
            // Hides the pager and the active tab's page controls before the empty-state layers are
            // shown.
            requestFocusIfNeeded();
            showEmptyState();
        } else {
            hideRecommend();
            showResults();
        }
        focusFirstItem();
    }

    @Override
    protected View getDefaultFocusView() {
        return haPlayList;
    }

    @Override
    public synchronized void dismissProgressDialog() {
        pvLoading.hide();
    }

    /**
     * The presenter reports the current page and total count. The total becomes the subtitle, the
     * page bar is updated, and then the page the bar now holds as current is requested with the
     * bar's page size.
     */
    @Override
    public void onProgress(int current, int total) {
        showCount(total);
        if(isMusicTab){
            pagerAdapter.getFirstPage().pageBar.updatePageInfo(current, total);
            musicPresenter.loadPage(pagerAdapter.getFirstPage().pageBar.getCurrentPage(), pagerAdapter.getFirstPage().pageBar.getPageSize());
        }else{
            pagerAdapter.getSecondPage().pageBar.updatePageInfo(current, total);
            singerPresenter.showSingerPage(pagerAdapter.getSecondPage().pageBar.getCurrentPage(), pagerAdapter.getSecondPage().pageBar.getPageSize());
        }
    }

    /**
     * The page bar has already moved its current page; this only asks the active presenter for
     * that page.
     */
    @Override
    public void onNextPage(int pageCount, boolean init) {
        if(isMusicTab){
            musicPresenter.loadPage(pagerAdapter.getFirstPage().pageBar.getCurrentPage(), pagerAdapter.getFirstPage().pageBar.getPageSize());
        }else{
            singerPresenter.showSingerPage(pagerAdapter.getSecondPage().pageBar.getCurrentPage(), pagerAdapter.getSecondPage().pageBar.getPageSize());
        }
    }


    /**
     * Voice entry point: action becomes the visible text and data the abbreviation query, and the
     * method always returns true. Only when the field exists and both strings are non-empty is the
     * flag set and the text written, which lets the debounced watcher run a VOICE_SEARCH.
     */
    @Override
    public boolean checkActivityAction(String action, String data) {
        keyword = action;
        voiceKeyword = data;
        // searchMode changes even when the text is not written, so a later page or tab switch
        // reuses VOICE_SEARCH with this voiceKeyword.
        searchMode = SearchMode.VOICE_SEARCH;
        if (mKeyboardView.getEtKeywords() != null
            && !TextUtils.isEmpty(action)
            && !TextUtils.isEmpty(data)) {
            // Set before setText so the flag is already true when the debounced change is handled.
            voicePending = true;
            mKeyboardView.getEtKeywords().setTag(action);
            mKeyboardView.getEtKeywords().setText(action);
        }
        return true;
    }

    /**
     * Collects the shown songs whose serial number is not yet in the local play list and orders
     * them as one event; if every song is already there, a toast says so instead.
     */
    public void addAllClick() {
        List<MusicListInfoBean.MusicInfo> musics = new CopyOnWriteArrayList<>();
        for (MusicListInfoBean.MusicInfo music : musicAdapter.getData()) {
            if (!LocalPlayList.getInstance().containsSerialNo(music.getSerialNo())) {
                musics.add(music);
            }
        }
        if (musics.isEmpty()) {
            EventUtils.showToast(R.string.toast_all_added);
        } else {
            EventUtils.post(new EventOrderListSong(musics));
        }
    }

    /**
     * Paging repeats the last mode with resetIndex false, so the presenter keeps the current query
     * rather than starting a new one.
     */
    @Override
    public void onLoadMore(int pageIndex, int pageSize) {
        loadData(searchMode, false, pageIndex, pageSize);
    }

    @Override
    public void onPreviousPage(int pageCount, boolean last) {
        if(isMusicTab){
            musicPresenter.loadPage(pagerAdapter.getFirstPage().pageBar.getCurrentPage(), pagerAdapter.getFirstPage().pageBar.getPageSize());
        }else{
            singerPresenter.showSingerPage(pagerAdapter.getSecondPage().pageBar.getCurrentPage(), pagerAdapter.getSecondPage().pageBar.getPageSize());
        }
    }

    /**
     * Listener wiring runs after the base class's own loading.
     */
    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        bindListeners();
    }

    /**
     * Song results that arrive after the user switched to the singer tab are dropped.
     */
    @Override
    public void showMusicList(List<MusicListInfoBean.MusicInfo> musics) {
        if (isMusicTab) {
            musicAdapter.clear();
            musicAdapter.addAll(musics);
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same handling as checkActivityAction: sets keyword, voiceKeyword and VOICE_SEARCH, writes
     * the text only when both strings are non-empty, and always returns true.
     */
    @Override
    public boolean invokeActivityAction(String action, String data) {
        keyword = action;
        voiceKeyword = data;
        searchMode = SearchMode.VOICE_SEARCH;
        if (mKeyboardView.getEtKeywords() != null
                && !TextUtils.isEmpty(action)
                && !TextUtils.isEmpty(data)) {
            voicePending = true;
            mKeyboardView.getEtKeywords().setTag(action);
            mKeyboardView.getEtKeywords().setText(action);
        }
        return true;
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_music_search_mix;
    }

    /**
     * Singer results that arrive while the song tab is active are dropped.
     */
    @Override
    public void showSingers(List<SingerDetailBean.SingerBean> singers) {
        if (!isMusicTab) {
            singerAdapter.clear();
            singerAdapter.addAll(singers);
            singerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public synchronized void showEmptyProgress() {
        pvLoading.setMessage("");
        pvLoading.show();
    }

    /**
     * Only hides views: the pager, plus the song page's add-all button and page bar or the singer
     * page bar. INVISIBLE keeps their layout space, so the page does not shift when they return.
     */
    public void requestFocusIfNeeded() {
        viewPager.setVisibility(View.INVISIBLE);
        if(isMusicTab)
        {
            pagerAdapter.getFirstPage().addAllButton.setVisibility(View.INVISIBLE);
            pagerAdapter.getFirstPage().pageBar.hide();
        }
        else
        {
            pagerAdapter.getSecondPage().pageBar.hide();
        }

    }

    /**
     * Removes every empty-state layer; the content area is made visible again only if the
     * no-network layer had hidden it.
     */
    public void hideRecommend() {
        recommendSinger.setVisibility(View.GONE);
        recommendMusic.setVisibility(View.GONE);
        ufNotice.hide();
        if (ufNoNetwork.isShowing()) {
            ufNoNetwork.hide();
            rlContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the header cover box and play-list action with their badge, then builds presenters
     * and adapters.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCoverBox(cbMusic);
        setupHeadAction(haPlayList);
        refreshCoverWithOtt();
        refreshPlaylistBadge();
        initAdapters();
    }

    /**
     * Runs for the button that gets checked and for the one that loses its check, but only a
     * checked button changes isMusicTab. Pending presenter work is cancelled by clearing both
     * disposables, then the matching page is shown and reloaded from page 1 with the remembered
     * mode.
     */
    @OnCheckedChanged(value = {R.id.rb_search_music, R.id.rb_search_singer})
    public void onCheckedChanged(RadioButton view, boolean checked) {
        if (checked) {
            isMusicTab = view.getId() == R.id.rb_search_music;
        }
        musicPresenter.getDisposables().clear();
        singerPresenter.getDisposables().clear();
        hideRecommend();
        if(isMusicTab){
            viewPager.setCurrentItem(0);
            // While the page's views are not ready, the page is only displayed and no request is
            // sent.
            if (!pagerAdapter.getFirstPage().isReady()) {
                return;
            }
            pagerAdapter.getFirstPage().pageBar.setRequestCurrentPage(1);
            loadData(searchMode, true, 1, pagerAdapter.getFirstPage().pageBar.getRequestPageSize());
        }else{
            viewPager.setCurrentItem(1);
            if (!pagerAdapter.getSecondPage().isReady()) {
                return;
            }
            pagerAdapter.getSecondPage().pageBar.setRequestCurrentPage(1);
            loadData(searchMode, true, 1, pagerAdapter.getSecondPage().pageBar.getRequestPageSize());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroy() {
        // Presenters are detached before super.onDestroy, so their callbacks stop reaching this
        // fragment's views.
        musicPresenter.detachView();
        singerPresenter.detachView();
        super.onDestroy();
    }

    /**
     * A failed load-more rolls the active bar back to the page that was actually loaded, so it
     * doesn't point at a page that never arrived; then the same empty-or-results handling as on
     * success runs.
     */
    @Override
    public void onRequestFailed(int errorcode, String message) {
        if(isMusicTab){
            if (pagerAdapter.getFirstPage().pageBar.isLoadingMore()) {
                pagerAdapter.getFirstPage().pageBar.rollbackRequestPage();
            }
        }else{
            if (pagerAdapter.getSecondPage().pageBar.isLoadingMore()) {
                pagerAdapter.getSecondPage().pageBar.rollbackRequestPage();
            }
        }
        refreshAfterData();
    }

    /**
     * For a fresh query (refresh true) the active adapter and page bar are emptied at once, so
     * stale results don't show while waiting; when paging, the old page stays. In both cases the
     * empty-state layers are hidden and the spinner is shown.
     */
    @Override
    public void onRequestPrepared(boolean refresh) {
        if (refresh) {
            if (isMusicTab) {
                musicAdapter.clear();
                musicAdapter.notifyDataSetChanged();
                pagerAdapter.getFirstPage().pageBar.updatePageInfo(0, 0);
            } else {
                singerAdapter.clear();
                singerAdapter.notifyDataSetChanged();
                pagerAdapter.getSecondPage().pageBar.updatePageInfo(0, 0);
            }
            requestFocusIfNeeded();
        }
        hideRecommend();
        showEmptyProgress();
    }

    @Override
    public void onRequestSuccess() {
        refreshAfterData();
    }

    /**
     * Reverses requestFocusIfNeeded for the active tab once a request returned items.
     */
    public void showResults() {
        viewPager.setVisibility(View.VISIBLE);
        if (isMusicTab) {
            pagerAdapter.getFirstPage().addAllButton.setVisibility(View.VISIBLE);
            pagerAdapter.getFirstPage().pageBar.show();
        } else {
            pagerAdapter.getSecondPage().pageBar.show();
        }
    }

    /**
     * Offline, the content is hidden and the no-network layer is shown. Online, a notice appears,
     * the QR variant when the active presenter has a URL and the plain one otherwise, together
     * with the active tab's recommendation panel filled from that presenter's recommend list.
     */
    public void showEmptyState() {
        boolean online = NetworkUtils.isConnected(getContext());
        if (online) {
            if (isMusicTab) {
                if (TextUtils.isEmpty(musicPresenter.getUrl())) {
                    ufNotice.show(LayerType.NO_DATA, getString(R.string.empty_noactors_bysearch));
                } else {
                    ufNotice.show(LayerType.NO_DATA_QR, getString(R.string.search_category_empty), musicPresenter.getUrl());
                }
                recommendMusic.setVisibility(View.VISIBLE);

                if (musicPresenter.getRecommendList().size() > 0) {
                    List<String> musicNames = new ArrayList<>();
                    for (MusicListInfoBean.MusicInfo musicInfo : musicPresenter
                            .getRecommendList()) {
                        musicNames.add(musicInfo.getNameNorm());
                    }
                    // Labels are the normalised song names in recommend list order, which the
                    // click handler relies on to map an index back to a song.
                    breakLayout.addLabels(musicNames, false);
                    breakLayout.setChildFocusChangeListener(this);
                    breakLayout.setOnItemClickListener(
                            (parentView, childIndex) -> {
                                // Clicking label i orders recommend list item i with TOP_PLAY, so
                                // clicking the third label orders the third recommended song.
                                EventBus.getDefault().post(
                                        new EventOrderSong(
                                                EventOrderSong.OrderType.TOP_PLAY,
                                                musicPresenter
                                                        .getRecommendList()
                                                        .get(childIndex)));
                            });
                    // Edge focus is set in a post, after layout has placed the labels. Right and
                    // bottom edge labels trap focus on themselves, and top edge labels go up to
                    // the category radios.
                    breakLayout.post(
                            () -> {
                                for (View view : breakLayout.getRightSideViews()) {
                                    view.setNextFocusRightId(view.getId());
                                }
                                for (View view : breakLayout.getTopSideViews()) {
                                    view.setNextFocusUpId(categoryGroup.getId());
                                }
                                for (View view : breakLayout.getBottomSideViews()) {
                                    view.setNextFocusDownId(view.getId());
                                }
                            });
                }
            } else {
                if (TextUtils.isEmpty(singerPresenter.getUrl())) {
                    ufNotice.show(LayerType.NO_DATA, getString(R.string.empty_noactors_bysearch));
                } else {
                    ufNotice.show(LayerType.NO_DATA_QR, getString(R.string.search_category_empty), singerPresenter.getUrl());
                }
                recommendSinger.setVisibility(View.VISIBLE);

                if (singerPresenter.getRecommendList().size() > 0) {

                    // Each empty result builds a new adapter backed directly by the presenter's
                    // recommend list, and the click handler reads the same list by position.
                    recommendSingerGridView.setAdapter(
                            new SingerAdapter(
                                    this,
                                    singerPresenter.getRecommendList(),
                                    R.layout.item_singer_recommend));
                    recommendSingerGridView.setOnItemClickListener(
                            (parent, view, position, id) -> {
                                SingerDetailBean.SingerBean singer =
                                        singerPresenter.getRecommendList().get(position);
                                if (singer == null) {
                                    return;
                                }
                                TrackReporter.reportEvent(TrackType.filter_media_actor,singer.getId());
                                openActivityWithBundle(
                                        MusicsFragment.class,
                                        MusicsFragment.newArguments(
                                                singer.getNameNorm(),
                                                singer.getNs(),
                                                singer.getType(),
                                                singer.getId()));
                            });
                    // The recommended singers grid follows the same edges: up to the category
                    // radios, while down and right stay on the grid.
                    recommendSingerGridView.setNextFocusUpId(categoryGroup.getId());
                    recommendSingerGridView.setNextFocusDownId(recommendSingerGridView.getId());
                    recommendSingerGridView.setNextFocusRightId(recommendSingerGridView.getId());
                }
            }

        } else {
            rlContentLayout.setVisibility(View.INVISIBLE);
            ufNoNetwork.show(LayerType.NO_NET);
        }
    }
}
