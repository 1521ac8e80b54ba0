/*
 * Shows the play list as a full-screen popup whose content switches between a loading view, the
 * paged list with its page bar, and an empty-list notice. A PlayListPresenter drives the list and
 * page bar and reports back through the request callbacks here. Each show moves focus to the list,
 * then registers the presenter and resets its page. Dismiss unregisters it.
 */
package cn.calnovo.karaoke.box.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.calnovo.karaoke.box.presenter.base.ProgressView2;
import cn.calnovo.karaoke.box.songlist.PlayListPresenter;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.view.filllayer.UniformFillLayer;
import cn.calnovo.karaoke.box.view.filllayer.empty.NoticeFillLayer;
import cn.calnovo.karaoke.box.view.pager.UniformPageBar;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

/**
 * 播放列表
 */
public class PlayListPopup extends TimedPopupWindow implements ProgressView2 {

    private FocusStateMultiColumnView playList;
    private UniformPageBar pageBar;
    private UniformFillLayer fillLayer;
    private ProgressView loadingView;
    private PlayListPresenter controller;

    public PlayListPopup(Context context) {
        super(context, R.layout.widget_play_list);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context));
        getContentView().setLayoutParams(layoutParams);
        initViews();
    }

    @Override
    public void onRequestPrepared(boolean pageDown) {
        // Before a request the page bar is hidden only while the adapter is still empty, so
        // turning a page on a filled list keeps the bar visible under the loading view.
        if (controller.isAdapterEmpty()) {
            hidePageBar();
        }
        showLoading();
    }

    @Override
    public void onRequestSuccess() {
        onLoadSuccess();
    }

    @Override
    public void onRequestFailed(int statusCode, String statusMessage) {

    }

    @Override
    public void onProgress(int currentProgress, int maxProgress) {

    }


    private void initViews() {
        playList = (FocusStateMultiColumnView) getContentView().findViewById(R.id.fsm_content);
        pageBar = (UniformPageBar) getContentView().findViewById(R.id.up_bar);
        fillLayer = (UniformFillLayer) getContentView().findViewById(R.id.uf_notice);
        loadingView = (ProgressView) getContentView().findViewById(R.id.pv_loading);

        // Both send focus changes to the parent's onFocusChange, which stores the view that gained
        // focus in focusedView; the column rule in bindFocus reads it.
        pageBar.setAgentFocusChangeListener(this);
        playList.setOnFocusChangeListener(this);

        bindFocus();
        controller = new PlayListPresenter(playList, pageBar, 7, this, false);
    }

    private void bindFocus() {
        // Down from the list goes to the next-page button, right from the list stays on it, up
        // from either page button returns to the list, and right from the next-page button stays
        // put.
        playList.setNextFocusDownId(pageBar.getNextPageBtn().getId());
        playList.setNextFocusRightId(playList.getId());

        pageBar.getLastPageBtn().setNextFocusUpId(playList.getId());
        pageBar.getNextPageBtn().setNextFocusUpId(playList.getId());
        pageBar.getNextPageBtn().setNextFocusRightId(pageBar.getNextPageBtn().getId());

        /*** 从翻页按钮返回列表时聚焦最后一列 ***/
        playList.setColumnEnquire(() -> {
            // Coming back from either page button selects the last child column, otherwise column
            // 0; focusedView is cleared on every show, so the first entry lands on column 0.
            if (focusedView!=null&&(focusedView.getId() == pageBar.getLastPageBtn().getId()||focusedView.getId()==pageBar.getNextPageBtn().getId()))
                return playList.getChildCount() - 1;
            return 0;
        });
    }

    private void onDataReady() {

    }

    private void onLoadSuccess() {
        hideLoading();
        // An empty result hides the list and page bar and shows the notice layer; a non-empty one
        // does the reverse.
        if (controller.isAdapterEmpty()) {
            hidePageBar();
            hidePlayList();
            showNotice();

        } else {
            hideNotice();
            showPageBar();
            showPlayList();
        }
        onDataReady();
    }


    private void focusPlayList() {
        // The focus request is posted so it runs after the show call has returned and the window's
        // views are attached.
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                playList.setFocusable(true);
                playList.setFocusableInTouchMode(true);
                playList.requestFocus();
                playList.setSelection(0);
            }
        });
        // Registration here pairs with unregister in dismiss; each show registers again.
        controller.register();
        controller.resetPage();
    }


    private void showLoading() {
        loadingView.show();
    }

    public void hidePlayList() {
        if (playList.getVisibility() != View.GONE) playList.setVisibility(View.GONE);
    }

    public void hideNotice() {
        fillLayer.hide();
    }

    public void hidePageBar() {
        pageBar.hide();
    }

    private void hideLoading() {
        loadingView.hide();
    }

    @Override
    public void dismiss() {
        controller.unregister();
        super.dismiss();
    }

    public void releaseController() {
        // Only asks the presenter to refresh its playing state; the presenter stays registered.
        if (controller != null) controller.refreshPlayingState();
    }


    public void showPlayList() {
        if (playList.getVisibility() != View.VISIBLE) playList.setVisibility(View.VISIBLE);
    }

    public void showNotice() {
        fillLayer.showProvider(new NoticeFillLayer());
    }

    public void showPageBar() {
        pageBar.show();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The parent call runs first, which resets the idle timer and clears focusedView before
        // focus moves to the list.
        focusPlayList();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        focusPlayList();
    }
}
