/*
 * Shows the play history as pages of songs in a focusable grid and turns clicks on a song's inner
 * buttons into delete, play-next or add actions. The constructor registers the presenter on the
 * default EventBus, so unregister must be called when the screen goes away. startLoading asks
 * PlayHistoryManager to load, and reloadData runs when an EventPlayHistoryUpdate reaches the main
 * thread. reloadData copies the whole history into allItems, then loadPage fills pageItems, the
 * list the adapter draws, with one page. Page bar callbacks go through the same loadPage path.
 */
package cn.calnovo.karaoke.box.songlist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.model.dao.TablePlayHistory;
import cn.calnovo.karaoke.box.model.dao.TablePlayHistory_Table;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPlayHistoryUpdate;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.event.EventStarChanged;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.PlayHistoryManager;
import cn.calnovo.karaoke.box.presenter.base.BaseView;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistorySongPresenter implements FocusStateMultiColumnView.ItemInnerClickListener, PageListener {
    /**
     * Told when loading starts and again after every page has been put into the adapter.
     */
    private BaseView listener;

    /**
     * Whole history; pageItems holds only the current page's slice and is cleared and refilled in
     * place, never replaced, because the adapter was built on it.
     */
    private List<MusicListInfoBean.MusicInfo> allItems;
    private List<MusicListInfoBean.MusicInfo> pageItems;
    private int pageSize;

    private MusicsAdapter adapter;
    private FocusStateMultiColumnView gridView;
    private UniformPageBar pageBar;

    public HistorySongPresenter(FocusStateMultiColumnView gridView, UniformPageBar pageBar, int pageSize, BaseView listener) {
        this.gridView = gridView;
        this.pageBar = pageBar;
        this.pageSize = pageSize;

        this.listener = listener;

        // Must be paired with unregister(), or the bus keeps delivering events to this presenter
        // and its views.
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // Copy-on-write lists let orderAllSongs and eventStar iterate a snapshot even if a reload
        // changes the list meanwhile.
        allItems = new CopyOnWriteArrayList<>();
        pageItems = new CopyOnWriteArrayList<>();

        adapter = new MusicsAdapter(gridView.getContext(), pageItems, MusicsAdapter.SongList.HISTORY);
        adapter.setStateInnerViewFocus(true);
        adapter.setFollowStateInnerFocus(true);
        gridView.setAdapter(adapter);
        gridView.setOnItemInnerClickListener(this);

        pageBar.setPageListener(this);
        pageBar.setPageSize(pageSize);
    }


    /**
     * 开始加载播放历史
     */
    public void startLoading() {
        // No data is read here; the grid is filled in reloadData once an EventPlayHistoryUpdate is
        // received.
        listener.onRequestPrepared(true);
        PlayHistoryManager.getInstance().loadHistory();
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        allItems.clear();
        allItems.addAll(PlayHistoryManager.getInstance().getItems());
        // 准备分页信息
        if (allItems.size() > 0) {
            pageBar.show();
        } else {
            pageBar.hide();
        }
        pageBar.updatePageInfo(allItems.size(), allItems.size());
        // Reloads the page the bar already shows rather than page 1, so after a deletion the user
        // stays on the same page.
        loadPage(pageBar.getCurrentPage());
    }

    /**
     * 加载指定页的数据
     */
    private void loadPage(int page) {
        pageItems.clear();
        // Pages are 1-based and a page of 0 or less leaves the grid empty. Example: pageSize 8, 19
        // items, page 3 gives start 16 and end 24, clamped to 19, so 3 songs.
        if (page > 0) {
            int startIndex = (page - 1) * pageSize;
            int endIndex = page * pageSize;
            endIndex = endIndex > allItems.size() ? allItems.size() : endIndex;
            pageItems.addAll(allItems.subList(startIndex, endIndex));
        }

        // Notified even when the page is empty, so stale rows are cleared.
        adapter.notifyDataSetHasChanged();

        listener.onRequestSuccess();
    }

    public boolean isAdapterEmpty() {
        // Reports false while no adapter exists.
        return adapter != null && adapter.isEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdate(EventPlayHistoryUpdate eventPlayHistoryUpdate) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdate(EventPlayListUpdate eventPlayListUpdate) {
        // Only normal play list updates redraw the current page; the history itself is not
        // re-read.
        if (eventPlayListUpdate.isNormal()) {
            refreshAdapter();
        }
    }



    /**
     * 刷新Adapter
     */
    private void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetHasChanged();
    }


    @Override
    public void onNextPage(int pageToLoad, boolean jumpPage) {
        loadPage(pageToLoad);
    }

    @Override
    public void onPreviousPage(int pageIndex, boolean jumpPage) {
        loadPage(pageIndex);
    }

    /**
     * Paging replaces whole pages, so there is nothing to append.
     */
    @Override
    public void onLoadMore(int oldPageIndex, int pageIndex) {

    }

    /**
     * 全部点歌 当前页
     */
    public void orderAllSongs(Context context) {
        // Only songs on the current page are ordered, skipping any whose serial number is already
        // in the local play list.
        CopyOnWriteArrayList<MusicListInfoBean.MusicInfo> orderList = new CopyOnWriteArrayList<>();
        for (MusicListInfoBean.MusicInfo music : pageItems) {
            if (LocalPlayList.getInstance().containsSerialNo(music.getSerialNo())) {
                continue;
            }
            orderList.add(music);
        }

        // An empty page, or one whose songs are all queued already, shows a toast instead of
        // posting an order.
        if (orderList.isEmpty()) {
            EventUtils.showToast(R.string.toast_all_added);
            return;
        }

        EventUtils.post(new EventOrderListSong(orderList));
    }

    @Override
    public void onItemInnerClick(AdapterView<?> adapterView, View containView, int i, long id, View innerView) {
        // A click on the row itself, with no inner button, does nothing.
        if (innerView == null)
            return;

        // The position indexes the adapter, which holds only the current page.
        MusicListInfoBean.MusicInfo musicInfo = (MusicListInfoBean.MusicInfo) adapterView.getItemAtPosition(i);

        switch (innerView.getId()) {
            case R.id.fiv_song_delete:
                deleteHistory(i, musicInfo);
                break;

            case R.id.fiv_song_playtop:
                EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, musicInfo));
                break;

            case R.id.fiv_song_add:
                EventBus.getDefault().post(new EventOrderSong(musicInfo));
                break;
        }
    }

    /**
     * 删除播放历史
     */
    private void deleteHistory(final int adapterPosition, final MusicListInfoBean.MusicInfo musicInfo) {
        // Deletes every history row with this serial number, asynchronously; adapterPosition is
        // not used.
        SQLite.delete(TablePlayHistory.class)
                .where(TablePlayHistory_Table.serialNo.is(musicInfo.getSerialNo()))
                .async()
                .execute();

        // The grid is not touched here; it is redrawn by reloadData when the resulting history
        // update event arrives.
        PlayHistoryManager.getInstance().loadHistory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventStar(EventStarChanged eventStarChanged) {
        // The favorite flag is applied only while the grid is not shown.
        if (gridView != null && gridView.isShown()) {
            return;
        }

        // Only the first song with a matching serial number is changed, with isStar stored as 1
        // and otherwise 0.
        List<MusicListInfoBean.MusicInfo> items = adapter.getData();
        for (MusicListInfoBean.MusicInfo musicInfo : items) {
            if (musicInfo.getSerialNo().equals(eventStarChanged.serialNo)) {
                musicInfo.setMediaIsFavorite(eventStarChanged.isStar ? 1 : 0);
                break;
            }
        }
        // Notified even when no song matched.
        adapter.notifyDataSetHasChanged();
    }
}
