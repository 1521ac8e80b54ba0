/*
 * Shows the play history as a paged grid with a page bar, an empty-list notice, a loading
 * indicator and an add-all button, driven by a HistorySongPresenter built in loadData. The
 * presenter reports back through the ProgressView2 callbacks: onRequestPrepared shows the loading
 * indicator, and both success and failure call refreshContent, which swaps grid and notice,
 * updates the title count and places focus. Focus rules wire the grid, page buttons and search
 * button for directional navigation. Subclasses adjust focus and the add-all button through two
 * protected hooks.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.presenter.base.ProgressView2;
import cn.calnovo.karaoke.box.songlist.HistorySongPresenter;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.empty.EmptyMusicListLayer;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import java.util.Locale;

/**
 * 播放历史
 *
 */
public class PlayHistoryFragment extends BaseFragment implements ProgressView2 {

    /**
     * Created in loadData; the request callbacks apart from onProgress, as well as updateFocus and
     * onDestroy, expect loadData to have run first.
     */
    HistorySongPresenter presenter;

    @BindView(R.id.fsm_content) FocusStateMultiColumnView fsmContent;
    @BindView(R.id.uniform_pageBar) UniformPageBar upBar;
    @BindView(R.id.uniform_fillLayer) UniformFillLayer ufNotice;
    @BindView(R.id.ha_play_list) HeadAction haPlayList;
    @BindView(R.id.cb_music) CoverBox cbMusic;
    @BindView(R.id.tb_bar) TopicBar mTopicBar;
    @BindView(R.id.pv_loading) ProgressView pvLoading;
    @BindView(R.id.tv_add_all)
    View allAdd;
    @BindView(R.id.ha_search_music)
    HeadAction haSearchMusic;

    @Override
    protected View getDefaultFocusView() {
        // Returns no default focus view; initial focus is placed by updateFocus after a load.
        return null;
    }

    private void setTopicCount(long count) {
        // A count of 12 gives the subtitle "(12)"; zero or a negative count gives an empty
        // subtitle.
        String sub = count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "";
        setTopicTitle(sub);
    }

    private void setTopicTitle(CharSequence text) {
        mTopicBar.setSubtitle(text);
    }

    /**
     * Page buttons lead up to the grid, and the grid leads down to the next-page button and up to
     * the search button. Rightward focus on the grid points back at itself, so it cannot leave to
     * the right.
     */
    private void setupFocusRules() {
        upBar.getLastPageBtn().setNextFocusUpId(fsmContent.getId());
        upBar.getNextPageBtn().setNextFocusUpId(fsmContent.getId());
        fsmContent.setNextFocusDownId(upBar.getNextPageBtn().getId());
        fsmContent.setNextFocusUpId(haSearchMusic.getId());
        fsmContent.setNextFocusRightId(fsmContent.getId());
        // Answers the grid's column query from the focused view: coming from either page button or
        // add-all it gives the last child index (4 children give 3), from inside the grid its
        // selected position, and 0 otherwise, including when nothing is focused.
        fsmContent.setColumnEnquire(() -> {
            final View focusedView = getFocusedView();
            if (focusedView != null) {
                if (focusedView.getId() == upBar.getLastPageBtn().getId() ||
                        focusedView.getId() == upBar.getNextPageBtn().getId() ||
                        focusedView.getId() == allAdd.getId()) {
                    return fsmContent.getChildCount() - 1;
                }

                if (focusedView == fsmContent) {
                    return fsmContent.getSelectedItemPosition();
                }
            }

            return 0;
        });
    }

    /**
     * With MainActivity's player window shown, focus is set directly instead of requested. If one
     * of this fragment's own views already holds focus it is left there, so a refresh keeps the
     * user's place. Otherwise a non-empty list sends delayed focus to the grid unless
     * requestFocusIfNeeded returns false, and an empty list sends it to the search button.
     */
    private void updateFocus() {
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isPlayerWindowShown()) {
            setFocusedView(presenter.isAdapterEmpty() ? haSearchMusic : fsmContent);
            return;
        }

        if (upBar.hasFocus() ||
                fsmContent.hasFocus() ||
                haSearchMusic.hasFocus() ||
                haPlayList.hasFocus() ||
                cbMusic.hasFocus() ||
                allAdd.hasFocus()) {
            return;
        }

        if (!presenter.isAdapterEmpty()) {
            if (!requestFocusIfNeeded()) {
                return;
            }

            requestFocusDelayed(fsmContent);
        } else {
            requestFocusDelayed(haSearchMusic);
        }
    }

    /**
     * Runs after every finished request, successful or not. Grid, page bar and add-all show only
     * when the adapter has items; otherwise the empty-list notice replaces them.
     */
    private void refreshContent() {
        dismissProgressDialog();
        if (presenter.isAdapterEmpty()) {
            hidePageBar();
            hideContent();
            showNotice();
        } else {
            hideNotice();
            showPageBar();
            showContent();
        }

        //显示歌曲总数
        setTopicCount(upBar.getTotalCount());
        updateFocus();
    }

    @Override
    public synchronized void showEmptyProgress() {
        ProgressView pv = pvLoading;
        pv.setMessage("");
        pv.show();
    }

    @Override
    public synchronized void dismissProgressDialog() {
        pvLoading.hide();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_play_history;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);

        allAdd.setOnFocusChangeListener(this);
        haPlayList.setOnFocusChangeListener(this);
        haSearchMusic.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);
        fsmContent.setOnFocusChangeListener(this);
        setupFocusRules();
        presenter = new HistorySongPresenter(fsmContent, upBar, 12, this);
        presenter.startLoading();
    }

    @Override
    public void onRequestPrepared(boolean canDrawUi) {
        if (presenter.isAdapterEmpty()) {
            hidePageBar();
        }

        showEmptyProgress();
    }

    /**
     * Progress is ignored; the title count is set in refreshContent instead.
     */
    @Override
    public void onProgress(int progress, int seq) {
    }

    @Override
    public void onRequestSuccess() {
        refreshContent();
    }

    @Override
    public void onRequestFailed(int status, String message) {
        refreshContent();
    }

    /**
     * Hook consulted by updateFocus before it sends focus to a non-empty grid; returning false
     * leaves focus where it is.
     */
    protected boolean requestFocusIfNeeded() {
        return true;
    }

    public void hideContent() {
        if (fsmContent.getVisibility() != View.GONE) {
            fsmContent.setVisibility(View.GONE);
        }
        // Add-all goes INVISIBLE rather than GONE, so it keeps its layout space while the grid
        // collapses.
        if(allAdd.getVisibility() != View.INVISIBLE) {
            allAdd.setVisibility(View.INVISIBLE);
        }
    }

    public void hideNotice() {
        ufNotice.hide();
    }

    public void hidePageBar() {
        upBar.hide();
    }

    public void showContent() {
        if (fsmContent.getVisibility() != View.VISIBLE) {
            fsmContent.setVisibility(View.VISIBLE);
        }
        // Add-all is shown only when shouldShowAddAll allows it; showContent never hides it.
        if(allAdd.getVisibility() != View.VISIBLE && shouldShowAddAll()) {
            allAdd.setVisibility(View.VISIBLE);
        }
    }

    public void showNotice() {
        ufNotice.showProvider(new EmptyMusicListLayer());
    }

    public void showPageBar() {
        upBar.show();
    }

    /**
     * Subclass hook; returning false keeps showContent from revealing the add-all button.
     */
    protected boolean shouldShowAddAll() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCoverBox(cbMusic);
        setupHeadAction(haPlayList);
        refreshCoverWithOtt();
        refreshPlaylistBadge();
    }

    @OnClick(R.id.tv_add_all)
    public void addAllClick() {
        presenter.orderAllSongs(getContext());
    }

    @OnClick(R.id.ha_search_music)
    public void onClickView(View view) {
        // Only the search button is routed here, and it opens MusicSearchMixFragment.
        switch (view.getId()) {
            case R.id.ha_search_music:
                openActivity(MusicSearchMixFragment.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is unregistered before the base teardown runs.
        presenter.unregister();
        super.onDestroy();
    }
}
