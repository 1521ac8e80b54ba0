/*
 * Shows a horizontal banner of menu entries above a paged song list for a TV layout; each banner
 * entry selects one filtered song list. Creation reads namespace, type and id from arguments,
 * loadData attaches both presenters and requests the menu, and requestCallback fills the banner
 * and selects entry 0. Selecting an entry, directly or after a 550 ms debounce when the banner
 * page changes, resets paging to page 1 and asks listPresenter for a filtered list. The page bar
 * then drives further loads and page display through the PageListener callbacks. Focus links and
 * default focus logic keep D-pad movement inside the screen.
 */
package cn.calnovo.karaoke.box.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.base.BaseMusicListFragment;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.net.OttPicBean;
import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.presenter.list.MenuPresenterImpl;
import cn.calnovo.karaoke.box.presenter.list.MenuView;
import cn.calnovo.karaoke.box.musiclist.MusicListPresenterImpl;
import cn.calnovo.karaoke.box.musiclist.MusicListView;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.mzbanner.BannerViewHolderCreator;
import cn.calnovo.karaoke.box.view.mzbanner.MZBannerView;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import lib.log.core.Logger;
import common.base.core.utils.DelayTask;
import common.base.core.util.NetworkUtils;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicBannerFragment extends BaseMusicListFragment implements MusicListView, PageListener {
    /**标题*/
    @BindView(R.id.tb_bar)
    TopicBar mTopicBar;
    /**搜索按钮*/
    @BindView(R.id.ha_search_music)
    HeadAction haSearchMusic;
    /**添加全部按钮*/
    @BindView(R.id.tv_add_all)
    View allAdd;
    /**Banner*/
    @BindView(R.id.banner)
    MZBannerView bannerView;
    /**推荐配图*/
    @BindView(R.id.cb_music)
    CoverBox cbMusic;
    /**列表*/
    @BindView(R.id.fsm_content)
    FocusStateMultiColumnView fsmContent;
    /**翻页*/
    @BindView(R.id.up_bar)
    UniformPageBar upBar;
    /**内容区状态*/
    @BindView(R.id.uf_notice)
    UniformFillLayer ufNotice;
    /**背景*/
    @BindView(R.id.iv_bg)
    ImageView ivBgView;
    /**全局的Loading*/
    @BindView(R.id.pv_loading)
    ProgressView pvLoading;

    private String title;
    private String namespace;
    private String mediaType;
    private String menuId;
    /**
     * Fixed to one value in readArguments and passed unchanged to every menu and list request.
     */
    private String group;
    /**
     * Debounces banner page changes, so scrolling past several banner pages loads only the page
     * reached last.
     */
    private DelayTask refreshTask;

    private MenuPresenterImpl musicPresenter;
    private MusicListPresenterImpl<MusicListView> listPresenter;

    /**
     * Written by the banner page listener and read when refreshTask fires.
     */
    private int currentBannerIndex = 0;

    /**
     * For example, count 12 sets the subtitle to "(12)", and 0 or a negative count clears it.
     */
    private void updateCountTitle(long count) {
        setTopicTitle(count > 0 ? String.format(Locale.getDefault(), "(%d)", count) : "");
    }

    /**
     * Switches the whole screen to one banner entry: background, title, query keys, tracking
     * channel, then a fresh first-page list load.
     */
    private void showMenu(MenuBean.MenuItemBean item) {
        if (item == null) {
            return;
        }
        /*背景*/
        if (!TextUtils.isEmpty(item.background)){
            Glide.with(this)
                    .load(item.background)
                    .error(0)
                    .into(ivBgView);
        }else{
            // Resource 0 clears the previous entry's background so it does not linger behind an
            // entry with none.
            ivBgView.setImageResource(0);
        }

        setTitle(item.getName());
        updateCountTitle(0);
        namespace = item.getNs();
        mediaType = item.getType();
        menuId = item.getId();
        /*设置第一页*/
        upBar.setRequestCurrentPage(1);
        /*页码事件统计数据*/
        JSONObject pageJson = this.pageJson;
        // When pageJson exists, the new query keys are written into it and the serialized JSON
        // becomes the tracking channel before the event is reported.
        if (pageJson != null) {
            pageJson.put("ns", namespace);
            this.pageJson.put("type", mediaType);
            this.pageJson.put("id", menuId);
            this.pageJson.put("title", item.getLeikeName());
            TrackReporter.channel = this.pageJson.toJSONString();
        }
        TrackReporter.reportEvent(TrackType.filter_media_type, item.getLeikeName(), menuId);

        // The first argument is true, which marks a refresh, so onRequestPrepared clears the
        // adapter and page info before results arrive.
        listPresenter.loadFilteredList(true, namespace, mediaType, group, menuId, 1, upBar.getRequestPageSize());
    }

    private void setTopicTitle(CharSequence sequence){
        mTopicBar.setSubtitle(sequence);
    }

    private void selectBannerItem(int index){
        // Out-of-range indexes are ignored; with three banner items, index 3 does nothing.
        if (!bannerView.getDatas().isEmpty() && (index >= 0) && (bannerView.getDatas().size() > index)) {
            showMenu((MenuBean.MenuItemBean) bannerView.getDatas().get(index));
        }
    }

    private void bindBannerPageListener(){
        // Only onPageSelected acts; it records the index and restarts the delay rather than
        // loading at once.
        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                currentBannerIndex = index;
                refreshTask.schedule(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initPresenters(){
        /*选中延时器*/
        refreshTask = new DelayTask(550L) {
            @Override
            public void run() {
                try {
                    // Any exception from the selection is swallowed, so a failed delayed load
                    // leaves the screen unchanged.
                    selectBannerItem(currentBannerIndex);
                } catch (Exception e) {}
            }
        };

        musicPresenter = new MenuPresenterImpl<>();
        listPresenter = new MusicListPresenterImpl<>();
        // The adapter starts empty; list results replace its contents in showMusicList.
        musicAdapter = new MusicsAdapter(getHostContext(), new CopyOnWriteArrayList<MusicListInfoBean.MusicInfo>(), MusicsAdapter.SongList.SEARCH);
        musicAdapter.setFollowStateInnerFocus(true);
    }

    private void setupFocusLinks(){
        // 底部
        upBar.getLastPageBtn().setNextFocusUpId(fsmContent.getId());
        upBar.getNextPageBtn().setNextFocusUpId(fsmContent.getId());
        // Pointing down-focus at the button itself keeps D-pad down from leaving the page bar.
        upBar.getLastPageBtn().setNextFocusDownId(upBar.getLastPageBtn().getId());// 防止跳出
        upBar.getNextPageBtn().setNextFocusDownId(upBar.getNextPageBtn().getId());// 防止跳出
        // 顶部
        bannerView.setNextFocusUpId(allAdd.getId());
        // 内容
        fsmContent.setNextFocusDownId(upBar.getNextPageBtn().getId());
        fsmContent.setNextFocusRightId(fsmContent.getId());
        fsmContent.setNextFocusLeftId(fsmContent.getId());
        // Returns an index for the list: the last child when focus is on a page button or the
        // add-all button (with 8 children, 7), the selected position when the list itself has
        // focus, and 0 otherwise.
        fsmContent.setColumnEnquire(() -> {
            View focusedView = getFocusedView();
            if (focusedView != null) {
                if (focusedView.getId() == upBar.getLastPageBtn().getId()
                        || focusedView.getId() == upBar.getNextPageBtn().getId()
                        || focusedView.getId() == allAdd.getId()) {
                    return fsmContent.getChildCount() - 1;
                } else if (focusedView == fsmContent) {
                    return fsmContent.getSelectedItemPosition();
                }
            }
            return 0;
        });
    }

    private void readArguments(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("TITLE")) {
                title = bundle.getString("TITLE");
            }
            if (bundle.containsKey("MESSAGE_NS")) {
                namespace = bundle.getString("MESSAGE_NS");
            }
            if (bundle.containsKey("MESSAGE_TYPE")) {
                mediaType = bundle.getString("MESSAGE_TYPE");
            }
            if (bundle.containsKey("MESSAGE_ID")) {
                menuId = bundle.getString("MESSAGE_ID");
            }
        }

        // namespace falls back to "songAlbum" when the arguments leave it null or empty.
        group = "singleGroup1";
        if(TextUtils.isEmpty(namespace)){
            namespace = "songAlbum";
        }

        Logger.log("title=%s,ns=%s,type=%s,id=%s",title,namespace,mediaType,menuId);
    }

    private void bindListeners(){
        setTitle(title);

        allAdd.setOnFocusChangeListener(this);
        bannerView.setOnFocusChangeListener(this);
        fsmContent.setOnFocusChangeListener(this);
        haSearchMusic.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);
        upBar.setAgentFocusChangeListener(this);

        // Focus links need the page bar buttons and list ids, so this runs after the views are
        // bound.
        setupFocusLinks();
        // A page size of 8 is set before the listener. onLoadMore and showPage receive this
        // size.
        upBar.setPageSize(8);
        upBar.setPageListener(this);
        fsmContent.setAdapter(musicAdapter);
        fsmContent.setOnItemInnerClickListener(this);
        bindBannerPageListener();

        // Both presenters are attached before loadMenuExtended so its callbacks have a view.
        listPresenter.attachView(this);
        musicPresenter.attachView(requestCallback);
        musicPresenter.loadMenuExtended(true, namespace, mediaType, group, menuId);
    }

    @Override
    protected View getDefaultFocusView() {
        return fsmContent;
    }

    @Override
    public void dismissProgressDialog() {
        pvLoading.hide();
    }

    @Override
    public void onProgress(int totalPage, int totalCount) {
        upBar.updatePageInfo(totalPage, totalCount);
        updateCountTitle(totalCount);
        // Page info is updated before showPage so that getCurrentPage and getPageSize reflect the
        // new totals.
        listPresenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void onNextPage(int index, boolean userFull) {
        // Both page-turn callbacks display the page the bar now holds and ignore their arguments.
        listPresenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void showPicture(OttPicBean picBean) {

    }

    @Override
    public void onLoadMore(int page, int pageSize) {
        // A false refresh flag keeps the current adapter contents and page info while the next
        // page loads.
        listPresenter.loadFilteredList(false, namespace, mediaType, group, menuId, page, pageSize);
    }

    @Override
    public void onPreviousPage(int pos, boolean show) {
        listPresenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        bindListeners();
    }

    @Override
    public void showMusicList(List<MusicListInfoBean.MusicInfo> data) {
        // Replaces the shown songs with data in place; the adapter object bound to fsmContent
        // stays the same.
        musicAdapter.clear();
        musicAdapter.addAll(data);
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_music_banner;
    }

    protected void setTitle(String title) {
        this.title = title;
        mTopicBar.setTitle(title);
    }

    @Override
    public void showEmptyProgress() {
        pvLoading.setMessage("");
        pvLoading.show();
    }

    /**
     * 菜单请求回调
     */
    private MenuView requestCallback = new MenuView() {
        @Override
        public void showMenu(List<MenuBean.MenuItemBean> data) {
            /*调整notice相对位置Rule*/
            if (bannerView.getDatas() == null) {
                // getDatas is null only before setPages has run, so the notice and loading views
                // are aligned to the list's top once, on the first menu result.
                RelativeLayout.LayoutParams uniformFillLayerParams = (RelativeLayout.LayoutParams) ufNotice.getLayoutParams();
                uniformFillLayerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fsm_content);
                ufNotice.setLayoutParams(uniformFillLayerParams);
                RelativeLayout.LayoutParams pvLoadingParams = (RelativeLayout.LayoutParams) pvLoading.getLayoutParams();
                pvLoadingParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fsm_content);
                pvLoading.setLayoutParams(pvLoadingParams);
            }
            /*banner*/
            bannerView.setPages(data, ()->new MusicBannerFragment.BannerViewHolder());
        }

        @Override
        public void onRequestFailed(int error, String message) {
            refreshContentState();
        }

        @Override
        public void onRequestPrepared(boolean useCacheData) {}
        @Override
        public void onRequestSuccess() {
            // An empty menu shows the empty state instead of selecting an entry; otherwise the
            // banner takes focus and entry 0 is loaded at once, without the delay.
            if(bannerView.getDatas() == null || bannerView.getDatas().size() == 0){
                refreshContentState();
                return;
            }
            bannerView.requestFocus();
            selectBannerItem(0);
        }
    };

    /**
     * 切换内容区的视图显示
     */
    private void refreshContentState(){
        // Shared end point of both request callbacks: hides the loader, then shows either the
        // empty state or the list and page bar, then fixes focus.
        dismissProgressDialog();
        // With no songs the page bar is hidden, the list and add-all button become invisible, and
        // the banner is hidden only if it is also empty.
        if (musicAdapter.isEmpty()) {
            resetPageBar();
            requestFocusIfNeeded();
            showEmptyState();
        } else {
            hideNotice();
            showPageBar();
            showContentViews();
        }
        requestDefaultFocus();
    }

    public void requestFocusIfNeeded() {
        // Hides views rather than requesting focus; invisible keeps their layout space so the
        // notice stays in place.
        if (bannerView.getDatas() == null || bannerView.getDatas().size() == 0) {
            bannerView.setVisibility(View.INVISIBLE);
        }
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

    public void resetPageBar() {
        upBar.hide();
    }

    private void requestDefaultFocus(){
        // && binds tighter than ||, so this runs when none of the listed views has focus, or
        // whenever the add-all button does. An add-all focus that becomes invisible on empty
        // results is thus moved elsewhere.
        if (!cbMusic.hasFocus() && !haSearchMusic.hasFocus()
                && (bannerView.getFocusedChild() == null) && !fsmContent.hasFocus() && !upBar.hasFocus()
                || allAdd.hasFocus()) {
            // Focus goes to the list if it has songs, else to the banner if it has entries, else
            // to the search button.
            if (musicAdapter.getCount() > 0) {
                fsmContent.requestFocus();//列表
            } else {
                (bannerView.getDatas() != null && bannerView.getDatas().size() > 0 ? bannerView : haSearchMusic).requestFocus();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenters();
        setupCoverBox(cbMusic);
        refreshCoverWithOtt();
        bindBannerPageListener();
    }

    @OnClick(value = {R.id.ha_search_music,R.id.tv_add_all})
    public void onClickView(View v){
        switch (v.getId()) {
            case R.id.tv_add_all:
                List<MusicListInfoBean.MusicInfo> addList = new CopyOnWriteArrayList<>();
                // Only songs whose serial number is not already in the local play list are
                // collected; if none remain, a toast says all are added.
                for (MusicListInfoBean.MusicInfo listInfo : musicAdapter.getData()) {
                    if (!LocalPlayList.getInstance().containsSerialNo(listInfo.getSerialNo())) {
                        addList.add(listInfo);
                    }
                }
                if (addList.isEmpty()) {
                    /*全部已添加*/
                    EventUtils.showToast(R.string.toast_all_added);
                } else {
                    // The collected songs are handed on as one EventOrderListSong event rather
                    // than added here.
                    EventUtils.post(new EventOrderListSong(addList));
                }
                break;
            case R.id.ha_search_music:
                openActivity(MusicSearchMixFragment.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroy() {
        // The pending banner selection is cancelled before the presenters detach, so it cannot
        // start a list load after they are detached.
        refreshTask.cancel();
        musicPresenter.detachView();
        listPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onRequestFailed(int error, String message) {
        // The requested page is rolled back so the bar again shows the last page that loaded; a
        // dialog appears only when the network is down.
        upBar.rollbackRequestPage();
        refreshContentState();
        if (!NetworkUtils.isConnected(getContext())) {
            DialogManager.getInstance().showMessage(getContext(), getString(R.string.nonetwork_connect));
        }
    }

    @Override
    public void onRequestPrepared(boolean refresh) {
        // Only a refresh clears the songs and zeroes page info; a page load keeps the shown page
        // until new data arrives.
        if (refresh) {
            musicAdapter.clear();
            musicAdapter.notifyDataSetChanged();
            upBar.updatePageInfo(0, 0);
        }
        if (musicAdapter.isEmpty()) {
            resetPageBar();
        }
        hideNotice();
        showEmptyProgress();
    }

    @Override
    public void onRequestSuccess() {
        refreshContentState();
    }

    public void showContentViews() {
        // The banner is shown again only when it has entries, mirroring requestFocusIfNeeded.
        if (bannerView.getDatas() != null && bannerView.getDatas().size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
        }
        if (fsmContent.getVisibility() != View.VISIBLE) {
            fsmContent.setVisibility(View.VISIBLE);
        }
        if (allAdd.getVisibility() != View.VISIBLE) {
            allAdd.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyState() {
        // The empty notice says no network when disconnected, and no songs otherwise.
        if (NetworkUtils.isConnected(getContext())) {
            ufNotice.show(LayerType.NO_DATA, getString(R.string.empty_nomusic));
        } else {
            ufNotice.show(LayerType.NO_NET, getString(R.string.network_lose));
        }
    }

    public void showPageBar() {
        upBar.show();
    }

    /**
     * Banner数据
     */
    public class BannerViewHolder implements BannerViewHolderCreator<MenuBean.MenuItemBean> {
        /**
         * Holds the image from the last createView; bindView draws into it, so each bind must
         * follow its createView on the same holder.
         */
        private ImageView bannerImage;
        private RequestOptions options = new RequestOptions()
                .error(R.drawable.placeholder_horizontal)
                .placeholder(R.drawable.placeholder_horizontal).diskCacheStrategy(DiskCacheStrategy.ALL);

        @Override
        public View createView(Context context) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_banner_item_album, null);
            bannerImage = itemView.findViewById(R.id.banner_image);
            // A focused banner item becomes the fragment's focused view, and its v_focused overlay
            // shows only while it has focus.
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    setFocusedView(itemView);
                }
                itemView.findViewById(R.id.v_focused).setVisibility(
                        hasFocus ? View.VISIBLE : View.GONE);
            });
            return itemView;
        }

        @Override
        public void bindView(Context context,int position, MenuBean.MenuItemBean data) {
            // Loads the entry's first OTT picture, using the horizontal placeholder while it loads
            // and if it fails, with all disk caching enabled.
            Glide.with(bannerImage)
                    .load(data.getOttPic1())
                    .apply(options)
                    .into(bannerImage);

        }
    }

}
