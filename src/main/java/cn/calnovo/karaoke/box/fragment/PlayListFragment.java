/*
 * Shows the play list as a paged grid with a page bar, an empty-list notice and a loading
 * indicator, driven by a PlayListPresenter that loadData creates and reloads. The presenter's
 * callbacks drive it: onProgress sets the title count, and onRequestSuccess runs refreshContent to
 * swap grid and notice and place focus. Visibility changes make the presenter refresh its playing
 * state. Unlike the history screen it has no add-all button.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;
import cn.calnovo.karaoke.box.presenter.base.ProgressView2;
import cn.calnovo.karaoke.box.songlist.PlayListPresenter;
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
 * 播放列表
 *
 */
public class PlayListFragment extends BaseFragment implements ProgressView2,MediaViewFragmentBase.VisibilityListener {

    /**
     * Null until loadData; onVisibilityChanged and onDestroy allow for that.
     */
    PlayListPresenter presenter;

    @BindView(R.id.focusStateMultiColumnView) FocusStateMultiColumnView fsmContent;
    @BindView(R.id.uniform_pageBar) UniformPageBar upBar;
    @BindView(R.id.uniform_fillLayer) UniformFillLayer ufNotice;
    @BindView(R.id.ha_search_music) HeadAction haSearchMusic;
    @BindView(R.id.tb_bar) TopicBar mTopicBar;
    @BindView(R.id.cb_music) CoverBox cbMusic;
    @BindView(R.id.pv_loading) ProgressView pvLoading;

    @Override
    protected View getDefaultFocusView() {
        // Offers the grid as default focus view; the frame subclass returns null instead.
        return fsmContent;
    }

    private void setTopicCount(long count) {
        String sub = count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "";
        setTopicTitle(sub);
    }

    private void setTopicTitle(CharSequence text) {
        mTopicBar.setSubtitle(text);
    }

    private void setupFocusRules() {
        upBar.getLastPageBtn().setNextFocusUpId(fsmContent.getId());
        upBar.getNextPageBtn().setNextFocusUpId(fsmContent.getId());
        // Rightward focus on the next-page button points at itself, so pressing right there keeps
        // focus in place; the grid gets the same rule below.
        upBar.getNextPageBtn().setNextFocusRightId(upBar.getNextPageBtn().getId());
        fsmContent.setNextFocusDownId(upBar.getNextPageBtn().getId());
        fsmContent.setNextFocusUpId(haSearchMusic.getId());
        fsmContent.setNextFocusRightId(fsmContent.getId());
        // Same column rule as the history list without the add-all case: from either page button
        // the last child index (5 children give 4), from the grid its selected position, otherwise
        // 0.
        fsmContent.setColumnEnquire(() -> {
            final View focusedView = getFocusedView();
            if (focusedView != null) {
                if (focusedView.getId() == upBar.getLastPageBtn().getId() ||
                        focusedView.getId() == upBar.getNextPageBtn().getId()) {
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
     * While hidden it only presets the search button as focused view for an empty list and
     * requests nothing. Otherwise the player-window case and the already-focused check decide
     * first. After that an empty list sends delayed focus to search, and a non-empty list sends it
     * to the grid unless requestFocusIfNeeded returns false.
     */
    private void updateFocus() {
        if (isHidden()) {
            if (presenter.isAdapterEmpty()) {
                setFocusedView(haSearchMusic);
            }

            return;
        }

        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isPlayerWindowShown()) {
            setFocusedView(presenter.isAdapterEmpty() ? haSearchMusic : fsmContent);
            return;
        }

        if (haSearchMusic.hasFocus() ||
                cbMusic.hasFocus() ||
                fsmContent.hasFocus() ||
                upBar.hasFocus()) {
            return;
        }

        if (presenter.isAdapterEmpty()) {
            requestFocusDelayed(haSearchMusic);
        } else {
            if (!requestFocusIfNeeded()) {
                return;
            }

            requestFocusDelayed(fsmContent);
        }
    }

    /**
     * Runs only after success. An empty list clears the title count; for a non-empty list the
     * count stays as onProgress set it.
     */
    private void refreshContent() {
        dismissProgressDialog();
        if (presenter.isAdapterEmpty()) {
            setTopicCount(0);
            hidePageBar();
            hideContent();
            showNotice();
        } else {
            hideNotice();
            showPageBar();
            showContent();
        }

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
        return R.layout.fragment_play_list;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);

        // Focus listeners and rules are set before the presenter is built and reloadData is
        // called.
        haSearchMusic.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);
        fsmContent.setOnFocusChangeListener(this);
        upBar.setAgentFocusChangeListener(this);
        setupFocusRules();
        presenter = new PlayListPresenter(fsmContent, upBar, 12, this, true);
        presenter.reloadData();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if(presenter != null) {
            presenter.refreshPlayingState();
        }
    }

    @Override
    public void onProgress(int progress, int seq) {
        // seq is shown as the title count: 7 gives "(7)", and 0 clears it.
        setTopicCount(seq);
    }

    @Override
    public void onRequestPrepared(boolean canDrawUi) {
        // Hides the page bar only when nothing is loaded yet, then shows the loading indicator.
        if (presenter.isAdapterEmpty()) {
            hidePageBar();
        }

        showEmptyProgress();
    }

    @Override
    public void onRequestSuccess() {
        refreshContent();
    }

    @Override
    public void onRequestFailed(int status, String message) {
    }

    protected boolean requestFocusIfNeeded() {
        return true;
    }

    public void hideContent() {
        if (fsmContent.getVisibility() != View.GONE) {
            fsmContent.setVisibility(View.GONE);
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
    }

    public void showNotice() {
        ufNotice.showProvider(new EmptyMusicListLayer());
    }

    public void showPageBar() {
        upBar.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCoverBox(cbMusic);
        refreshCoverWithOtt();
    }

    @Override
    public void goHome() {
    }

    @OnClick(R.id.ha_search_music)
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.ha_search_music:
                openActivity(MusicSearchMixFragment.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The check covers destruction before loadData has created the presenter.
        if(presenter != null) {
            presenter.unregister();
        }
        super.onDestroy();
    }
}
