/*
 * Runs the song-search screen: typed or voice input on the on-screen keyboard picks a search mode,
 * and the presenter fetches matching songs or, with no keywords, a ranking list. Presenter
 * callbacks (onRequestPrepared, onRequestSuccess, onRequestFailed, onProgress, showMusicList)
 * drive the loading indicator, empty notice, page bar and song grid. Page-bar callbacks ask the
 * presenter for one page, while onLoadMore re-issues the last mode with new offsets. The keyword
 * fields and searchMode are shared by the text subscription, the voice entry points and
 * onLoadMore. onCreate must build the presenter and read arguments before loadData attaches the
 * view and subscribes to text changes.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.api.SearchType;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.musiclist2.MusicListPresenterImpl;
import cn.calnovo.karaoke.box.musiclist2.MusicListView;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.keyboard.KeyboardView;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import common.base.core.util.NetworkUtils;
import lib.base.core.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MusicSearchFragment extends BaseMusicListFragment implements MusicListView, PageListener {
    @BindView(R.id.fragment_keyboard)
    KeyboardView mKeyboardView;

    @BindView(R.id.fsm_content)
    FocusStateMultiColumnView fsmContent;
    @BindView(R.id.up_bar)
    UniformPageBar upBar;
    @BindView(R.id.uf_notice)
    UniformFillLayer ufNotice;

    @BindView(R.id.ha_play_list)
    HeadAction haPlayList;
    @BindView(R.id.tb_bar)
    TopicBar mTopicBar;
    @BindView(R.id.tv_add_all)
    View allAdd;
    @BindView(R.id.cb_music)
    CoverBox cbMusic;
    @BindView(R.id.pv_loading)
    ProgressView pvLoading;
    private MusicListPresenterImpl<MusicListView> musicListPresenter;
    /**
     * searchKeywords holds the typed, argument or voice action text. voiceKeywords holds voice
     * content waiting for the next settled text change, which consumes it.
     */
    private String searchKeywords, voiceKeywords;
    /**
     * Voice content used by the running voice query, reused for its later pages after
     * voiceKeywords has been cleared.
     */
    private String activeVoiceKeywords;
    /**
     * Last dispatched mode, starting as RECOMMEND; onLoadMore repeats it.
     */
    private SearchMode searchMode = SearchMode.RECOMMEND;

    private void setCountLabel(long count) {
        // A count of 12 yields "(12)"; zero or a negative count clears the subtitle.
        setTopicText(count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "");
    }

    // Registers this fragment as focus listener on every focusable descendant
    private void setFocusListeners(ViewGroup rootView) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            // A focusable ViewGroup gets the listener itself and its children are not visited; a
            // non-focusable ViewGroup is searched recursively; non-focusable plain views are
            // skipped.
            if ((child instanceof ViewGroup && !child.isFocusable())) {
                setFocusListeners((ViewGroup) child);
            } else if (child.isFocusable()) {
                child.setOnFocusChangeListener(this);
            }
        }
    }

    /**
     * action true starts a new query and false appends more; ignore and pageSize go straight to
     * the presenter, as 1 and the requested page size from a text change, or as oldSize and
     * newSize from onLoadMore.
     */
    private void search(SearchMode mode, boolean action, int ignore, int pageSize) {
        // Stored before dispatch so onLoadMore can re-issue the same mode later.
        searchMode = mode;
        switch (searchMode) {
            case SEARCH:
                musicListPresenter.searchMusic(action, SearchType.MEDIA, searchKeywords, ignore, pageSize);
                break;
            case VOICE_SEARCH:
                // Pending voice keywords are taken by the new query only and kept for its later
                // pages, so the next settled text change falls back to a typed search or the ranking.
                if (action) {
                    activeVoiceKeywords = voiceKeywords;
                    voiceKeywords = null;
                }
                musicListPresenter.searchMusicByAbbr(action, SearchType.MEDIA, activeVoiceKeywords, ignore, pageSize);
                break;
            default:
                // No keywords: show the ranking playbill
                musicListPresenter.loadMusicList(action, "rank", "playbill", "48", ignore, pageSize);
                break;
        }
    }

    private void setTopicText(CharSequence charSequence) {
        mTopicBar.setSubtitle(charSequence);
    }

    private void initAdapter() {
        musicListPresenter = new MusicListPresenterImpl<>();
        musicAdapter = new MusicsAdapter(getContext(), new CopyOnWriteArrayList<>(), MusicsAdapter.SongList.SEARCH);
        musicAdapter.setFollowStateInnerFocus(true);
    }

    private void initFocusLinks() {
        // Up from either page button and down from the grid link the grid with the page bar.
        upBar.getLastPageBtn().setNextFocusUpId(fsmContent.getId());
        upBar.getNextPageBtn().setNextFocusUpId(fsmContent.getId());
        fsmContent.setNextFocusDownId(upBar.getNextPageBtn().getId());

        fsmContent.setNextFocusUpId(haPlayList.getId());
        // Right from the grid targets the grid itself, so this link never moves focus out
        // sideways.
        fsmContent.setNextFocusRightId(fsmContent.getId());
        // Chooses the grid position that receives focus when entering the grid
        fsmContent.setColumnEnquire(() -> {
            View focused = getFocusedView();
            if (focused != null) {
                int position = 0;
                // Arriving from a page button or add-all selects the last child, so six visible
                // items give position 5. Focus already in the grid keeps its selection, and any
                // other source gives 0.
                if (focused.getId() == upBar.getLastPageBtn().getId() || focused.getId() == upBar.getNextPageBtn().getId() || focused.getId() == allAdd.getId()) {
                    position = fsmContent.getChildCount() - 1;
                } else if (focused == fsmContent) {
                    position = fsmContent.getSelectedItemPosition();
                }
                return position;
            }
            return 0;
        });
    }

    private void readArguments() {
        Bundle args = getArguments();
        // A "MESSAGE_NS" argument prefills the keywords; initListeners later writes them into the
        // edit text, which starts a search.
        if (args != null && args.containsKey("MESSAGE_NS")) {
            searchKeywords = args.getString("MESSAGE_NS");
        }
    }

    private void initKeyboard() {
        // The phone button stays only when MiStatController reports fullscreen.
        if (!MiStatController.getInstance().isFullscreen()) {
            mKeyboardView.hidePhoneButton();
        }
        // Repeated in onModeChanged so keys shown after a mode switch also report focus changes.
        setFocusListeners(mKeyboardView);
        mKeyboardView.getEtKeywords().setHint(R.string.songchannel_hint_singerandmusic);

        // Posted so panel focus is requested after the view is attached; the null check covers
        // bindings cleared before the runnable runs, and any exception is swallowed.
        mKeyboardView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mKeyboardView != null) {
                        mKeyboardView.focusPanel();
                    }
                } catch (Exception e) {
                }
            }
        });
        mKeyboardView.setOnKeyboardListener(new KeyboardView.OnKeyboardListener() {
            @Override
            public void onModeChanged(int mode) {
                setFocusListeners(mKeyboardView);
            }

            @Override
            public void onInput(String currentText, String newText) {

            }

            @Override
            public void onClear() {

            }

            @Override
            public void onDelete() {

            }
        });
    }

    private void initListeners() {
        allAdd.setOnFocusChangeListener(this);
        haPlayList.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);


        // Must precede the text subscription, whose first emission already calls the presenter.
        musicListPresenter.attachView(this);
        // Six songs per page.
        upBar.setPageSize(6);
        upBar.setPageListener(this);

        // Restarts the search from the first page once typing settles
        disposables.add(RxTextView.textChanges(mKeyboardView.getEtKeywords())
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // RxBinding emits the current text on subscribe, so an empty box shows the
                        // ranking about 300 ms after load. The keywords come from the keyboard
                        // view, not from the emitted sequence.
                        searchKeywords = mKeyboardView.getRealKeywords();
                        SearchMode mode;
                        // Pending voice content outranks typed text.
                        if (StringUtils.isNotEmpty(voiceKeywords)) {
                            mode = SearchMode.VOICE_SEARCH;
                        } else {
                            mode = TextUtils.isEmpty(searchKeywords) ? SearchMode.RECOMMEND : SearchMode.SEARCH;
                        }
                        // A new query always restarts the page bar at page 1.
                        upBar.setRequestCurrentPage(1);
                        search(mode, true, 1, upBar.getRequestPageSize());
                    }
                }));
        fsmContent.setAdapter(musicAdapter);
        fsmContent.setOnItemInnerClickListener(this);
        fsmContent.setOnFocusChangeListener(this);
        initFocusLinks();
        initKeyboard();
        // Setting the text fires the debounced subscription, which searches with these keywords.
        if (mKeyboardView.getEtKeywords() != null && !TextUtils.isEmpty(searchKeywords)) {
            mKeyboardView.getEtKeywords().setTag(searchKeywords);
            mKeyboardView.getEtKeywords().setText(searchKeywords);
        }
    }

    private void restoreFocus() {
        // Focus is moved only when no part of the screen holds it; an empty list sends it to the
        // playlist action, otherwise to the grid.
        if (mKeyboardView.getFocusedChild() == null && fsmContent.getFocusedChild() == null
                && upBar.getFocusedChild() == null && !haPlayList.hasFocus() && !cbMusic.hasFocus()
                && !allAdd.hasFocus()) {
            requestFocusDelayed(musicAdapter.isEmpty() ? haPlayList : fsmContent);
        }
    }

    private void refreshContent() {
        dismissProgressDialog();
        // Empty results clear the count, hide the page bar, make the grid and add-all invisible
        // and show the notice; non-empty results reverse this.
        if (musicAdapter.isEmpty()) {
            setCountLabel(0);
            resetPage();
            requestFocusIfNeeded();
            showEmptyNotice();
        } else {
            hideNotice();
            refreshPageBar();
            showContent();
        }
        restoreFocus();
    }

    @Override
    protected View getDefaultFocusView() {
        return haPlayList;
    }

    @Override
    public synchronized void dismissProgressDialog() {
        pvLoading.hide();
    }

    @Override
    public void goBack() {

    }

    @Override
    public void onProgress(int total, int progress) {
        // The progress value becomes the count label, and the current page is loaded only after
        // the page bar knows the new totals.
        setCountLabel(progress);
        upBar.updatePageInfo(total, progress);
        musicListPresenter.loadPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void onNextPage(int currentPage, boolean pageChanged) {
        musicListPresenter.loadPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public boolean checkActivityAction(String action, String content) {
        // action becomes the keywords and edit text, content the pending voice keywords. Writing
        // the text starts a VOICE_SEARCH via the text subscription; if either string is empty
        // nothing is written, and the voice content waits for the next text change.
        this.searchKeywords = action;
        this.voiceKeywords = content;
        searchMode = SearchMode.VOICE_SEARCH;
        if (mKeyboardView.getEtKeywords() != null && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(content)) {
            mKeyboardView.getEtKeywords().setTag(action);
            mKeyboardView.getEtKeywords().setText(action);
        }
        return true;
    }

    @OnClick(R.id.tv_add_all)
    public void addAllClick() {
        // Keeps only songs whose serial number is not yet in the local play list; if none remain a
        // toast is shown, otherwise the rest are posted as one order event.
        List<MusicListInfoBean.MusicInfo> data = new CopyOnWriteArrayList<>();
        for (MusicListInfoBean.MusicInfo musicInfo : musicAdapter.getData()) {
            if (!LocalPlayList.getInstance().containsSerialNo(musicInfo.getSerialNo()))
                data.add(musicInfo);
        }
        if (data.isEmpty()) {
            EventUtils.showToast(R.string.toast_all_added);
        } else {
            EventUtils.post(new EventOrderListSong(data));
        }
    }

    @Override
    public void onLoadMore(int oldSize, int newSize) {
        // Continues the last mode with action false, so a voice search keeps activeVoiceKeywords.
        search(searchMode, false, oldSize, newSize);
    }

    @Override
    public void onPreviousPage(int currentPage, boolean pageChanged) {
        musicListPresenter.loadPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void loadData(@Nullable Bundle bundle) {
        super.loadData(bundle);
        initListeners();
    }

    @Override
    public void showMusicList(List<MusicListInfoBean.MusicInfo> musicInfoList) {
        // Replaces the shown songs instead of appending.
        musicAdapter.clear();
        musicAdapter.addAll(musicInfoList);
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean invokeActivityAction(String action, String content) {
        this.searchKeywords = action;
        this.voiceKeywords = content;
        searchMode = SearchMode.VOICE_SEARCH;
        // Same behaviour as checkActivityAction.
        if (mKeyboardView.getEtKeywords() != null && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(content)) {
            mKeyboardView.getEtKeywords().setTag(action);
            mKeyboardView.getEtKeywords().setText(action);
        }
        return true;
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_music_search;
    }

    @Override
    public synchronized void showEmptyProgress() {
        pvLoading.setMessage("");
        pvLoading.show();
    }

    public void requestFocusIfNeeded() {
        // Hides the grid and add-all button without removing their space; visibility is written
        // only when it differs.
        if (fsmContent.getVisibility() != View.INVISIBLE) {
            fsmContent.setVisibility(View.INVISIBLE);
        }
        if (allAdd.getVisibility() != View.INVISIBLE) {
            allAdd.setVisibility(View.INVISIBLE);
        }
    }

    public void hideNotice() {
        ufNotice.hide();
    }

    public void resetPage() {
        upBar.hide();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCoverBox(cbMusic);
        setupHeadAction(haPlayList);
        refreshCoverWithOtt();
        refreshPlaylistBadge();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
        // Keywords must be read before loadData writes them into the edit text.
        readArguments();
    }

    @Override
    public void onDestroy() {
        // Detached before the superclass teardown so presenter results stop reaching this view.
        musicListPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onRequestFailed(int responseCode, String message) {
        // The requested page is rolled back so the bar matches the songs still shown; a message
        // dialog is added only when the network is down.
        upBar.rollbackRequestPage();
        refreshContent();
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            DialogManager.getInstance().showMessage(getContext(), getString(R.string.nonetwork_connect));
        }
    }

    @Override
    public void onRequestPrepared(boolean reloading) {
        // A reload empties the grid and zeroes the page info before the spinner appears; an empty
        // list also hides the page bar.
        if (reloading) {
            musicAdapter.clear();
            musicAdapter.notifyDataSetChanged();
            upBar.updatePageInfo(0, 0);
        }
        if (musicAdapter.isEmpty()) {
            resetPage();
        }
        hideNotice();
        showEmptyProgress();
    }

    @Override
    public void onRequestSuccess() {
        refreshContent();
    }

    public void showContent() {
        if (fsmContent.getVisibility() != View.VISIBLE) {
            fsmContent.setVisibility(View.VISIBLE);
        }
        if (allAdd.getVisibility() != View.VISIBLE) {
            allAdd.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyNotice() {
        // The notice tells a missing network apart from an empty result.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            ufNotice.show(LayerType.NO_DATA, getString(R.string.empty_nomusic));
        } else {
            ufNotice.show(LayerType.NO_NET, getString(R.string.network_lose));
        }
    }

    public void refreshPageBar() {
        upBar.show();
    }

    public static enum SearchMode {
        SEARCH,
        RECOMMEND,
        VOICE_SEARCH
    }
}
