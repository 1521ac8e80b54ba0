/*
 * Shows a two-level music category browser: a focusable menu list, a grid of category items paged
 * 18 at a time, a page bar, a loading spinner and an empty or no-network notice. initViewsAndArgs
 * reads ns, type and id from the arguments, builds the adapters and links focus. loadData then
 * fetches categories through BoxApi and fills the menu list. Selecting a menu, either directly by
 * click or later through the delay task when the selection moves, copies that menu's items into
 * allItems. updatePageItems slices the current page into pageItems for the grid adapter. Clicking
 * a grid item opens MusicsFragment with that item's ns, type and id as arguments.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemSelected;

import cn.calnovo.karaoke.box.adapter.MusicCategoryAdapter;
import cn.calnovo.karaoke.box.adapter.MusicCategoryMenuAdapter;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.net.MusicCategoryBean;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.view.BombGridView;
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

import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;

import common.base.core.utils.DelayTask;
import common.base.core.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryFragment extends BaseFragment implements PageListener {
  @BindView(R.id.fsl_menus)
  WheelFocusListView fslMenus;
  @BindView(R.id.bgv_content)
  BombGridView bgvContent;
  @BindView(R.id.up_bar)
  UniformPageBar upBar;
  @BindView(R.id.uf_notice)
  UniformFillLayer ufNotice;
  @BindView(R.id.pv_loading)
  ProgressView pvLoading;
  /**
   * Built in initViewsAndArgs; when run it selects the category at the menu's current position, so
   * selection changes are applied through it instead of immediately.
   */
  private DelayTask delayTask;
  /**
   * Cleared and refilled in place by loadCategories, after which menuAdapter is notified.
   */
  private List<MusicCategoryBean.MusicCategoryMenu> menus;
  private MusicCategoryMenuAdapter menuAdapter;
  private MusicCategoryAdapter categoryAdapter;
  /**
   * All items of the selected menu; pageItems holds the at most 18 of them shown on the current
   * page and is cleared and refilled in place by updatePageItems.
   */
  private List<MusicCategoryBean.MusicCategoryMenu.MusicCategoryItem> allItems;
  private List<MusicCategoryBean.MusicCategoryMenu.MusicCategoryItem> pageItems;

  /**
   * Request parameters for getMusicCategory, set once in initViewsAndArgs.
   */
  private String ns;
  private String type;
  private String id;
  /**
   * Index of the menu whose items are shown; -1 means none yet, so the first selectCategory(0)
   * after loading passes the same-index guard.
   */
  private int selectedIndex = -1;

  @BindView(R.id.tb_bar) TopicBar tbBar;
  @BindView(R.id.ha_search_music) HeadAction haSearchMusic;
  @BindView(R.id.cb_music) CoverBox cbMusic;

  @Override protected View getDefaultFocusView() {
    return null;
  }

  @OnClick({
          R.id.ha_search_music,
          })
  public void onClickView(View view) {
    switch (view.getId()) {
      case R.id.ha_search_music://搜索按钮
        goBack();
        break;
    }
  }

  @OnItemClick({
      R.id.bgv_content, R.id.fsl_menus
  }) public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Focus moves to the clicked list first, so a click also makes that list the focused area for
    // the highlight and focus checks that follow.
    if (!parent.hasFocus()) {
      parent.requestFocus();
    }
    switch (parent.getId()) {
      case R.id.bgv_content:
        MusicCategoryBean.MusicCategoryMenu.MusicCategoryItem item = (MusicCategoryBean.MusicCategoryMenu.MusicCategoryItem) categoryAdapter.getItem(position);
        if (item == null) {
          return;
        }
        TrackReporter.reportEvent(TrackType.filter_media_type, item.getLeikeName(), item.getId());
        // These keys are the same ones initViewsAndArgs reads, so the opened screen receives this
        // item's ns, type and id, and its name as the title.
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE_NS", item.getNs());
        bundle.putString("MESSAGE_TYPE", item.getType());
        bundle.putString("MESSAGE_ID", item.getId());
        bundle.putString("TITLE", item.getName());
        openActivityWithBundle(MusicsFragment.class, bundle);
        break;
      case R.id.fsl_menus:
        // A click highlights and selects the menu at once, without waiting for the delay task used
        // by onItemSelected.
        postMenuSelect(position, true);
        fslMenus.setSelection(position);
        selectCategory(position);
        break;
    }
  }

  @OnItemSelected(R.id.fsl_menus) public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The row is highlighted as focused if either the list or the selected row holds focus. The
    // category switch itself is left to the delay task, which is rescheduled on each selection
    // change.
    postMenuSelect(position, parent.hasFocus() || view.hasFocus());
    delayTask.schedule(true);
  }

  private void selectCategory(int index) {
    try {
      // Skips the reload when the delay task or a click repeats the shown menu, which would
      // otherwise reset the grid to page 1.
      if (selectedIndex == index) {
        return;
      }
      selectedIndex = index;
      tbBar.setTitle(menus.get(index).getName());

      allItems = menus.get(index).getData();
      // A new menu always starts on page 1 before updatePageItems slices its items.
      upBar.setCurrentPage(1);
      upBar.updatePageInfo(allItems.size(), allItems.size());

      // Tracking failures are caught here so they never stop updatePageItems below.
      try {
        MusicCategoryBean.MusicCategoryMenu.MusicCategoryItem menuItem = pageItems.get(fslMenus.getSelectedItemPosition());
        if (pageJson != null) {
          pageJson.put("ns", menuItem.getNs());
          pageJson.put("type", menuItem.getType());
          pageJson.put("id", menuItem.getId());
          pageJson.put("title", menuItem.getLeikeName());
          TrackReporter.channel = pageJson.toJSONString();
        }
        TrackReporter.reportEvent(TrackType.filter_media_type, menuItem.getLeikeName(), menuItem.getId());
      } catch (Exception e) {
        e.printStackTrace();
      }
      updatePageItems();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the empty backing lists and attaches the adapters; loadCategories and updatePageItems
   * use these lists, so this must run before loading.
   */
  private void initAdapters() {
    menus = new ArrayList<>();
    menuAdapter = new MusicCategoryMenuAdapter(getContext(), menus, R.layout.item_menu);
    fslMenus.setAdapter(menuAdapter);

    pageItems = new ArrayList<>();
    categoryAdapter = new MusicCategoryAdapter(this, pageItems, R.layout.item_fragment_mucis_category);
    bgvContent.setAdapter(categoryAdapter);
  }

  @Override public void loadData(@Nullable Bundle bundle) {
    super.loadData(bundle);
    loadCategories();
  }

  private void loadCategories() {
    // Shows the spinner before the request; the page bar is hidden only when no menus remain from
    // an earlier load.
    resetState();
    disposables.add(BoxApi.getInstance().getMusicCategory(ns, type, id, new ErrorEventCallBack<CacheResult<MusicCategoryBean>>() {
      @Override public void onError(ApiException e) {
        super.onError(e);
        // On failure the menu list is left as it was, so refreshState shows the notice only if no
        // menus were loaded before.
        showErrorState(-2);
      }

      @Override public void onSuccess(CacheResult<MusicCategoryBean> data) {
        menus.clear();
        // A null response or null result leaves the menu list empty, which leads to the
        // empty-state branch below.
        if (data.data != null && data.data.getResult() != null) {
          menus.addAll(data.data.getResult());
        }
        menuAdapter.notifyDataSetChanged();
        if (menuAdapter.isEmpty()) {
          showErrorState(-1);
          return;
        }
        // With menus present, the first one is highlighted, focused and selected straight away,
        // bypassing the delay task.
        postMenuSelect(0, true);
        requestFocusDelayed(fslMenus);
        selectCategory(0);
        requestFocusIfNeeded();
      }
    }));
  }

  /**
   * Chooses between content and notice by the menu count alone: if menus exist but the selected
   * menu has no items, the empty grid and the page bar are still shown.
   */
  public void refreshState() {
    dismissProgressDialog();
    if (fslMenus.getAdapter().getCount() > 0) {
      hideNotice();
      showGrid();
      showPageBar();
    } else {
      hideGrid();
      hidePageBar();
      showEmptyNotice();
    }
  }

  protected void resetState() {
    if (fslMenus.getAdapter() == null || fslMenus.getAdapter().getCount() <= 0) {
      hidePageBar();
    }
    hideNotice();
    showEmptyProgress();
  }

  /**
   * Failure ends here and success ends in requestFocusIfNeeded; both settle visibility first, then
   * restore focus.
   */
  protected void showErrorState(int code) {
    refreshState();
    restoreFocus();
  }

  protected void requestFocusIfNeeded() {
    refreshState();
    restoreFocus();
  }

  // Moves focus to the first non-empty area when nothing on this page holds it
  private void restoreFocus() {
    if (!cbMusic.hasFocus() && !haSearchMusic.hasFocus() && !fslMenus.hasFocus() && !bgvContent.hasFocus()
        && !upBar.getNextPageBtn().hasFocus() && !upBar.getLastPageBtn().hasFocus()) {
      // Fallback order: the menu list if it has rows, else the grid if it has items, else the
      // search action.
      requestFocusDelayed(!menuAdapter.isEmpty() ? fslMenus : !categoryAdapter.isEmpty() ? bgvContent : haSearchMusic);
    }
  }

  @Override public int getItemType() {
    return R.layout.fragment_music_category;
  }

  @Override public void dismissProgressDialog() {
    pvLoading.hide();
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    super.onFocusChange(v, hasFocus);
    switch (v.getId()) {
      case R.id.fsl_menus:
        if (hasFocus) {
          delayTask.schedule(true);
        }
        refreshMenuSelection(hasFocus);
        break;
    }
  }

  /**
   * Re-posts the highlight for the current menu row with the new focus state, so the row looks
   * focused only while the list is.
   */
  private void refreshMenuSelection(boolean isFocus) {
    postMenuSelect(fslMenus.getSelectedItemPosition(), isFocus);
  }

  private void postMenuSelect(int index, boolean isFocus) {
    // Posting to the list's queue runs updateSelection after the current UI-thread work; any
    // exception from the adapter is dropped.
    fslMenus.post(() -> {
      try {
        menuAdapter.updateSelection(index, isFocus);
      } catch (Exception e) {
      }
    });
  }

  /**
   * Left empty because paging here only re-slices allItems and never loads more.
   */
  @Override public void onLoadMore(int currentSize, int pageSize) {
  }

  /**
   * Re-slices allItems for whatever page the page bar now reports.
   */
  @Override public void onNextPage(int view, boolean isFocus) {
    updatePageItems();
  }

  private void updatePageItems() {
    int pageIndexMax;
    // Clamps the end index to the list size. With 40 items, page 3 gives 54 > 40, so the page
    // shows items 36 to 39; page 1 gives 18 and shows items 0 to 17. This 18 must match
    // setPageSize(18).
    if (upBar.getCurrentPage() * 18 > allItems.size()) {
      pageIndexMax = allItems.size();
    } else {
      pageIndexMax = upBar.getCurrentPage() * 18;
    }
    pageItems.clear();
    // For a menu with no items, pageIndexMax is 0 and the grid is simply cleared.
    if (pageIndexMax > 0) {
      for (int i = (upBar.getCurrentPage() - 1) * 18; i < pageIndexMax; i++) {
        pageItems.add(allItems.get(i));
      }
    }
    categoryAdapter.notifyDataSetHasChanged();
  }

  private void setupFocusLinks() {
    upBar.getLastPageBtn().setNextFocusUpId(bgvContent.getId());
    upBar.getNextPageBtn().setNextFocusUpId(bgvContent.getId());
    // Pointing a direction at the view itself keeps focus from leaving that way: right from the
    // next-page button, and down from both page buttons.
    upBar.getNextPageBtn().setNextFocusRightId(upBar.getNextPageBtn().getId());
    upBar.getLastPageBtn().setNextFocusDownId(upBar.getLastPageBtn().getId());
    upBar.getNextPageBtn().setNextFocusDownId(upBar.getNextPageBtn().getId());
    // menus
    fslMenus.setNextFocusRightId(bgvContent.getId());
    // Down from the menu list stays in the list.
    fslMenus.setNextFocusDownId(fslMenus.getId());
    // category grid
    bgvContent.setNextFocusDownId(upBar.getNextPageBtn().getId());
    bgvContent.setNextFocusUpId(haSearchMusic.getId());
    bgvContent.setNextFocusRightId(bgvContent.getId());
    bgvContent.setNextFocusLeftId(fslMenus.getId());
    // The grid queries this callback for a position. From a page button it answers the last child
    // index, from the grid itself its selected position, and 0 otherwise.
    bgvContent.setColumnEnquire(() -> {
      View view = getFocusedView();
      if (view != null) {
        if (view.getId() == upBar.getLastPageBtn().getId() || view.getId() == upBar.getNextPageBtn().getId()) {
          return bgvContent.getChildCount() - 1;
        } else if (view == bgvContent) {
          return bgvContent.getSelectedItemPosition();
        }
      }
      return 0;
    });
  }

  @Override public void onPreviousPage(int menuIndex, boolean isFocus) {
    updatePageItems();
  }

  public void showGrid() {
    if (bgvContent.getVisibility() != View.VISIBLE) {
      bgvContent.setVisibility(View.VISIBLE);
    }
  }

  public void hideGrid() {
    if (bgvContent.getVisibility() != View.GONE) {
      bgvContent.setVisibility(View.GONE);
    }
  }

  public void showNotice(LayerType type, String content) {
    ufNotice.show(type, content);
  }

  public void hideNotice() {
    ufNotice.hide();
  }

  @Override public void showEmptyProgress() {
    ProgressView progressView = pvLoading;
    progressView.setMessage("");
    progressView.show();
  }

  public void showEmptyNotice() {
    // The network is checked when the notice is shown, which decides between the no-data and
    // no-network layers.
    if (NetworkUtils.isNetworkAvailable(getContext())) {
      showNotice(LayerType.NO_DATA, getString(R.string.empty_nocategory));
    } else {
      showNotice(LayerType.NO_NET, null);
    }
  }

  public void showPageBar() {
    upBar.show();
  }

  public void hidePageBar() {
    upBar.hide();
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViewsAndArgs();
  }

  private void initViewsAndArgs() {
    // The run body swallows all exceptions, so a stale or invalid menu position is ignored.
    delayTask = new DelayTask(350) {
      @Override public void run() {
        try {
          selectCategory(fslMenus.getSelectedItemPosition());
        } catch (Exception e) {
        }
      }
    };
    fslMenus.setOnFocusChangeListener(this);
    bgvContent.setOnFocusChangeListener(this);
    upBar.setAgentFocusChangeListener(this);
    cbMusic.setOnFocusChangeListener(this);
    haSearchMusic.setOnFocusChangeListener(this);
    // Sets touch-mode focusability to match the current mode: in touch mode these two views cannot
    // take focus by touch; otherwise they can.
    if (haSearchMusic.isInTouchMode()) {
      haSearchMusic.setFocusableInTouchMode(false);
      cbMusic.setFocusableInTouchMode(false);
    } else {
      haSearchMusic.setFocusableInTouchMode(true);
      cbMusic.setFocusableInTouchMode(true);
    }
    // Page size 18 matches the constant used in updatePageItems.
    upBar.setPageSize(18);
    upBar.setCurrentPage(1);
    upBar.setPageListener(this);

    Bundle bundle = getArguments();
    // With arguments present, a missing key becomes an empty string; with no arguments at all, the
    // fixed values cat, album and home are used.
    if (bundle != null) {
      ns = bundle.getString("MESSAGE_NS", "");
      type = bundle.getString("MESSAGE_TYPE", "");
      id = bundle.getString("MESSAGE_ID", "");
    } else {
      ns = "cat";
      type = "album";
      id = "home";
    }
    // The adapters must exist before the loadData callback fills menus.
    initAdapters();
    showEmptyProgress();
    setupCoverBox(cbMusic);
    refreshCoverWithOtt();
    setupFocusLinks();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Cancelling stops a pending delayed selection from reaching views after destruction.
    delayTask.cancel();
  }
}
