/*
 * Drives a recommended-songs screen: a left menu list of categories, a multi-column song grid with
 * a page bar, a title bar, a cover box and a playlist head action. onActivityCreated calls
 * requestFocusIfNeeded, which builds the adapters and presenters and reads the arguments; loadData
 * then wires listeners and focus links, attaches both presenters and requests the menu. When the
 * menu arrives, its first entry is selected, and each later menu selection reloads the song list
 * from page 1 using that menu's ns, type and id. The music presenter's callbacks
 * (onRequestPrepared, onProgress, showMusicList, onRequestSuccess, onRequestFailed) switch between
 * progress, content, empty notice and pager, then put focus back on a visible area.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import cn.calnovo.karaoke.box.adapter.MenuAdapter;
import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.musiclist.MusicListView;
import cn.calnovo.karaoke.box.musiclist.MusicListPresenterImpl;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.presenter.list.MenuPresenter;
import cn.calnovo.karaoke.box.presenter.list.MenuPresenterImpl;
import cn.calnovo.karaoke.box.presenter.list.MenuView;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;
import cn.calnovo.karaoke.box.dialog.DialogManager;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import common.base.core.utils.DelayTask;
import common.base.core.util.NetworkUtils;
import lib.log.core.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 内容: 推荐歌曲页面
 */

public class RecommendFragment extends BaseMusicListFragment implements
        MusicListView, PageListener, AdapterView.OnItemClickListener {
    @BindView(R.id.fsl_menus)
    WheelFocusListView fslMenus;
    @BindView(R.id.tv_add_all)
    View allAdd;
    @BindView(R.id.tb_bar)
    TopicBar tbBar;
    @BindView(R.id.fsm_content)
    FocusStateMultiColumnView fsmContent;
    @BindView(R.id.pv_loading)
    ProgressView pvLoading;
    @BindView(R.id.uf_notice)
    UniformFillLayer ufNotice;
    @BindView(R.id.up_bar)
    UniformPageBar upBar;
    @BindView(R.id.cb_music)
    CoverBox cbMusic;
    @BindView(R.id.ha_play_list)
    HeadAction haPlayList;
    /**
     * ns, type and id start as the launch arguments and are overwritten by each selected menu;
     * they form the query for both the first page and onLoadMore.
     */
    private String title, ns, type, id;
    /**
     * The last menu whose songs were requested; null until the first selection, which makes
     * isSameMenu false.
     */
    private MenuBean.MenuItemBean selectedMenu;
    private MenuAdapter menuAdapter;
    private MenuPresenter<MenuView> menuPresenter;
    private MusicListPresenterImpl<MusicListView> musicPresenter;
    private DelayTask focusDelayTask;

    private void setTitleCount(long count) {
        // For example, count 25 gives the subtitle "(25)"; a count of 0 or less clears the
        // subtitle.
        updateTitle(count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "");
    }

    private void updateTitle(CharSequence title) {
        tbBar.setSubtitle(title);
    }

    private boolean isSameMenu(MenuBean.MenuItemBean menu) {
        // Compares only id, ns and type, not the display name; TextUtils.equals treats two nulls
        // as equal.
        return null != selectedMenu && TextUtils.equals(selectedMenu.getId(), menu.getId())
                && TextUtils.equals(selectedMenu.getNs(), menu.getNs())
                && TextUtils.equals(selectedMenu.getType(), menu.getType());
    }

    private void selectMenu(final MenuBean.MenuItemBean menu) {
        if (null == menu)
            return;
        if (isSameMenu(menu))
            return;   //重复点击不处理

        selectedMenu = menu;
        setTitle(menu.getName());
        // The count stays cleared until onProgress reports the new total.
        setTitleCount(0);
        ns = menu.getNs();
        type = menu.getType();
        id = menu.getId();
        // Resets the requested page to 1 so the pager agrees with the first-page request below.
        upBar.setRequestCurrentPage(1);

        // pageJson can be null, in which case only the event report below runs.
        if (null != this.pageJson) {
            this.pageJson.put("ns", ns);
            this.pageJson.put("type", type);
            this.pageJson.put("id", id);
            this.pageJson.put("title", menu.getLeikeName());
            // TrackReporter.channel is a static field, so later reports anywhere carry this menu's
            // query.
            TrackReporter.channel = this.pageJson.toJSONString();
        }
        TrackReporter.reportEvent(TrackType.filter_media_type, menu.getLeikeName(), id);
        // While a menu is loading, pressing right from the menu list keeps focus on the list;
        // restoreFocus points it back at the grid.
        fslMenus.setNextFocusRightId(fslMenus.getId());
        musicPresenter.loadMusicList(true, ns, type, id, 1, upBar.getRequestPageSize());
    }

    private void focusMenuItem(final int position, final boolean hasFocus) {
        // Posted to the list's message queue so the highlight is applied after pending view
        // updates; any exception from the adapter is ignored.
        fslMenus.post(() -> {
            try {
                menuAdapter.updateSelection(position, hasFocus);
            } catch (Exception ignored) {
            }
        });
    }

    private void focusSelectedMenu(final boolean hasFocus) {
        focusMenuItem(fslMenus.getSelectedItemPosition(), hasFocus);
    }

    private void loadMenuAt(int position) {
        // Ignores an empty adapter and any out-of-range position, for example -1 when the list has
        // no selection.
        if (!menuAdapter.isEmpty() && position >= 0 && menuAdapter.getCount() > position)
            selectMenu((MenuBean.MenuItemBean) menuAdapter.getItem(position));
    }

    private void initAdapters() {
        // When run, loads the menu at the list's current selection after a 350 delay; it is
        // restarted on each menu selection and whenever the menu list gains focus.
        focusDelayTask = new DelayTask(350) {
            @Override
            public void run() {
                try {
                    loadMenuAt(fslMenus.getSelectedItemPosition());
                } catch (Exception ignored) {
                }
            }
        };
        menuPresenter = new MenuPresenterImpl<>();
        // Both adapters start with empty copy-on-write lists, and presenter callbacks fill them
        // later.
        menuAdapter = new MenuAdapter(getContext(), new CopyOnWriteArrayList<>(), R.layout.item_menu);
        musicPresenter = new MusicListPresenterImpl<>();
        musicAdapter = new MusicsAdapter(getHostActivity(), new CopyOnWriteArrayList<>(), MusicsAdapter.SongList.SEARCH);
        musicAdapter.setFollowStateInnerFocus(true);
    }

    private void setupFocusLinks() {
        upBar.getLastPageBtn().setNextFocusUpId(fsmContent.getId());
        upBar.getNextPageBtn().setNextFocusUpId(fsmContent.getId());
        // Down from either page button points to the button itself, as do down from the menu list
        // and right from the grid, so focus cannot leave at those edges.
        upBar.getLastPageBtn().setNextFocusDownId(upBar.getLastPageBtn().getId());
        upBar.getNextPageBtn().setNextFocusDownId(upBar.getNextPageBtn().getId());
        fslMenus.setNextFocusRightId(fsmContent.getId());
        fslMenus.setNextFocusDownId(fslMenus.getId());
        fsmContent.setNextFocusDownId(upBar.getNextPageBtn().getId());
        fsmContent.setNextFocusUpId(haPlayList.getId());
        fsmContent.setNextFocusRightId(fsmContent.getId());
        fsmContent.setNextFocusLeftId(fslMenus.getId());
        // If a page button or the add-all view has focus, the last child index is returned (5
        // children give 4); if the grid itself has focus, its selected position; otherwise 0.
        fsmContent.setColumnEnquire(() -> {
            View target = getFocusedView();
            if (null != target)
                if (target.getId() == upBar.getLastPageBtn().getId() || target.getId() == upBar.getNextPageBtn().getId() || target.getId() == allAdd.getId())
                    return fsmContent.getChildCount() - 1;
                else if (target == fsmContent) return fsmContent.getSelectedItemPosition();
            return 0;
        });
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Each key is read only when present, so a missing key leaves that field as it was.
            if (arguments.containsKey("TITLE"))
                title = arguments.getString("TITLE");
            if (arguments.containsKey("MESSAGE_NS"))
                ns = arguments.getString("MESSAGE_NS");
            if (arguments.containsKey("MESSAGE_TYPE"))
                type = arguments.getString("MESSAGE_TYPE");
            if (arguments.containsKey("MESSAGE_ID"))
                id = arguments.getString("MESSAGE_ID");
        }
        Logger.debug("title=%s,ns=%s,type=%s,id=%s", title, ns, type, id);
    }

    private void setupViews() {
        setTitle(title);
        fslMenus.setAdapter(menuAdapter);
        fslMenus.setOnItemClickListener(this);
        allAdd.setOnFocusChangeListener(this);
        fslMenus.setOnFocusChangeListener(this);
        fsmContent.setOnFocusChangeListener(this);
        haPlayList.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);
        // Focus goes to the playlist head action first; a successful menu load later moves it to
        // the menu list.
        requestFocusDelayed(haPlayList);
        upBar.setAgentFocusChangeListener(this);
        setupFocusLinks();
        menuPresenter.attachView(menuCallback);
        // The menu request uses the query from the arguments, and its results arrive through
        // menuCallback rather than this fragment's own callbacks.
        menuPresenter.loadMenu(true, ns, type, id);
        // Page size 12 is set here and is the size selectMenu later reads through
        // getRequestPageSize.
        upBar.setPageSize(12);
        upBar.setPageListener(this);
        fsmContent.setAdapter(musicAdapter);
        fsmContent.setOnItemInnerClickListener(this);
        musicPresenter.attachView(this);
        refreshCoverWithOtt();
    }

    private void restoreFocus() {
        fslMenus.setNextFocusRightId(fsmContent.getId());

        // Because && binds tighter than ||, this runs when none of the five areas has focus, or
        // whenever add-all has focus; focus then goes to the grid, else the menu list, else the
        // head action.
        if (!cbMusic.hasFocus() && !haPlayList.hasFocus() && !fslMenus.hasFocus()
                && !fsmContent.hasFocus() && !upBar.hasFocus() || allAdd.hasFocus()) {
            if (musicAdapter.getCount() > 0)
                fsmContent.requestFocus();
            else if (menuAdapter.getCount() > 0)
                fslMenus.requestFocus();
            else
                haPlayList.requestFocus();
        }
    }

    private void refreshState() {
        dismissProgressDialog();
        // An empty song list clears the count, hides the pager and grid and shows the no-data or
        // no-network notice.
        if (musicAdapter.isEmpty()) {
            setTitleCount(0);
            resetPager();
            hideContent();
            showNoDataNotice();
        } else {
            hideNotice();
            showPager();
            showContent();
        }
        restoreFocus();
    }

    @Override
    protected View getDefaultFocusView() {
        return fslMenus;
    }

    @Override
    public void dismissProgressDialog() {
        pvLoading.hide();
    }

    @Override
    public void refreshHeader() {
        super.refreshHeader();
        if (null != musicAdapter)
            musicAdapter.notifyDataSetHasChanged();
    }

    @Override
    public void onProgress(int current, int total) {
        // The total from the presenter also becomes the title count, and the current page is then
        // shown at the bar's page size.
        upBar.updatePageInfo(current, total);
        setTitleCount(total);   //更新标题数量
        musicPresenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void onNextPage(int pageNumber, boolean resetToFirstOnTotalChanged) {
        musicPresenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void showPicture(OttPicBean response) {
    }

    @OnClick(R.id.tv_add_all)
    public void addAllClick() {
        // Collects only songs not already in the local playlist; if none remain, a toast is shown
        // instead of posting an event.
        List<MusicListInfoBean.MusicInfo> list = new CopyOnWriteArrayList<>();
        for (MusicListInfoBean.MusicInfo info : musicAdapter.getData())
            if (!LocalPlayList.getInstance().containsSerialNo(info.getSerialNo()))
                list.add(info);
        if (list.isEmpty())
            EventUtils.showToast(R.string.toast_all_added);
        else
            EventUtils.post(new EventOrderListSong(list));    // 添加全部歌曲
    }

    @Override
    public void onLoadMore(int newPageNumber, int pageSize) {
        // Fetches a further page with the current query; false keeps the existing list and counts.
        musicPresenter.loadMusicList(false, ns, type, id, newPageNumber, pageSize);
    }

    @Override
    public void onPreviousPage(int currentPageNumber, boolean resetToFirstOnTotalChanged) {
        musicPresenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        setupViews();
    }

    @Override
    public void showMusicList(List<MusicListInfoBean.MusicInfo> data) {
        // Replaces the grid's contents with the page just delivered.
        musicAdapter.clear();
        musicAdapter.addAll(data);
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Kept separate from the fragment's own callbacks because the menu and music presenters share
     * the same onRequest method names.
     */
    private MenuView menuCallback = new MenuView() {
        @Override
        public void showMenu(List<MenuBean.MenuItemBean> data) {
            menuAdapter.clear();
            menuAdapter.addAll(data);
            menuAdapter.notifyDataSetHasChanged();
        }

        @Override
        public void onRequestFailed(int errorCode, String message) {
            refreshState();
        }

        @Override
        public void onRequestPrepared(boolean reset) {
            //do nothing
        }

        @Override
        public void onRequestSuccess() {
            if (menuAdapter.isEmpty())
                refreshState();    //兼容为空时显示空记录及按钮
            else {
                // On a non-empty menu, the first entry is highlighted, focus moves to the menu
                // list and its songs are loaded straight away.
                focusMenuItem(0, true);
                if (!fslMenus.hasFocus())
                    fslMenus.requestFocus();
                loadMenuAt(0);
            }
        }
    };

    @Override
    public int getItemType() {
        return R.layout.fragment_recommend;
    }

    protected void setTitle(String title) {
        this.title = title;
        tbBar.setTitle(title);
    }

    @Override
    public void showEmptyProgress() {
        pvLoading.setMessage("");
        pvLoading.show();
    }

    protected void requestFocusIfNeeded() {
        // Despite its name, this performs the one-time setup, creating the adapters, presenters
        // and focusDelayTask that setupViews and the lifecycle methods use.
        initAdapters();
        readArguments();
        setupCoverBox(cbMusic);
        setupHeadAction(haPlayList);

        refreshPlaylistBadge();
        refreshCoverWithOtt();
    }

    public void hideContent() {
        if (fsmContent.getVisibility() != View.GONE)
            fsmContent.setVisibility(View.GONE);
        if (allAdd.getVisibility() != View.INVISIBLE)
            allAdd.setVisibility(View.INVISIBLE);
    }

    public void hideNotice() {
        ufNotice.hide();
    }

    public void resetPager() {
        upBar.hide();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestFocusIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending delayed menu load from touching views after destruction.
        focusDelayTask.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        focusDelayTask.cancel();
        // Both presenters are detached after the delayed task is cancelled, so no further
        // callbacks reach this fragment.
        menuPresenter.detachView();
        musicPresenter.detachView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Only the menu list is handled here: gaining focus restarts the delayed load, and the
        // highlight follows the focus state.
        if (v.getId() == R.id.fsl_menus) {
            if (hasFocus)
                focusDelayTask.restart(true);
            focusSelectedMenu(hasFocus);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //分组有焦点，点击条目，使条目获取焦点
        if (!parent.hasFocus())
            parent.requestFocus();

        // A click loads the menu right away instead of waiting for the delayed task.
        if (parent.getId() == R.id.fsl_menus) {
            focusMenuItem(position, true);
            fslMenus.setSelection(position);
            loadMenuAt(position);
        }
    }

    @OnItemSelected(R.id.fsl_menus)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //延迟更新分组的显示
        focusMenuItem(position, parent.hasFocus() || view.hasFocus());
        focusDelayTask.restart(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestFailed(int errorCode, String message) {
        // The failed page request is rolled back so the pager keeps the last page that loaded; an
        // extra message appears only when the device is offline.
        upBar.rollbackRequestPage();
        refreshState();

        if (!NetworkUtils.isConnected(getContext()))
            DialogManager.getInstance().showMessage(getContext(), getString(R.string.nonetwork_connect));
    }

    @Override
    public void onRequestPrepared(boolean resetCount) {
        // A reset empties the grid and sets the pager to 0 of 0 before the loading indicator
        // appears.
        if (resetCount) {
            musicAdapter.clear();
            musicAdapter.notifyDataSetChanged();
            upBar.updatePageInfo(0, 0);
        }
        if (musicAdapter.isEmpty())
            resetPager();
        hideNotice();
        showEmptyProgress();
    }

    @Override
    public void onRequestSuccess() {
        refreshState();
    }

    public void showContent() {
        if (fsmContent.getVisibility() != View.VISIBLE)
            fsmContent.setVisibility(View.VISIBLE);
        if (allAdd.getVisibility() != View.VISIBLE)
            allAdd.setVisibility(View.VISIBLE);
    }

    public void showNoDataNotice() {
        boolean connected = NetworkUtils.isConnected(getContext());
        // When connected, the notice shows no data with the empty-music text; otherwise it shows
        // no network with the network-lost text.
        ufNotice.show(connected ? LayerType.NO_DATA : LayerType.NO_NET,
                getString(connected ? R.string.empty_nomusic : R.string.network_lose)
        );
    }

    public void showPager() {
        upBar.show();
    }
}
