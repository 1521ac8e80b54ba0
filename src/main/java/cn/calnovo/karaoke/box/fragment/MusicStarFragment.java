/*
 * Shows the current user's starred songs in a paged, D-pad driven grid, and lets each song be
 * unstarred, queued or played next. loadData wires the views, the adapter and the focus links,
 * then creates a MusicListPresenterImpl and asks it for page 1. The presenter answers through
 * onRequestPrepared, showMusicList, onProgress and then onRequestSuccess or onRequestFailed. Both
 * of those end in refreshContent, which switches between the grid and the empty layer and then
 * restores focus. Page bar callbacks and star events reuse the presenter, so loadData must run
 * before any of them.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventStarChanged;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.net.post.PostMusicCollect;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.musiclist.MusicListPresenterImpl;
import cn.calnovo.karaoke.box.musiclist.MusicListView;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.empty.EmptyMusicListLayer;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import io.reactivex.disposables.Disposable;

import common.base.core.util.NetworkUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 已收藏
 */
public class MusicStarFragment extends BaseMusicListFragment implements MusicListView, PageListener {

    /**
     * Page size given to the page bar in loadData. Each request asks for at most this many
     * starred songs.
     */
    protected int defaultPageSize = 12;
    /**
     * Filled by MusicStarFragment_ViewBinding when the view is bound and set to null by its
     * unbind, so these fields must not be used once the view is gone.
     */
    @BindView(R.id.tb_bar) TopicBar mTopicBar;
    @BindView(R.id.uniform_filllayer) UniformFillLayer mUniformFillLayer;
    @BindView(R.id.uniform_pagebar) UniformPageBar mUniformPageBar;
    @BindView(R.id.pv_loading) ProgressView pvLoading;
    @BindView(R.id.cb_music) CoverBox cbMusic;
    @BindView(R.id.fmv_song_gridview) FocusStateMultiColumnView mMusicGridView;

    @BindView(R.id.tv_add_all) View allAdd;
    @BindView(R.id.ha_search_music) HeadAction haSearchMusic;
    @BindView(R.id.ha_play_list) HeadAction haPlayList;
    /**
     * Created anew in each loadData and handed to the adapter. requestFocusIfNeeded walks it to
     * find songs that are not yet in the local play list.
     */
    List<MusicListInfoBean.MusicInfo> musicList;
    private MusicListPresenterImpl<MusicListView> presenter;

    /**
     * Grid position saved just before an unstar request. restoreFocus reselects it after the
     * reload, clamped to the last child.
     */
    private int lastSelectedPosition;

    private Disposable disposable;

    /**
     * Sets the D-pad neighbours. Up from either page button returns to the grid, down from the
     * grid goes to the next-page button, and up from the grid goes to the search action. Right
     * from the grid points back at the grid itself, so focus does not leave it sideways.
     */
    private void assignFocusAxis() {
        mUniformPageBar.getLastPageBtn().setNextFocusUpId(mMusicGridView.getId());
        mUniformPageBar.getNextPageBtn().setNextFocusUpId(mMusicGridView.getId());
        mMusicGridView.setNextFocusDownId(mUniformPageBar.getNextPageBtn().getId());
        mMusicGridView.setNextFocusUpId(haSearchMusic.getId());
        mMusicGridView.setNextFocusRightId(mMusicGridView.getId());
        // Tells the grid which item to focus on entry. Coming from a page button or the add-all
        // button picks the last child, so 12 children gives 11. Refocusing the grid keeps its
        // current selection, and any other source, or no focus at all, starts at 0.
        mMusicGridView.setColumnEnquire(() -> {
            View focusedView = getFocusedView();
            if (focusedView != null) {
                if (focusedView.getId() == mUniformPageBar.getLastPageBtn()
                        .getId() || focusedView.getId() == mUniformPageBar
                        .getNextPageBtn()
                        .getId() || focusedView.getId() == allAdd.getId()) {
                    return mMusicGridView.getChildCount() - 1;
                }
                if (focusedView == mMusicGridView) {
                    return mMusicGridView.getSelectedItemPosition();
                }
            }
            return 0;
        });
    }

    /**
     * A positive total becomes a subtitle such as "(3)". Zero or a negative total clears the
     * subtitle.
     */
    private void updateCount(long total) {
        String text = total > 0 ? String.format(Locale.getDefault(), "(%d)", total) : "";
        setTopicTitle(text);
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * The checks run in order: any pending disposable is cancelled, then the user must be online,
     * then VIP. Each failed check shows a message and stops. The favourite flag is cleared and
     * saved locally before the server call. If that save fails, the flag goes back to 1 and
     * nothing is sent.
     */
    private void unstarMusic(final MusicListInfoBean.MusicInfo music) {
        cancelDisposable();
        if (!NetworkUtils.isConnected(getContext())) {
            DialogManager.getInstance().showMessage(getContext(), R.string.network_lose);
            return;
        }
        if (!UserSession.getInstance().isVip()) {
            showVipRequired();
            return;
        }
        music.setMediaIsFavorite(0);
        if (music.save()) {
            // Remembered here because the reload after the server reply rebuilds the grid, and
            // restoreFocus needs the old position.
            lastSelectedPosition = mMusicGridView.getSelectedItemPosition();
            requestCollect(music, UserSession.getInstance().getUser().uuid, 2);
        } else {
            music.setMediaIsFavorite(1);
            DialogManager.getInstance().showMessage(getContext(), R.string.pointed_unstar_failed);
        }
    }

    private void requestCollect(final MusicListInfoBean.MusicInfo music, String uuid, int cancel) {
        PostMusicCollect.MusicCollect postCollect = new PostMusicCollect.MusicCollect(music.getSerialNo());
        // Asynchronous. Retrofit calls onResponse for any HTTP reply whatever its status, and
        // calls onFailure only when no usable reply was obtained.
        BoxApi.getInstance().uploadMusicCollect(postCollect, cancel, uuid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i("AQWA-2", String.valueOf(response.body()));
                // Reloads the page the bar has requested, so the unstarred song drops out of the
                // grid.
                presenter.loadSearchList(false, UserSession.getInstance().getUser().uuid, mUniformPageBar.getRequestCurrentPage(), mUniformPageBar.getRequestPageSize());
                DialogManager.getInstance().showMessage(getContext(), R.string.pointed_unstar_succeed);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Sets the local flag back to 1 and saves it, so the stored song is starred again
                // as it was before unstarMusic.
                music.setMediaIsFavorite(1);
                music.save();
                DialogManager.getInstance().showMessage(getContext(), R.string.pointed_unstar_failed);
            }
        });
    }

    private void setTopicTitle(CharSequence text) {
        mTopicBar.setSubtitle(text);
    }

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    /**
     * Presenter callback once data arrives. The page bar takes the new page numbers first, so the
     * showPage call below reads the updated current page. The subtitle is fed totalPage, so three
     * pages show "(3)".
     */
    @Override
    public void onProgress(int currentPage, int totalPage) {
        mUniformPageBar.updatePageInfo(currentPage, totalPage);
        updateCount(totalPage);
        presenter.showPage(mUniformPageBar.getCurrentPage(), mUniformPageBar.getPageSize());
    }

    /**
     * Next and previous are handled the same way: the presenter shows the page the bar now
     * reports, and requestRemote is not read.
     */
    @Override
    public void onNextPage(int currentPage, boolean requestRemote) {
        presenter.showPage(mUniformPageBar.getCurrentPage(), mUniformPageBar.getPageSize());


    }

    @Override
    public void showPicture(OttPicBean bean) {

    }

    /**
     * The page bar asks for data it does not yet hold. serialNumber and size go to the presenter
     * unchanged, for the current user's uuid.
     */
    @Override
    public void onLoadMore(int serialNumber, int size) {
        presenter.loadSearchList(false, UserSession.getInstance().getUser().uuid, serialNumber, size);
    }

    @Override
    public void onPreviousPage(int currentPage, boolean requestRemote) {
        presenter.showPage(mUniformPageBar.getCurrentPage(), mUniformPageBar.getPageSize());
    }

    /**
     * The order matters. The page bar is configured before getRequestPageSize is read for the
     * first request. The adapter and the page bar are ready before the presenter is attached,
     * because its callbacks use both.
     */
    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        allAdd.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);
        haSearchMusic.setOnFocusChangeListener(this);
        haPlayList.setOnFocusChangeListener(this);
        mUniformFillLayer.setAgentFocusChangeListener(this);
        mUniformPageBar.setAgentFocusChangeListener(this);
        mUniformPageBar.setPageListener(this);
        mUniformPageBar.setDefaultPageCount(1);
        mUniformPageBar.setPageSize(defaultPageSize);
        musicList = new CopyOnWriteArrayList<>();
        musicAdapter = new MusicsAdapter(getContext(), musicList, MusicsAdapter.SongList.STAR);
        musicAdapter.setFollowStateInnerFocus(true);
        mMusicGridView.setAdapter(musicAdapter);
        mMusicGridView.setOnItemInnerClickListener(this);
        mMusicGridView.setOnFocusChangeListener(this);

        setupCoverBox(cbMusic);
        setupHeadAction(haPlayList);
        refreshCoverWithOtt();
        refreshPlaylistBadge();
        assignFocusAxis();
        presenter = new MusicListPresenterImpl<>();
        presenter.attachView(this);
        // The first load asks for page 1 with the flag set to true, the same value that eventStar
        // passes.
        presenter.loadSearchList(true, UserSession.getInstance().getUser().uuid, 1, mUniformPageBar.getRequestPageSize());
    }

    /**
     * Replaces the adapter contents wholesale. An empty list leaves the adapter empty, which
     * refreshContent then turns into the empty state.
     */
    @Override
    public void showMusicList(List<MusicListInfoBean.MusicInfo> data) {
        musicAdapter.clear();
        musicAdapter.addAll(data);
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_music_star;
    }

    /**
     * Reloads after a star change unless the fragment is visible while the MainActivity player
     * window is hidden. Outside MainActivity, playerWindowHided is false, so every event reloads.
     */
    @Override
    public void eventStar(EventStarChanged changed) {
        boolean playerWindowHided = getActivity() instanceof MainActivity && !((MainActivity) getActivity()).isPlayerWindowShown();
        if (isVisible() && playerWindowHided) {
            return;
        }
        presenter.loadSearchList(true, UserSession.getInstance().getUser().uuid, mUniformPageBar.getCurrentPage(), mUniformPageBar.getRequestPageSize());
    }


    /**
     * Collects every listed song whose serial number is not already in LocalPlayList and posts
     * them together as one EventOrderListSong. When all are present, it only shows a toast. Called
     * from the add-all button.
     */
    public void requestFocusIfNeeded() {
        List<MusicListInfoBean.MusicInfo> musicInfos = new CopyOnWriteArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            MusicListInfoBean.MusicInfo item = musicList.get(i);
            boolean contained = LocalPlayList.getInstance().containsSerialNo(item.getSerialNo());
            if (!contained) {
                musicInfos.add(item);
            }

        }
        if (musicInfos.isEmpty()) {
            EventUtils.showToast(R.string.toast_all_added);
        } else {
            EventUtils.post(new EventOrderListSong(musicInfos));
        }
    }

    /**
     * Subclass hook read by restoreFocus. Returning false leaves focus where it is instead of
     * moving it to the grid or the empty layer.
     */
    protected boolean shouldRestoreFocus() {
        return true;
    }

    /**
     * Subclass hook read by showAddAllButton. Returning false stops that method from making the
     * button visible.
     */
    protected boolean canShowAddAll() {
        return true;
    }

    @Override
    public void onItemInnerClick(AdapterView<?> parent, final View itemView, int position, long id, @Nullable final View innerView) {
        // A click on the item body rather than on one of its inner buttons has no inner view and
        // is ignored.
        if (innerView == null) {
            return;
        }
        MusicListInfoBean.MusicInfo item = (MusicListInfoBean.MusicInfo) parent.getItemAtPosition(position);
        switch (innerView.getId()) {
            // Delete unstars the song, add posts an order event, and playtop posts the same event
            // type with TOP_PLAY.
            case R.id.fiv_song_delete:
                unstarMusic(item);
                break;
            case R.id.fiv_song_add:

                EventBus.getDefault().post(new EventOrderSong(item));

                break;
            case R.id.fiv_song_playtop:

                EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, item));
                break;
            default:
                break;
        }
    }

    /**
     * Rolls back the page bar's pending page request, then redraws from whatever the adapter
     * holds. The no-network message appears only when the device is offline.
     */
    @Override
    public void onRequestFailed(int errorCode, @Nullable String desc) {
        mUniformPageBar.rollbackRequestPage();
        refreshContent();
        if (!NetworkUtils.isConnected(getContext())) {
            DialogManager.getInstance().showMessage(getContext(), getString(R.string.nonetwork_connect));
        }
    }

    @Override
    public void onRequestPrepared(boolean requestRemote) {
        // A remote request starts from nothing: the adapter is emptied and the page info is reset
        // to 0 of 0.
        if (requestRemote) {
            musicAdapter.clear();
            musicAdapter.notifyDataSetChanged();
            mUniformPageBar.updatePageInfo(0, 0);
        }
        // With nothing to page through, the bar is hidden. The spinner stays up until
        // refreshContent hides it.
        if (musicAdapter.isEmpty()) {
            hidePageBar();
        }
        hideFillLayer();
        pvLoading.show();
    }

    @Override
    public void onRequestSuccess() {
        refreshContent();
    }

    public void hideFillLayer() {
        mUniformFillLayer.hide();
    }

    public void hidePageBar() {
        mUniformPageBar.hide();
    }

    public void hideAddAllButton() {
        if (allAdd.getVisibility() != View.GONE) {
            allAdd.setVisibility(View.GONE);
        }
    }

    public void hideGridView() {
        if (mMusicGridView.getVisibility() != View.GONE) {
            mMusicGridView.setVisibility(View.GONE);
        }
        // The add-all button belongs to the grid and is hidden with it.
        hideAddAllButton();

    }

    /**
     * While the MainActivity player window is shown, focus is set on the search action if the list
     * is empty, otherwise on the grid. A hidden fragment with data clears focus only when it sits
     * on the fill layer's default view. A hidden fragment without data keeps focus on add-all or
     * the page buttons and clears it elsewhere. A visible fragment with a focused view moves focus
     * back to the grid or the empty layer.
     */
    protected void restoreFocus() {
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isPlayerWindowShown()) {
            if (musicAdapter != null && musicAdapter.isEmpty()) {
                setFocusedView(haSearchMusic);
            } else {
                setFocusedView(mMusicGridView);
            }
            return;
        }
        // Read from the grid's adapter, which is musicAdapter once loadData has run.
        boolean haveData = mMusicGridView.getAdapter() != null && mMusicGridView.getAdapter().getCount() > 0;
        if (isHidden()) {
            if (haveData) {
                if (getFocusedView() != mUniformFillLayer.getDefaultFocusView()) {
                    return;
                }
            } else {
                if (getFocusedView() == allAdd || getFocusedView() == mUniformPageBar.getLastPageBtn() || getFocusedView() == mUniformPageBar
                        .getNextPageBtn()) {
                    return;
                }
            }
            setFocusedView(null);
        } else {
            if (getFocusedView() == null) {
                return;
            }
            if (haveData) {
                // Focus on the fill layer's default view takes this empty branch and falls through
                // to reselect the grid. Focus on a header or page control is left alone.
                if (getFocusedView() == null || getFocusedView() == mUniformFillLayer.getDefaultFocusView()) {

                } else if (getFocusedView() == allAdd || getFocusedView() == haPlayList || getFocusedView() == haSearchMusic || getFocusedView() == cbMusic || getFocusedView() == mUniformPageBar
                        .getLastPageBtn() || getFocusedView() == mUniformPageBar.getNextPageBtn()) {
                    return;
                }
                // Clamped to the last child: a saved position of 7 with 5 children selects 4.
                mMusicGridView.setSelection(lastSelectedPosition > mMusicGridView.getChildCount() - 1 ? mMusicGridView.getChildCount() - 1 : lastSelectedPosition);
                if (!shouldRestoreFocus()) {
                    return;
                }
                requestFocusDelayed(mMusicGridView);
            } else {
                if ((getFocusedView() != null && getFocusedView() == mUniformFillLayer && getFocusedView() == cbMusic) || !shouldRestoreFocus()) {
                    return;
                }
                // Empty list: focus goes to the fill layer's default view, or to the search action
                // when the layer has none.
                requestFocusDelayed(mUniformFillLayer.getDefaultFocusView() == null ?
                        haSearchMusic : mUniformFillLayer.getDefaultFocusView());
            }
        }
    }

    /**
     * Final step after every request, successful or not. It hides the spinner, then shows either
     * the empty state with the count cleared or the grid with its page bar and add-all button.
     * Focus is restored last, for whichever of the two is shown.
     */
    public void refreshContent() {
        pvLoading.hide();
        if (musicAdapter.isEmpty()) {
            updateCount(0);
            hidePageBar();
            hideGridView();
            showEmptyState();
        } else {
            hideFillLayer();
            showPageBar();
            showGridView();
        }
        restoreFocus();
    }

    public void showAddAllButton() {
        if (allAdd.getVisibility() != View.VISIBLE && canShowAddAll()) {
            allAdd.setVisibility(View.VISIBLE);
        }
    }

    public void showGridView() {
        if (mMusicGridView.getVisibility() != View.VISIBLE) {
            mMusicGridView.setVisibility(View.VISIBLE);
        }
        showAddAllButton();
    }

    public void showEmptyState() {
        // Passes a new EmptyMusicListLayer provider on each call.
        mUniformFillLayer.showProvider(new EmptyMusicListLayer());
    }

    public void showPageBar() {
        mUniformPageBar.show();
    }

    /**
     * Reached through the binding's debouncing click listeners on the add-all text and the search
     * action.
     */
    @OnClick({R.id.tv_add_all, R.id.ha_search_music})
    public void onClickView(View v) {
        switch (v.getId()) {

            case R.id.tv_add_all:
                requestFocusIfNeeded();
                break;

            case R.id.ha_search_music:
                openActivity(MusicSearchMixFragment.class);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes any pending subscription once the views are gone.
        cancelDisposable();
    }

    @Override
    public void onDetach() {
        // The presenter is only created in loadData, so it is null if the content was never
        // built.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDetach();
    }

    private void cancelDisposable() {
        // Disposes only when the disposable is set and still live, so repeated calls do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
