/*
 * Shows the local play queue as pages in a focusable grid, marks the playing state of the first
 * song, and turns inner button clicks into play, move-to-top and remove actions. reloadData copies
 * LocalPlayList's songs into allSongs, updates the page bar and progress listener, then loadPage
 * fills playList, the list the adapter reads, with one page. After each page load
 * refreshPlayingState is posted to the grid so it runs on a later pass of the main loop. The
 * constructor registers on the default EventBus, and register and unregister let the owner detach
 * and reattach it. Normal EventPlayListUpdate events trigger a full reload.
 */
package cn.calnovo.karaoke.box.songlist;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.event.EventStarChanged;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.PlayerStatus;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.presenter.base.ProgressView2;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayListPresenter implements FocusStateMultiColumnView.ItemInnerClickListener, PageListener {
    /**
     * Receives progress plus request start and success callbacks.
     */
    private ProgressView2 listener;

    /**
     * Both singletons are fetched once at construction and reused.
     */
    private PlayController playerService;
    private LocalPlayList playerCore;
    private List<MusicListInfoBean.MusicInfo> allSongs;
    private List<MusicListInfoBean.MusicInfo> playList;
    private int pageSize;

    private MusicsAdapter adapter;
    private FocusStateMultiColumnView gridView;
    private UniformPageBar pageBar;
    /**
     * When true, the rank marker is shown, but only on page 1.
     */
    private boolean highlightFirst;

    public PlayListPresenter(FocusStateMultiColumnView gridView, UniformPageBar pageBar, int pageSize, ProgressView2 listener, boolean highlightFirst) {
        playerService = PlayController.getInstance();
        playerCore = LocalPlayList.getInstance();

        this.gridView = gridView;
        this.pageBar = pageBar;
        this.pageSize = pageSize;

        this.listener = listener;
        this.highlightFirst = highlightFirst;

        // register() checks isRegistered first, because EventBus throws when the same subscriber
        // is registered twice.
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        allSongs = new CopyOnWriteArrayList<>();
        playList = new CopyOnWriteArrayList<>();

        // The adapter is built on playList, which loadPage refills in place.
        adapter = new MusicsAdapter(gridView.getContext(), playList, MusicsAdapter.SongList.PLAY);

        // Only an initial value; loadPage sets it again for every page.
        adapter.setShowRank(highlightFirst);
        adapter.setStateInnerViewFocus(true);
        adapter.setFollowStateInnerFocus(true);

        gridView.setAdapter(adapter);
        gridView.setOnItemInnerClickListener(this);
        pageBar.setPageListener(this);
        pageBar.setPageSize(pageSize);
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        allSongs.clear();
        allSongs.addAll(playerCore.getMusicList());

        // 准备分页信息
        if (allSongs.size() > 0) {
            pageBar.show();
        } else {
            pageBar.hide();
        }
        pageBar.updatePageInfo(allSongs.size(), allSongs.size());

        // Progress is reported as the song count for both values, e.g. 14 queued songs give
        // onProgress(14, 14).
        listener.onProgress(allSongs.size(), allSongs.size());

        // Stays on the current page; resetPage sets page 1 first when a jump back is wanted.
        loadPage(pageBar.getCurrentPage());
    }


    /**
     * 加载指定页的数据
     */
    private void loadPage(int page) {
        // Signals the start of a page load before the list changes; onRequestSuccess closes it.
        listener.onRequestPrepared(false);

        playList.clear();
        // Pages are 1-based. Example: pageSize 6, 14 songs, page 3 gives start 12 and end 18,
        // clamped to 14, so 2 songs.
        if (page > 0) {
            int startIndex = (page - 1) * pageSize;
            int endIndex = page * pageSize;
            endIndex = endIndex > allSongs.size() ? allSongs.size() : endIndex;
            playList.addAll(allSongs.subList(startIndex, endIndex));
        }

        // With highlightFirst true, page 1 shows the rank and page 2 does not.
        adapter.setShowRank(highlightFirst && page == 1);
        adapter.notifyDataSetHasChanged();

        listener.onRequestSuccess();

        // Deferred through the grid's message queue so the search for child rows runs after the
        // notify call has been handled.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                refreshPlayingState();
            }
        });

    }

    public boolean isAdapterEmpty() {
        return adapter != null && adapter.isEmpty();
    }

    /**
     * 刷新当前正在播放的歌
     */
    public void refreshPlayingState() {
        // Any exception, such as a failed cast or a missing child view, is printed and swallowed,
        // leaving the icons as they were.
        try {
            PlayerStatus playerStatus = PlayController.getInstance().getPlayerStatus();

            //只针对第一首歌有播放状态的标识
            if (gridView.getAdapter().getCount() > 0 && playerStatus != null) {
                MusicListInfoBean.MusicInfo currentMusic = (MusicListInfoBean.MusicInfo) ((MusicsAdapter) gridView.getAdapter()).getItem(0);

                if (PlayController.getInstance().isCurrentSong(currentMusic)) {
                    ImageView stateView = null;
                    View openTypeView = null;

                    // Visible child rows are matched by the serial number stored as the song name
                    // view's tag; if the row is not on screen, nothing changes.
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        if (currentMusic.serialNoEquals((String) gridView.getChildAt(i).findViewById(R.id.tv_song_name).getTag())) {
                            stateView = (ImageView) gridView.getChildAt(i).findViewById(R.id.iv_player_state);
                            openTypeView = gridView.getChildAt(i).findViewById(R.id.fiv_song_play);
                            break;
                        }
                    }

                    if (stateView != null && openTypeView != null) {
                        // When isStopped() reports true, the animated state icon replaces the play
                        // button and its animation starts; otherwise the play button is shown and
                        // the icon hidden.
                        if (PlayController.getInstance().isStopped()) {
                            stateView.setVisibility(View.VISIBLE);
                            openTypeView.setVisibility(View.GONE);
                            stateView.clearAnimation();
                            ((AnimationDrawable) stateView.getDrawable()).start();
                        } else {
                            stateView.setVisibility(View.GONE);
                            openTypeView.setVisibility(View.VISIBLE);
                            stateView.clearAnimation();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetPage() {
        // The page is set to 1 first, so reloadData loads that page.
        pageBar.setCurrentPage(1);
        reloadData();
    }

    public void register() {
        // Only registers if not already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdate(EventPlayListUpdate playListUpdate) {
        // Only normal updates rebuild the grid.
        if (playListUpdate.isNormal()) {
            reloadData();
        }
    }

    @Override
    public void onItemInnerClick(AdapterView<?> adapterView, View containView, int i, long id, View outterView) {
        // A click on the row itself, with no inner button, does nothing.
        if (outterView == null) {
            return;
        }
        MusicListInfoBean.MusicInfo musicInfo = (MusicListInfoBean.MusicInfo) adapterView.getItemAtPosition(i);

        switch (outterView.getId()) {
            // The state icon and the play button both go through playSong.
            case R.id.iv_player_state:
            case R.id.fiv_song_play:
                playSong(musicInfo);
                break;

            case R.id.fiv_song_top:
                setSongTop(musicInfo);
                break;

            case R.id.fiv_song_delete:
                removeSong(musicInfo);
                break;


        }
    }

    /**
     * 播放歌曲，点击的是当前歌曲时打开播放页
     */
    private void playSong(MusicListInfoBean.MusicInfo musicInfo) {
        MusicListInfoBean.MusicInfo currentMusic = playerService.getCurrentMusic();
        // A song other than the current one is requested for playback. Clicking the current song,
        // or any song while nothing is current, opens the player page, and only when the grid's
        // context is a BaseActivity.
        if (currentMusic != null && !currentMusic.serialNoEquals(musicInfo.getSerialNo())) {
            //点击的歌曲是准备播放的歌
            playerService.requestPlay(musicInfo.getSerialNo());
        } else {
            //点击的歌曲是第一首歌,只跳转
            if (gridView.getContext() instanceof BaseActivity) {
                ((BaseActivity) gridView.getContext()).startPage(PlayerFragment.class);
            }
        }
    }

    /**
     * 置顶
     */
    private void setSongTop(MusicListInfoBean.MusicInfo musicInfo) {

        // If the song is already the next one, only a toast is shown and no move is made or
        // reported.
        MusicListInfoBean.MusicInfo nextMusicInfo = LocalPlayList.getInstance().getNextMusic();
        if (nextMusicInfo != null && nextMusicInfo.serialNoEquals(musicInfo.getSerialNo())) {
            EventUtils.showToast(R.string.song_priority_updated);
            return;
        }

        // The song is passed to LocalPlayList.onPlaying by serial number, and a settop tracking
        // event is reported.
        LocalPlayList.getInstance().onPlaying(musicInfo.getSerialNo());
        EventUtils.showToast(R.string.song_priority_update, musicInfo.getNameNorm());

        TrackReporter.reportEvent(TrackType.song_settop, musicInfo.getSerialNo());//置顶
    }

    /**
     * 移除【不是当前歌曲时】
     */
    private void removeSong(MusicListInfoBean.MusicInfo musicInfo) {
        // The current song from LocalPlayList cannot be removed; the click is ignored without
        // feedback.
        MusicListInfoBean.MusicInfo firstMusicInfo = LocalPlayList.getInstance().getCurrentMusic();
        if (firstMusicInfo != null && firstMusicInfo.getSerialNo().equals(musicInfo.getSerialNo())) {
            //第一首歌，不需要删除，已经在播放
            return;
        }

        // The grid is not edited here; it is rebuilt when a normal EventPlayListUpdate reaches
        // eventListUpdate.
        playerCore.removeBySerialNo(musicInfo.getSerialNo());
        TrackReporter.reportEvent(TrackType.song_delete, musicInfo.getSerialNo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventStar(EventStarChanged eventStarChanged) {
        // As in the history list, the favorite flag is applied only while the grid is not shown.
        if (gridView != null && gridView.isShown()) {
            return;
        }

        List<MusicListInfoBean.MusicInfo> items = adapter.getData();
        for (MusicListInfoBean.MusicInfo musicInfo : items) {
            if (musicInfo.getSerialNo().equals(eventStarChanged.serialNo)) {
                musicInfo.setMediaIsFavorite(eventStarChanged.isStar ? 1 : 0);
                break;
            }
        }
        adapter.notifyDataSetHasChanged();
    }

    @Override
    public void onNextPage(int pageToLoad, boolean jumpPage) {
        // Both page bar directions load the page number the bar passes in.
        loadPage(pageToLoad);
    }

    @Override
    public void onPreviousPage(int pageIndex, boolean jumpPage) {
        loadPage(pageIndex);
    }

    @Override
    public void onLoadMore(int oldPageIndex, int pageIndex) {

    }

}
