/*
 * Shows singer categories in a side menu and the singers of the chosen category in a paged grid.
 * After arguments are read, initViews asks the category presenter for categories. When they
 * arrive, the first one is loaded. Later focus, selection or a click on a menu row leads to
 * selectCategory, which starts a singer search from page 1. Singer results come back through the
 * SingerListView callbacks, and refreshState switches between the grid with its page bar and an
 * empty or no-network layer. Paging callbacks from UniformPageBar either fetch more data
 * (onLoadMore) or ask the presenter to show a page it already holds.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemSelected;

import cn.calnovo.karaoke.box.adapter.SingerAdapter;
import cn.calnovo.karaoke.box.adapter.SingerMenuAdapter;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.net.SingerCategoryBean;
import cn.calnovo.karaoke.box.model.net.SingerDetailBean;
import cn.calnovo.karaoke.box.presenter.list.SingerCategoryPresenter;
import cn.calnovo.karaoke.box.presenter.list.SingerCategoryPresenterImpl;
import cn.calnovo.karaoke.box.presenter.list.SingerCategoryView;
import cn.calnovo.karaoke.box.singer.SingerListPresenter;
import cn.calnovo.karaoke.box.singer.SingerListPresenterImpl;
import cn.calnovo.karaoke.box.singer.SingerListView;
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

import common.base.core.utils.DelayTask;
import common.base.core.util.NetworkUtils;
import lib.log.core.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActorCategoryFragment extends BaseFragment implements SingerListView, PageListener {
  @BindView (R.id.tb_bar)
  TopicBar tbBar;
  @BindView (R.id.ha_search_singer)
  HeadAction haSearchSinger;
  @BindView (R.id.cb_music)
  CoverBox cbMusic;
  @BindView (R.id.fragment_actors_grid_view)
  BombGridView mGridView;
  @BindView (R.id.pv_loading)
  ProgressView pvLoading;
  @BindView (R.id.fsl_menus)
  WheelFocusListView fslMenus;
  @BindView (R.id.uniform_filllayer)
  UniformFillLayer mUniformFillLayer;
  @BindView (R.id.up_bar)
  UniformPageBar upBar;
  
  /**
   * Reloads whatever menu row is selected when it fires. It is scheduled on menu focus and on
   * selection, and cancelled in both onDestroy and onDetach.
   */
  private DelayTask delayTask;
  private SingerCategoryPresenter<SingerCategoryView> categoryLoader;
  private String title;
  /**
   * ns, categoryType and categoryId first come from the arguments and filter the category request.
   * selectCategory then overwrites them with the chosen category, and later page loads reuse them.
   */
  private String ns = null;
  private String categoryType = null;
  private String categoryId = null;
  private SingerListPresenter<SingerListView> singerPresenter;
  private String keyword;
  private SingerAdapter singerAdapter;
  private SingerMenuAdapter menuAdapter;


  /**
   * Shows a count such as 5 as "(5)" in the subtitle. Zero or a negative count clears it to an
   * empty string.
   */
  private void setCountTitle(long count) {
    String text = "";
    if (count > 0) {
      text = String.format(Locale.getDefault(), "(%d)", count);
    }
    setTitleText(text);
  }

  private void setTitleText(CharSequence text) {
    tbBar.setSubtitle(text);
  }

  /**
   * Matches on id, ns and type only, with null-safe TextUtils.equals, so two nulls count as equal.
   * With nothing selected yet it returns false.
   */
  private boolean isSameCategory(SingerCategoryBean.SingerCategoryData data) {
    if (selectedCategory == null) {
      return false;
    }
    return TextUtils.equals(selectedCategory.getId(), data.getId())
        && TextUtils.equals(selectedCategory.getNs(), data.getNs())
        && TextUtils.equals(selectedCategory.getType(), data.getType());
  }

  /**
   * The category whose singers were last requested. It is reset to null on a failure that leaves
   * the grid empty, so selecting the same row again retries the search.
   */
  private SingerCategoryBean.SingerCategoryData selectedCategory;

  /**
   * Null or the already-selected category is ignored, so repeated focus and selection events for
   * the same row do not send new requests.
   */
  private void selectCategory(SingerCategoryBean.SingerCategoryData category) {
    if (category == null) {
      return;
    }
    if (isSameCategory(category)) {
      return;
    }
    selectedCategory = category;
    setTitle(category.getName());
    setCountTitle(0);
    keyword = "";
    ns = category.getNs();
    categoryType = category.getType();
    categoryId = category.getId();
    upBar.setRequestCurrentPage(1);
    // pageJson comes from outside this file and may be null. When present, it gets the new filter
    // and is serialized into TrackReporter.channel.
    if (pageJson != null) {
      pageJson.put("ns", ns);
      pageJson.put("type", categoryType);
      pageJson.put("id", categoryId);
      pageJson.put("title", category.getLeikeName());
      TrackReporter.channel = pageJson.toJSONString();
    }
    TrackReporter.reportEvent(TrackType.filter_actor_type, category.getLeikeName(), categoryId);
    // Pointing right-focus at the menu itself keeps focus in the menu while loading.
    // updateFocusRoute points it back at the grid once results or a failure arrive.
    fslMenus.setNextFocusRightId(fslMenus.getId());
    singerPresenter.searchSinger(true, keyword, ns, categoryType, categoryId, 1, upBar.getRequestPageSize());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    delayTask.cancel();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Besides the pending task, both presenters are detached from their views here.
    delayTask.cancel();
    categoryLoader.detachView();
    singerPresenter.detachView();
  }

  @Override
  protected View getDefaultFocusView() {
    return null;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    super.onFocusChange(view, hasFocus);
    // Only the menu list is handled here. Gaining focus schedules a load, and the row highlight
    // follows the focus state.
    switch (view.getId()) {
      case R.id.fsl_menus:
        if (hasFocus) {
          delayTask.schedule(true);
        }
        selectCurrentMenu(hasFocus);
        break;
      default:
        break;
    }
  }

  @OnItemClick ({ R.id.fsl_menus, R.id.fragment_actors_grid_view })
  public void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (!parent.hasFocus()) {
      parent.requestFocus();
    }
    switch (parent.getId()) {
      case R.id.fsl_menus:
        // A click highlights and selects the row, then loads it at once instead of waiting for
        // delayTask.
        selectMenuItem(position, true);
        fslMenus.setSelection(position);
        loadMenuItem(position);
        break;
      case R.id.fragment_actors_grid_view:
        // A null item leaves the click without effect.
        SingerDetailBean.SingerBean bean = (SingerDetailBean.SingerBean) singerAdapter.getItem(position);
        if (bean == null) {
          break;
        }
        TrackReporter.reportEvent(TrackType.filter_media_actor, bean.getId());
        // Uses the same bundle keys that readArguments reads.
        Bundle data = new Bundle();
        data.putString("MESSAGE_NS", bean.getNs());
        data.putString("MESSAGE_TYPE", bean.getType());
        data.putString("MESSAGE_ID", bean.getId());
        data.putString("TITLE", bean.getNameNorm());
        openActivityWithBundle(MusicsFragment.class, data);
        break;
    }
  }

  @OnItemSelected (R.id.fsl_menus)
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The row is only highlighted when the list or the row view has focus.
    selectMenuItem(position, parent.hasFocus() || view.hasFocus());
    delayTask.schedule(true);
  }

  private void selectMenuItem(final int index, final boolean isSelected) {
    // Posted to the list's queue so it runs after the current event. Any exception from the
    // adapter, for example an index of -1 when nothing is selected, is ignored.
    fslMenus.post(() -> {
      try {
        menuAdapter.updateSelection(index, isSelected);
      } catch (Exception e) {
        // ignore
      }
    });
  }

  private void selectCurrentMenu(final boolean isSelected) {
    int index = fslMenus.getSelectedItemPosition();
    selectMenuItem(index, isSelected);
  }

  private void loadMenuItem(int index) {
    if (menuAdapter.isEmpty()) {
      return;
    }
    // Rejects -1 and indexes past the end: with 5 items, index 5 returns without loading.
    if (index < 0 || menuAdapter.getCount() <= index) {
      return;
    }
    Object data = menuAdapter.getItem(index);
    selectCategory((SingerCategoryBean.SingerCategoryData) data);
  }

  private void initComponents() {
    delayTask = new DelayTask(350L) {
      @Override
      public void run() {
        try {
          loadMenuItem(fslMenus.getSelectedItemPosition());
        } catch (Exception e) {
          // ignore
        }
      }
    };
    categoryLoader = new SingerCategoryPresenterImpl<>();
    menuAdapter = new SingerMenuAdapter(getContext(), new CopyOnWriteArrayList<>(), R.layout.item_menu);
    singerPresenter = new SingerListPresenterImpl<>();
    singerAdapter = new SingerAdapter(this, new CopyOnWriteArrayList(), R.layout.item_singer);
  }

  /**
   * A separate listener is needed because the fragment itself implements SingerListView, whose
   * onRequestFailed and onRequestSuccess handle singer requests instead.
   */
  private SingerCategoryView categoryListener = new SingerCategoryView() {
    @Override
    public void showSingerCategories(List<SingerCategoryBean.SingerCategoryData> data) {
      menuAdapter.clear();
      menuAdapter.addAll(data);
    }

    @Override
    public void onRequestFailed(int requestCode, String message) {
      // The state shown comes from the singer adapter, so the empty or no-network layer appears if
      // no singers are loaded.
      refreshState();
    }

    @Override
    public void onRequestPrepared(boolean showProgress) {
    }

    @Override
    public void onRequestSuccess() {
      // With categories present, the first row is highlighted, the menu takes focus and that
      // category is loaded. With none, the empty state is shown.
      if (menuAdapter.isEmpty()) {
        refreshState();
        return;
      }
      selectMenuItem(0, true);
      if (!fslMenus.hasFocus()) {
        fslMenus.requestFocus();
      }
      loadMenuItem(0);
    }
  };

  /**
   * The page buttons and the grid point right or down at themselves, so focus cannot leave in
   * those directions. Down from the grid goes to the next-page button, up goes to search, and left
   * goes to the menu.
   */
  private void setupFocusRoutes() {
    upBar.getLastPageBtn().setNextFocusUpId(mGridView.getId());
    upBar.getNextPageBtn().setNextFocusUpId(mGridView.getId());
    upBar.getNextPageBtn().setNextFocusRightId(upBar.getNextPageBtn().getId());
    upBar.getLastPageBtn().setNextFocusDownId(upBar.getLastPageBtn().getId());
    upBar.getNextPageBtn().setNextFocusDownId(upBar.getNextPageBtn().getId());

    fslMenus.setNextFocusRightId(mGridView.getId());
    fslMenus.setNextFocusDownId(fslMenus.getId());

    mGridView.setNextFocusDownId(upBar.getNextPageBtn().getId());
    mGridView.setNextFocusUpId(haSearchSinger.getId());
    mGridView.setNextFocusRightId(mGridView.getId());
    mGridView.setNextFocusLeftId(fslMenus.getId());
  }

  /**
   * Only keys that are present override a field, so absent ones stay null.
   */
  private void readArguments() {
    Bundle data = getArguments();
    if (data != null) {
      if (data.containsKey("TITLE")) {
        title = data.getString("TITLE");
      }
      if (data.containsKey("MESSAGE_NS")) {
        ns = data.getString("MESSAGE_NS");
      }
      if (data.containsKey("MESSAGE_TYPE")) {
        categoryType = data.getString("MESSAGE_TYPE");
      }
      if (data.containsKey("MESSAGE_ID")) {
        categoryId = data.getString("MESSAGE_ID");
      }
    }
    Logger.log("title=%s,ns=%s,type=%s,id=%s", title, ns, categoryType, categoryId);
  }

  /**
   * The category listener is attached before the request so the results have a receiver. 18
   * singers are shown per page.
   */
  private void initViews() {
    setTitle(title);
    fslMenus.setAdapter(menuAdapter);
    fslMenus.setOnFocusChangeListener(this);
    mGridView.setOnFocusChangeListener(this);
    haSearchSinger.setOnFocusChangeListener(this);
    cbMusic.setOnFocusChangeListener(this);
    upBar.setAgentFocusChangeListener(this);
    requestFocusDelayed(haSearchSinger);
    categoryLoader.attachView(categoryListener);
    categoryLoader.loadSingerCategories(true, ns, categoryType, categoryId);
    upBar.setPageSize(18);
    upBar.setPageListener(this);
    mGridView.setAdapter(singerAdapter);
    singerPresenter.attachView(this);
  }

  /**
   * initComponents runs first because it creates the task, adapters and presenters that initViews
   * and every callback use.
   */
  private void initializeFragment() {
    initComponents();
    readArguments();
    setupCoverBox(cbMusic);
    refreshCoverWithOtt();
    setupFocusRoutes();
  }

  /**
   * Restores the menu's right route to the grid. Focus moves to the grid only if it has items and
   * the cover box, menu, search button and page bar all lack focus.
   */
  private void updateFocusRoute() {
    fslMenus.setNextFocusRightId(mGridView.getId());
    boolean hasFocused = cbMusic.hasFocus()
        || fslMenus.hasFocus()
        || haSearchSinger.hasFocus()
        || upBar.hasFocus();
    boolean isEmpty = singerAdapter.isEmpty();
    if (!isEmpty && !hasFocused) {
      mGridView.requestFocus();
    }
  }

  private void refreshState() {
    dismissProgressDialog();
    boolean isEmpty = singerAdapter.isEmpty();
    // 列表为空 或 请求出错
    if (isEmpty) {
      setCountTitle(0);
      resetPageBar();
      requestFocusIfNeeded();
      showEmptyOrNetLayer();
    } else {
      hideFillLayer();
      showPageBar();
      showSingerGrid();
    }
    updateFocusRoute();
  }

  @Override
  public void loadData(@Nullable Bundle savedInstanceState) {
    super.loadData(savedInstanceState);
    initViews();
  }

  @Override
  public int getItemType() {
    return R.layout.fragment_actor_category;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initializeFragment();
  }

  protected void setTitle(String title) {
    this.title = title;
    tbBar.setTitle(title);
  }

  @OnClick (R.id.ha_search_singer)
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.ha_search_singer:
        openActivity(ActorsFragment.class);
        break;
    }
  }

  @Override
  public void onRequestPrepared(boolean clearList) {
    // Clearing also zeroes the page info. An empty list hides the page bar while the progress view
    // is shown.
    if (clearList) {
      singerAdapter.clear();
      singerAdapter.notifyDataSetChanged();
      upBar.updatePageInfo(0, 0);
    }
    if (singerAdapter.isEmpty()) {
      resetPageBar();
    }
    hideFillLayer();
    showEmptyProgress();
  }

  @Override
  public void onRequestSuccess() {
    refreshState();
  }

  @Override
  public void showSingers(List<SingerDetailBean.SingerBean> list) {
    singerAdapter.clear();
    singerAdapter.addAll(list);
    singerAdapter.notifyDataSetChanged();
  }

  @Override
  public void showEmptyProgress() {
    pvLoading.setMessage("");
    pvLoading.show();
  }

  @Override
  public void dismissProgressDialog() {
    pvLoading.hide();
  }

  public void requestFocusIfNeeded() {
    if (mGridView.getVisibility() != View.GONE) {
      mGridView.setVisibility(View.GONE);
    }
  }

  public void hideFillLayer() {
    mUniformFillLayer.hide();
  }

  public void resetPageBar() {
    upBar.hide();
  }

  public void showSingerGrid() {
    if (mGridView.getVisibility() != View.VISIBLE) {
      mGridView.setVisibility(View.VISIBLE);
    }
  }

  public void showEmptyOrNetLayer() {
    // The fill layer reports no data when a network is available, and no network otherwise.
    if (NetworkUtils.isNetworkAvailable(getContext())) {
      mUniformFillLayer.show(LayerType.NO_DATA, getString(R.string.empty_noactors));
    } else {
      mUniformFillLayer.show(LayerType.NO_NET, getString(R.string.nonetwork_connect));
    }
  }

  public void showPageBar() {
    upBar.show();
  }

  @Override
  public void onRequestFailed(int requestCode, String message) {
    // The page counter is rolled back because the requested page did not arrive.
    upBar.rollbackRequestPage();
    if (singerAdapter.isEmpty()) selectedCategory = null;
    refreshState();
    // The dialog appears only when the network is unavailable, on top of the fill layer chosen by
    // refreshState.
    if (!NetworkUtils.isNetworkAvailable(getContext())) {
      DialogManager.getInstance().showMessage(getContext(), getString(R.string.nonetwork_connect));
    }
  }

  @Override
  public void onProgress(int currentPage, int totalPage) {
    // The subtitle shows totalPage, then the presenter is asked for the page the bar now points
    // to.
    upBar.updatePageInfo(currentPage, totalPage);
    setCountTitle(totalPage);

    singerPresenter.showSingerPage(upBar.getCurrentPage(), upBar.getPageSize());
  }

  @Override
  public void onNextPage(int requestCount, boolean reLoadData) {
    // Next and previous page only redisplay data the presenter holds. Fetching happens in
    // onLoadMore.
    singerPresenter.showSingerPage(upBar.getCurrentPage(), upBar.getPageSize());
  }

  @Override
  public void onLoadMore(int requestedCurrentPage, int requestedPageSize) {
    // Fetches with the current keyword and category filter.
    singerPresenter.searchSinger(false, keyword, ns, categoryType, categoryId, requestedCurrentPage, requestedPageSize);

  }

  @Override
  public void onPreviousPage(int requestCount, boolean first) {
    singerPresenter.showSingerPage(upBar.getCurrentPage(), upBar.getPageSize());
  }
}
