/*
 * Shows a paged song list for one source, chosen by the namespace, type and id in the arguments,
 * and renders it in a focusable grid. onCreate builds the adapter and presenter and reads the
 * arguments; loadData then attaches the presenter and requests page 1. The presenter drives the
 * screen through onRequestPrepared, showMusicList, onRequestSuccess and onRequestFailed, and
 * UniformPageBar turns paging keys into presenter.showPage or onLoadMore calls. After each
 * request, refreshContent switches between the grid and an empty or no-network notice and settles
 * focus.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.musiclist.MusicListPresenterImpl;
import cn.calnovo.karaoke.box.musiclist.MusicListView;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import common.base.core.util.NetworkUtils;
import lib.log.core.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicsFragment extends BaseMusicListFragment implements MusicListView, PageListener {

    @BindView(R.id.fsm_content)
    FocusStateMultiColumnView fsmContent;
    @BindView(R.id.up_bar)
    UniformPageBar upBar;
    @BindView(R.id.uf_notice)
    UniformFillLayer ufNotice;
    @BindView(R.id.tb_bar)
    TopicBar mTopicBar;
    @BindView(R.id.ha_play_list)
    HeadAction haPlayList;
    @BindView(R.id.cb_music)
    CoverBox cbMusic;
    @BindView(R.id.pv_loading)
    ProgressView pvLoading;
    @BindView(R.id.tv_add_all)
    View allAdd;
    /**
     * Filled in readArguments; a key missing from the bundle leaves its field null, and the three
     * message fields are passed unchanged to every load request.
     */
    private String title, messageNs, messageType, messageId;
    private MusicListPresenterImpl<MusicListView> presenter;

    /**
     * readArguments looks for exactly these four keys, so a bundle built any other way must use
     * the same names.
     */
    public static Bundle newArguments(String title, String messageNs, String messageType, String messageId) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("MESSAGE_NS", messageNs);
        bundle.putString("MESSAGE_TYPE", messageType);
        bundle.putString("MESSAGE_ID", messageId);
        return bundle;
    }

    /**
     * Counts of zero or less give an empty subtitle; for example, 37 becomes "(37)" and 0 becomes
     * "".
     */
    private void setTotalCount(long count) {
        String text = "";
        if (count > 0) {
            text = String.format(Locale.getDefault(), "(%d)", count);
        }
        setTitleText(text);
    }

    private void setTitleText(CharSequence text) {
        mTopicBar.setSubtitle(text);
    }

    /**
     * Must run before initViews, which hands musicAdapter to the grid and attaches presenter;
     * onCreate calls it first. The adapter starts from an empty CopyOnWriteArrayList in SEARCH
     * mode.
     */
    private void initAdapter() {
        presenter = new MusicListPresenterImpl<>();
        musicAdapter = new MusicsAdapter(getHostContext(), new CopyOnWriteArrayList<>(), MusicsAdapter.SongList.SEARCH);
        musicAdapter.setFollowStateInnerFocus(true);
    }

    /**
     * Wires D-pad moves between the grid, page bar and header. Up from either page button returns
     * to the grid, down from the grid goes to the next-page button, and up from the grid goes to
     * the play-list header. Left on the last-page button and right on the grid stay on the same
     * view.
     */
    private void bindFocusIds() {
        upBar.getLastPageBtn().setNextFocusUpId(fsmContent.getId());
        upBar.getLastPageBtn().setNextFocusLeftId(upBar.getLastPageBtn().getId());
        upBar.getNextPageBtn().setNextFocusUpId(fsmContent.getId());
        fsmContent.setNextFocusDownId(upBar.getNextPageBtn().getId());
        fsmContent.setNextFocusUpId(haPlayList.getId());
        fsmContent.setNextFocusRightId(fsmContent.getId());
        // The grid asks this supplier for an index. With focus on a page button or the add-all
        // button it answers the last child index (11 for 12 children); with the grid itself
        // focused, its selected position; otherwise 0.
        fsmContent.setColumnEnquire(() -> {
            View view = getFocusedView();
            if (view != null) {
                if (view.getId() == upBar.getLastPageBtn().getId() ||
                        view.getId() == upBar.getNextPageBtn().getId() ||
                        view.getId() == allAdd.getId()) {
                    return fsmContent.getChildCount() - 1;
                } else if (view == fsmContent) {
                    return fsmContent.getSelectedItemPosition();
                }
            }
            return 0;
        });
    }

    @Override
    protected View getDefaultFocusView() {
        return fsmContent;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("TITLE")) {
                title = arguments.getString("TITLE");
            }
            if (arguments.containsKey("MESSAGE_NS")) {
                messageNs = arguments.getString("MESSAGE_NS");
            }
            if (arguments.containsKey("MESSAGE_TYPE")) {
                messageType = arguments.getString("MESSAGE_TYPE");
            }
            if (arguments.containsKey("MESSAGE_ID")) {
                messageId = arguments.getString("MESSAGE_ID");
            }
        }
        Logger.log("title=%s,ns=%s,type=%s,id=%s", title, messageNs, messageType, messageId);
    }

    /**
     * Runs from loadData after onCreate has created presenter and musicAdapter; the view is
     * attached before the first load request so the presenter's callbacks have a target.
     */
    private void initViews() {
        mTopicBar.setTitle(title);
        allAdd.setOnFocusChangeListener(this);
        haPlayList.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);
        fsmContent.setOnFocusChangeListener(this);

        bindFocusIds();
        // Each displayed page holds 12 songs; the page-change callbacks pass this size to
        // presenter.showPage.
        upBar.setPageSize(12);
        upBar.setPageListener(this);
        fsmContent.setAdapter(musicAdapter);
        fsmContent.setOnItemInnerClickListener(this);

        presenter.attachView(this);
        presenter.loadMusicList(true, messageNs, messageType, messageId, 1, upBar.getRequestPageSize());//第一次进入页面
    }

    @Override
    public void showPicture(OttPicBean ottPicBean) {

    }

    /**
     * Page info is updated first so that getCurrentPage returns the new page before the presenter
     * is asked to show it.
     */
    @Override
    public void onProgress(int currentPage, int totalPage) {
        upBar.updatePageInfo(currentPage, totalPage);
        presenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void onNextPage(int currentPage, boolean last) {
        presenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    /**
     * Keeps only adapter songs whose serial number is not already in the local play list. For
     * example, 12 shown with 3 already queued posts an EventOrderListSong carrying 9; if all 12
     * are queued, the all-added toast appears instead.
     */
    @OnClick(R.id.tv_add_all)
    public void addAllClick() {
        List<MusicListInfoBean.MusicInfo> musicList = new CopyOnWriteArrayList<>();
        for (MusicListInfoBean.MusicInfo musicInfo : musicAdapter.getData()) {
            if (!LocalPlayList.getInstance().containsSerialNo(musicInfo.getSerialNo())) {
                musicList.add(musicInfo);
            }
        }
        if (musicList.isEmpty()) {
            EventUtils.showToast(R.string.toast_all_added);
        } else {
            EventUtils.post(new EventOrderListSong(musicList));
        }
    }

    /**
     * Requests a further page with firstLoad false, so onRequestPrepared does not clear the songs
     * already in the adapter.
     */
    @Override
    public void onLoadMore(int pageIndex, int pageSize) {
        presenter.loadMusicList(false, messageNs, messageType, messageId, pageIndex, pageSize);
    }

    @Override
    public void onPreviousPage(int currentPage, boolean last) {
        presenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        initViews();
    }

    /**
     * Replaces rather than appends: afterwards the adapter holds only the list passed in.
     */
    @Override
    public void showMusicList(List<MusicListInfoBean.MusicInfo> musicInfos) {
        this.musicAdapter.clear();
        this.musicAdapter.addAll(musicInfos);
        this.musicAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_musics;
    }

    @Override
    public synchronized void showEmptyProgress() {
        pvLoading.setMessage("");
        pvLoading.show();
    }

    /**
     * Hides the grid (GONE) and the add-all button (INVISIBLE); refreshContent calls it when the
     * adapter is empty. Visibility is only set when it differs.
     */
    public void requestFocusIfNeeded() {
        if (fsmContent.getVisibility() != View.GONE) {
            fsmContent.setVisibility(View.GONE);
        }
        if (allAdd.getVisibility() != View.INVISIBLE) {
            allAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the notice layer; it is called before each request and when content is shown, so an
     * earlier empty or no-network notice is cleared.
     */
    public void showNotice() {
        ufNotice.hide();
    }

    public void showContent() {
        if (fsmContent.getVisibility() != View.VISIBLE) {
            fsmContent.setVisibility(View.VISIBLE);
        }
        if (allAdd.getVisibility() != View.VISIBLE) {
            allAdd.setVisibility(View.VISIBLE);
        }
    }

    public void resetPageBar() {
        upBar.hide();
    }

    public void showEmptyState() {
        // When NetworkUtils.isConnected returns true the no-data layer is shown, otherwise the no-network layer.
        if (NetworkUtils.isConnected(getContext())) {
            ufNotice.show(LayerType.NO_DATA, getString(R.string.empty_nomusic));
        } else {
            ufNotice.show(LayerType.NO_NET, getString(R.string.network_lose));
        }
    }

    public void updatePageBar() {
        upBar.show();
    }

    /**
     * Sets up the cover box and play-list header through the base-class helpers, then refreshes
     * the header.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCoverBox(cbMusic);
        setupHeadAction(haPlayList);
        refreshHeader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
        readArguments();
    }

    /**
     * The presenter is detached before the base teardown runs.
     */
    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public synchronized void dismissProgressDialog() {
        pvLoading.hide();
    }

    /**
     * Rolls the page bar back to its previous request page so a failed load does not advance
     * paging, then redraws from whatever the adapter still holds. The no-network dialog appears
     * only when the device is offline.
     */
    @Override
    public void onRequestFailed(int requestCode, String msg) {
        upBar.rollbackRequestPage();
        refreshContent();
        if (!NetworkUtils.isConnected(getContext())) {
            DialogManager.getInstance().showMessage(getContext(), getString(R.string.nonetwork_connect));
        }
    }

    /**
     * A first load clears the adapter and sets page info to 0 of 0. Whenever the adapter is then
     * empty, the page bar is hidden. In every case the notice is cleared and the spinner shown.
     */
    @Override
    public void onRequestPrepared(boolean firstLoad) {
        if (firstLoad) {
            musicAdapter.clear();
            musicAdapter.notifyDataSetChanged();
            upBar.updatePageInfo(0, 0);
        }
        if (musicAdapter.isEmpty()) {
            resetPageBar();
        }
        showNotice();
        showEmptyProgress();
    }

    @Override
    public void onRequestSuccess() {
        refreshContent();
    }

    /**
     * Shared by the success and failure paths. The spinner is hidden; an empty adapter hides the
     * page bar and grid and shows a notice, otherwise the grid, add-all button and page bar are
     * shown. The subtitle total comes from the page bar, so a total of 0 clears it.
     */
    private void refreshContent() {
        dismissProgressDialog();
        if (musicAdapter.isEmpty()) {
            resetPageBar();
            requestFocusIfNeeded();
            showEmptyState();
        } else {
            showNotice();
            updatePageBar();
            showContent();
        }
        setTotalCount(upBar.getTotalCount());
        focusDefault();
    }

    /**
     * Moves focus only when none of the five focus areas holds it, so the user's position survives
     * reloads. The delayed request goes to the grid when it has songs and to the play-list header
     * when it is empty.
     */
    private void focusDefault() {
        if (upBar.getFocusedChild() == null && !haPlayList.hasFocus() && !cbMusic.hasFocus() &&
                fsmContent.getFocusedChild() == null && !allAdd.hasFocus()) {
            requestFocusDelayed(!musicAdapter.isEmpty() ? fsmContent : haPlayList);
        }
    }
}
