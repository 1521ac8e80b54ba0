/*
 * Shows one song list fetched through a presenter as a paged grid, with an introduction picture, a
 * background and an HTML description, and lets the user open search or queue every song in the
 * list that is not yet queued. Arguments are read in onCreate, and the presenter and adapter are
 * built in onActivityCreated. loadData then wires focus and paging, attaches the presenter and
 * asks for page 1. The presenter reports back through onRequestPrepared, onProgress,
 * showMusicList, showPicture and onRequestSuccess or onRequestFailed. updateViews then switches
 * between the grid with its page bar and an empty or offline notice, while the page bar holds the
 * paging state.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.view.filllayer.LayerType;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.pager.PageListener;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import common.base.core.util.NetworkUtils;
import lib.log.core.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicIntroduceFragment extends BaseMusicListFragment implements MusicListView, PageListener {
    @BindView(R.id.iv_bg)
    ImageView ivBgView;
    @BindView(R.id.fsm_content)
    FocusStateMultiColumnView fsmContent;
    @BindView(R.id.up_bar)
    UniformPageBar upBar;
    @BindView(R.id.uf_notice)
    UniformFillLayer ufNotice;
    @BindView(R.id.tb_bar)
    TopicBar mTopicBar;
    @BindView(R.id.ha_search_music)
    HeadAction haSearchMusic;
    @BindView(R.id.cb_music)
    CoverBox cbMusic;
    @BindView(R.id.pv_loading)
    ProgressView pvLoading;
    @BindView(R.id.tv_add_all)
    View allAdd;
    @BindView(R.id.iv_introduce)
    ImageView ivIntroduce;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.layout_recommend)
    View layoutRecommend;
    @BindView(R.id.ll_introduce)
    View layoutIntroduce;
    @BindView(R.id.lv_recommend)
    WheelFocusListView lvRecommend;

    /**
     * Created in initAdapter and attached in initAndLoad, so code that uses it before initAdapter
     * runs finds it null.
     */
    private MusicListPresenterImpl<MusicListView> presenter;
    private String title;
    /**
     * Query keys filled by readArguments and passed unchanged to every loadOttList call;
     * defaultType is reset to the same constant on each read.
     */
    protected String messageNamespace, messageType, messageId,defaultType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_music_introduce;
    }

    @Override
    public void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // Arguments are read again so a new title or message id takes effect; the reload passes
        // true and page 1, like the first load in initAndLoad.
        readArguments();
        mTopicBar.setTitle(title);
        presenter.loadOttList(true, messageNamespace,messageType,defaultType,messageId, 1, upBar.getRequestPageSize());
    }

    @Override
    public void onDestroy() {
        // Detached before the superclass teardown so later presenter callbacks no longer reach
        // this fragment.
        presenter.detachView();
        super.onDestroy();
    }

    private void showTopicCount(long total) {
        // A total of 25 gives the subtitle "(25)"; a total of zero or less clears it.
        setTopicTitle(total > 0 ? String.format(Locale.getDefault(), "(%d)", total) : "");
    }

    private void setTopicTitle(CharSequence subtitle) {
        mTopicBar.setSubtitle(subtitle);
    }

    private void initAdapter() {
        // The adapter starts on an empty copy-on-write list and is bound to the grid later, in
        // initAndLoad.
        presenter = new MusicListPresenterImpl<>();
        musicAdapter = new MusicsAdapter(getHostContext(), new CopyOnWriteArrayList<MusicListInfoBean.MusicInfo>(), MusicsAdapter.SongList.SEARCH);
        musicAdapter.setFollowStateInnerFocus(true);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.placeholder_horizontal)
                .placeholder(R.drawable.placeholder_horizontal)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }


    private void initFocusNavigation() {
        // Up from either page button goes back to the grid; left from getLastPageBtn points to
        // itself, so that key keeps focus on the button.
        upBar.getLastPageBtn().setNextFocusUpId(fsmContent.getId());
        upBar.getLastPageBtn().setNextFocusLeftId(upBar.getLastPageBtn().getId());
        upBar.getNextPageBtn().setNextFocusUpId(fsmContent.getId());
        fsmContent.setNextFocusDownId(upBar.getNextPageBtn().getId());
        fsmContent.setNextFocusUpId(cbMusic.getId());
        // Right from the grid points back to the grid, so that key does not move focus out of it
        // sideways.
        fsmContent.setNextFocusRightId(fsmContent.getId());
        // Picks the grid column that gets focus, based on the currently focused view
        fsmContent.setColumnEnquire(() -> {
            View view = getFocusedView();
            if (view != null) {
                // Focus arriving from either page button or the add-all button enters the last
                // child; with 6 children that is index 5.
                if(view.getId()==upBar.getLastPageBtn().getId()||
                        view.getId() == upBar.getNextPageBtn().getId() ||
                        view.getId() == allAdd.getId()){
                    return fsmContent.getChildCount()-1;
                }

                // Focus already on the grid keeps its selected position; any other source, or no
                // focused view, starts at column 0.
                if (fsmContent == view) {
                    return fsmContent.getSelectedItemPosition();
                }

            }
            return 0;
        });
    }

    private void initAndLoad() {
        mTopicBar.setTitle(title);
        allAdd.setOnFocusChangeListener(this);
        haSearchMusic.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);
        fsmContent.setOnFocusChangeListener(this);
        initFocusNavigation();
        // The page size is fixed at 6 before the listener and adapter are set, and
        // getRequestPageSize is read only afterwards.
        upBar.setPageSize(6);
        upBar.setPageListener(this);
        fsmContent.setAdapter(musicAdapter);
        fsmContent.setOnItemInnerClickListener(this);
        // Attached before the first load so the presenter has a view for its callbacks.
        presenter.attachView(this);
        presenter.loadOttList(true, messageNamespace,messageType,defaultType,messageId, 1, upBar.getRequestPageSize());
    }

    @Override
    public void onRequestPrepared(boolean repeatable) {
        // A repeatable request drops the current songs and zeroes the page info; otherwise
        // existing rows stay, and the page bar is hidden only when nothing is loaded.
        if (repeatable) {
            musicAdapter.clear();
            musicAdapter.notifyDataSetChanged();
            upBar.updatePageInfo(0, 0);
        }
        if (musicAdapter.isEmpty()) {
            resetPageBar();
        }
        // Any earlier empty or offline notice is hidden while the spinner shows.
        hideNotice();
        showEmptyProgress();
    }

    @Override
    public void onRequestSuccess() {
        updateViews();
    }

    @Override
    public void onRequestFailed(int status, String errorMessage) {
        // The page bar's request page is rolled back before the views are rebuilt from whatever
        // the adapter still holds.
        upBar.rollbackRequestPage();
        updateViews();
        // The offline dialog is shown on top of the notice from updateViews, but only when no
        // network is found.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            DialogManager.getInstance().showMessage(getContext(), getString(R.string.nonetwork_connect));
        }
    }

    private void requestDefaultFocus() {
        // Focus is moved only when none of the page bar, search action, cover box, grid or add-all
        // button holds it, so focus the user has placed is not taken away.
        if (upBar.getFocusedChild() == null
                && !haSearchMusic.hasFocus()
                && !cbMusic.hasFocus()
                && fsmContent.getFocusedChild() == null
                && !allAdd.hasFocus()
        ) {
            // An empty list leaves nothing to focus in the grid, so the search action gets focus
            // instead.
            requestFocusDelayed(musicAdapter.isEmpty() ? haSearchMusic : fsmContent);
        }
    }

    private void updateViews() {
        dismissProgressDialog();
        // With no songs, the page bar, grid and add-all button are hidden and a notice explains
        // why.
        if (musicAdapter.isEmpty()) {
            resetPageBar();
            requestFocusIfNeeded();
            showEmptyNotice();
        } else {
            hideNotice();
            showPageBar();
            showContent();
        }
        // The subtitle total comes from the page bar, which onProgress updates, not from the
        // adapter.
        long total = upBar.getTotalCount();
        showTopicCount(total);
        requestDefaultFocus();
    }




    @Override
    public void onProgress(int loadedCount, int total) {
        // While the grid is still empty, the notice and the loading view are aligned to the grid's
        // left edge.
        if (musicAdapter.isEmpty()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ufNotice.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.fsm_content);
            ufNotice.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) pvLoading.getLayoutParams();
            params1.addRule(RelativeLayout.ALIGN_LEFT, R.id.fsm_content);
            pvLoading.setLayoutParams(params1);
        }
        // The page bar takes the loaded and total counts first, so the page and size asked for
        // next reflect them.
        upBar.updatePageInfo(loadedCount, total);
        presenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    protected View getDefaultFocusView() {
        return fsmContent;
    }

    @Override
    public void onNextPage(int currentPage, boolean selectionPageMode) {
        // Both page callbacks ignore their arguments and read the current page from the page bar.
        presenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void onPreviousPage(int index, boolean direct) {
        presenter.showPage(upBar.getCurrentPage(), upBar.getPageSize());
    }

    @Override
    public void onLoadMore(int page, int size) {
        // Uses the page and size chosen by the page bar and passes false where first-page loads
        // pass true.
        presenter.loadOttList(false, messageNamespace,messageType,defaultType,messageId, page, size);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        initAndLoad();
    }

    @Override
    public synchronized void showEmptyProgress() {
        // The message is cleared so only the spinner shows.
        pvLoading.setMessage("");
        pvLoading.show();
    }

    @Override
    public synchronized void dismissProgressDialog() {
        pvLoading.hide();
    }

    public void requestFocusIfNeeded() {
        // INVISIBLE rather than GONE keeps the layout space of the grid and the button; the checks
        // skip setVisibility when the state already matches.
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

    public void showEmptyNotice() {
        // With a network the notice says the list is empty; without one it shows the offline
        // variant.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            ufNotice.show(LayerType.NO_DATA, getString(R.string.empty_nomusic));
        } else {
            ufNotice.show(LayerType.NO_NET, getString(R.string.network_lose));
        }
    }

    public void resetPageBar() {
        upBar.hide();
    }

    public void showPageBar() {
        upBar.show();
    }

    public void showContent() {
        if (fsmContent.getVisibility() != View.VISIBLE) {
            fsmContent.setVisibility(View.VISIBLE);
        }
        if (allAdd.getVisibility() != View.VISIBLE) {
            allAdd.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.ha_search_music, R.id.tv_add_all})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.ha_search_music:
                openActivity(MusicSearchMixFragment.class);
                break;
            case R.id.tv_add_all:
                CopyOnWriteArrayList<MusicListInfoBean.MusicInfo> musicInfos = new CopyOnWriteArrayList<>();
                // Only songs whose serial number is not already in the local play list are
                // collected. For example, 6 songs in the adapter with 4 already queued posts one
                // event holding the other 2.
                for (MusicListInfoBean.MusicInfo music : musicAdapter.getData()) {
                    if (!LocalPlayList.getInstance().containsSerialNo(music.getSerialNo())) {
                        musicInfos.add(music);
                    }
                }
                // If every song is already queued, a toast is shown and no event is posted.
                if (musicInfos.isEmpty()) {
                    EventUtils.showToast(R.string.toast_all_added);
                } else {
                    EventUtils.post(new EventOrderListSong(musicInfos));
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the presenter and adapter that initAndLoad and initArguments use.
        initAdapter();
        setupCoverBox(cbMusic);
        refreshCoverWithOtt();
    }

    protected void readArguments() {
        Bundle bundle = getArguments();
        // Each key overrides its field only when present, so a missing key keeps the value from an
        // earlier read.
        if (bundle != null) {
            if(bundle.containsKey("TITLE")){
                title = bundle.getString("TITLE");
            }
            if(bundle.containsKey("MESSAGE_NS")){
                messageNamespace= bundle.getString("MESSAGE_NS");
            }
            if(bundle.containsKey("MESSAGE_TYPE")){
                messageType= bundle.getString("MESSAGE_TYPE");
            }
            if(bundle.containsKey("MESSAGE_ID")){
                messageId = bundle.getString("MESSAGE_ID");
            }
        }
        // The namespace falls back to "songAlbum" when it is missing or empty; messageType and
        // messageId have no fallback and may stay null.
        defaultType="single1";
        if(TextUtils.isEmpty(messageNamespace)){
            messageNamespace="songAlbum";
        }
       Logger.debug("title=%s,ns=%s,type=%s,id=%s",title,messageNamespace,messageType,messageId);
    }

    @Override
    public void showMusicList(List<MusicListInfoBean.MusicInfo> musicInfoList) {
        // The adapter's contents are replaced, not appended to, so it holds just the list passed
        // in.
        musicAdapter.clear();
        musicAdapter.addAll(musicInfoList);
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPicture(OttPicBean ottPicBean) {
        if (ottPicBean != null) {
            // The background is loaded only for a non-empty URL and the introduction image is
            // loaded either way; the description is rendered as HTML only when present.
            if (!TextUtils.isEmpty(ottPicBean.background)) {
                Glide.with(this).load(ottPicBean.background).into(ivBgView);
            }
            Glide.with(this).load(ottPicBean.ottPic2).into(ivIntroduce);
            if (!TextUtils.isEmpty(ottPicBean.description))
                tvIntroduce.setText(Html.fromHtml(ottPicBean.description));
        }
    }

}
