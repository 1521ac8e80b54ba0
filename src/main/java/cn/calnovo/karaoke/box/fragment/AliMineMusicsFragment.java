/*
 * Shows the "my music" screen: a three-entry side menu (playlist, history, starred) that swaps one
 * child fragment into a container beside it and reports a tracking event for each switch. The menu
 * titles are read from string resources into static fields, and menu items are matched back to
 * their fragment by comparing names with these titles. Moving the highlight only redraws the menu
 * at once; the content switch is deferred through debounceTask, while a click switches straight
 * away. Child fragments hand focus back through focusCallback, and the last view to gain focus is
 * kept so a back press can restore it.
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.adapter.MenuAdapter;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.response.MenuBean;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.view.WheelFocusListView;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.widget.TopicBar;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import common.base.core.utils.DelayTask;
import lib.base.core.util.StringUtils;
import lib.log.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliMineMusicsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Last view that gained focus in onFocusChange; handleBackPressed passes it to setFocusedView.
     */
    public View focusedView2;
    public interface FocusCallback {
        void onFocusReturn(boolean needToFocusMenu);
    }

    @BindView(R.id.tb_bar)
    TopicBar tbBar;

    @BindView(R.id.cb_music)
    CoverBox cbMusic;
    @BindView(R.id.fsl_menus)
    WheelFocusListView fslMenus;
    @BindView(R.id.ha_search_music)
    HeadAction haSearchMusic;

    private DelayTask debounceTask;

    private MenuAdapter menuAdapter;

    private MenuBean.MenuItemBean selectedItem;

    private BaseFragment[] fragments = new BaseFragment[3];

    private BaseFragment currentFragment;

    /**
     * Passed to all three child fragments in the constructor. Focus moves to the menu only when
     * needToFocusMenu is false, neither the menu nor the cover box holds focus, and the host is a
     * MainActivity without its player window shown.
     */
    private FocusCallback focusCallback = new FocusCallback() {
        @Override
        public void onFocusReturn(boolean needToFocusMenu) {
            if (!needToFocusMenu && !fslMenus.isFocused() && !cbMusic.isFocused() && getActivity() instanceof MainActivity && !((MainActivity) getActivity()).isPlayerWindowShown()) {
                requestFocusDelayed(fslMenus);
            }

        }
    };
    /**
     * Called from onActivityCreated. initMenu must run first, because it loads the static titles
     * that createMenuItems names the entries with, and it builds the adapter that bindListeners
     * later attaches.
     */
    protected void initViews() {
        initMenu();
        readArguments();
        setupCoverBox(cbMusic);
        setFocusListeners(getView());
        initTopBar();
        refreshPlaylistBadge();
    }
    /**
     * Filled from the fragment arguments; only title is shown, in the top bar, and the other three
     * are only logged.
     */
    private String title, messageNs, messageType, messageId;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Gives the list focus first, so the highlight drawn next is in its focused state.
        if(!parent.hasFocus()) {
            parent.requestFocus();
        }
        if(parent.getId() == R.id.fsl_menus){
            selectMenuPosition(position, true);
            fslMenus.setSelection(position);

            // A click switches the content at once instead of waiting for debounceTask.
            selectMenuAt(position);
        }

    }

    /**
     * Static, so every instance shares them and loadMenuTitles overwrites them on each init.
     */
    protected static String historyTitle, playlistTitle,starTitle;
    @Override
    protected View getDefaultFocusView() {
        return fslMenus;
    }

    @Override
    public void dismissProgressDialog() {

    }

    /**
     * Items are compared by name, so two entries with the same title count as the same item.
     */
    private boolean isCurrentItem(MenuBean.MenuItemBean item){
      if(selectedItem == null){
          return false;
      }else{
          return TextUtils.equals(selectedItem.getName(), item.getName());
      }
    }

    /**
     * Re-selecting the current item does nothing, so repeated debounce runs or clicks don't
     * rebuild the fragment. A name matching none of the three titles still becomes selectedItem,
     * but it shows nothing and leaves pageCode null, so no event is reported.
     */
    private void onMenuItemSelected(MenuBean.MenuItemBean item){
        if(item == null){
            return;
        }

        if(isCurrentItem(item)){
            return;
        }
        selectedItem = item;
        String pageCode = null;
        if(item.getName().equals(playlistTitle)){
            if(!fslMenus.isFocused() && !cbMusic.isFocused()) {
                requestFocusDelayed(fslMenus);
            }
            pageCode = ConstPage.classToPageCode(PlayListFragment.class);
            showPlayListFragment();
        }else if(item.getName().equals(historyTitle)){

            showHistoryFragment();
            pageCode = ConstPage.classToPageCode(PlayHistoryFragment.class);
        } else if(item.getName().equals(starTitle)){

            showStarFragment();
            pageCode = ConstPage.classToPageCode(MusicStarFragment.class);
        }

        // The tracking channel is a static on TrackReporter, so the id written here is seen by any
        // later report that reads it.
        if(pageJson!=null&&StringUtils.isNotEmpty(pageCode)){
            pageJson.put("id", pageCode);
            TrackReporter.channel = pageJson.toJSONString();
            TrackReporter.reportEvent(TrackType.my_music_menu_selected,pageCode);
        }
    }

    /**
     * Posted to the list's message queue so the adapter updates after the list has processed the
     * current selection change; any exception from the adapter is swallowed.
     */
    private void selectMenuPosition(final int position, final boolean isFocused){
        fslMenus.post(new Runnable() {
            @Override
            public void run() {
                try {

                    menuAdapter.updateSelection(position, isFocused);
                } catch (Exception ignored) {

                }
            }
        });
    }
    private void refreshSelection(boolean hasFocus) {
        selectMenuPosition(fslMenus.getSelectedItemPosition(), hasFocus);
    }
    /**
     * Guards against an invalid index, e.g. -1 from getSelectedItemPosition when nothing is
     * selected, or 3 with three items (3 <= 3, so it returns).
     */
    private void selectMenuAt(int index) {
        if (menuAdapter.isEmpty()) return;
        if(index<0||menuAdapter.getCount()<=index){
            return;
        }
        MenuBean.MenuItemBean item = (MenuBean.MenuItemBean) menuAdapter.getItem(index);
        onMenuItemSelected(item);
    }

    /**
     * Indices follow the order in the constructor and createMenuItems: 0 playlist, 1 history, 2
     * starred.
     */
    private void showHistoryFragment(){
        showFragment(fragments[1]);
    }
    private void showStarFragment(){
        showFragment(fragments[2]);
    }

    private void showPlayListFragment(){
        showFragment(fragments[0]);
    }

    /**
     * The three child instances are created once and reused. The first call adds into the
     * container and pushes a back stack entry; later calls replace whatever is shown.
     * commitAllowingStateLoss lets a switch go through even after the state has been saved.
     */
    private <T extends BaseFragment> void showFragment(BaseFragment baseFragment){
        BaseFragment tmp = currentFragment;
        currentFragment = baseFragment;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if(tmp == null){
            ft.add(R.id.fragment_mine_music_ali_fl, currentFragment).addToBackStack(null);
        }else{
            ft.replace(R.id.fragment_mine_music_ali_fl, currentFragment);
        }
        ft.commitAllowingStateLoss();

    }

    /**
     * Entry order must match the fragments array indices used by the show methods.
     */
    private List<MenuBean.MenuItemBean> createMenuItems(){
        List<MenuBean.MenuItemBean> items = new ArrayList<>();
        MenuBean.MenuItemBean item1 = new MenuBean.MenuItemBean();
        MenuBean.MenuItemBean item2 = new MenuBean.MenuItemBean();
        MenuBean.MenuItemBean item3 = new MenuBean.MenuItemBean();
        item1.setName(playlistTitle);
        item2.setName(historyTitle);
        item3.setName(starTitle);
        items.add(item1);
        items.add(item2);
        items.add(item3);

        return items;
    }

    private void initMenu(){
        loadMenuTitles();

        // Each schedule(true) call from onItemSelected or onFocusChange goes through this task, so
        // rapid wheel moves settle before a single content switch on whatever position is selected
        // when it runs.
        debounceTask = new DelayTask(350L) {
            @Override
            public void run() {

                try {

                    selectMenuAt(fslMenus.getSelectedItemPosition());
                }catch (Exception ignored){}
            }
        };
        // The adapter's item list is a CopyOnWriteArrayList, so reads made while it is being
        // changed see a consistent snapshot.
        menuAdapter = new MenuAdapter(getContext(), new CopyOnWriteArrayList<MenuBean.MenuItemBean>(), R.layout.item_menu);
        List<MenuBean.MenuItemBean> items = createMenuItems();
        menuAdapter.addAll(items);

    }

    /**
     * Right moves into the child container; down stays on the menu, so focus cannot leave it
     * downward.
     */
    private void setFocusRoutes(){
        fslMenus.setNextFocusRightId(R.id.fragment_mine_music_ali_fl);
        fslMenus.setNextFocusDownId(fslMenus.getId());
    }
    private void loadMenuTitles(){
        playlistTitle = getString(R.string.fragment_songchoosed_title);
        historyTitle = getString(R.string.fragment_songhistory_title);
        starTitle = getString(R.string.fragment_songstar_title);
    }
    private void initTopBar(){
        tbBar.setTitle(title);
    }
    private void readArguments(){
        Bundle args = getArguments();
        if (null != args) {
            if (args.containsKey("TITLE")) {
                title = args.getString("TITLE");
            }

            if (args.containsKey("MESSAGE_NS")) {
                messageNs = args.getString("MESSAGE_NS");
            }
            if (args.containsKey("MESSAGE_TYPE")) {
                messageType = args.getString("MESSAGE_TYPE");
            }
            if (args.containsKey("MESSAGE_ID")) {
                messageId = args.getString("MESSAGE_ID");
            }
        }
        Logger.log("title=%s,ns=%s,type=%s,id=%s",title,messageNs,messageType,messageId);
    }

    /**
     * The adapter and listeners are attached here rather than in initViews.
     */
    @Override
    public void loadData(@Nullable Bundle arguments) {
        super.loadData(arguments);
        bindListeners();
    }

    private void bindListeners(){
        fslMenus.setAdapter(menuAdapter);
        fslMenus.setOnItemClickListener(this);
        fslMenus.setOnFocusChangeListener(this);
        cbMusic.setOnFocusChangeListener(this);
        haSearchMusic.setOnFocusChangeListener(this);
        setFocusRoutes();

        selectDefaultMenu();

        refreshPlaylistBadge();
    }

    /**
     * The first entry (playlist) is highlighted and shown without waiting for debounceTask.
     */
    private void selectDefaultMenu(){
        selectMenuPosition(0, true);
        if(!fslMenus.hasFocus()){
            fslMenus.requestFocus();
        }
        selectMenuAt(0);
        menuAdapter.notifyDataSetHasChanged();
    }

    @Override
    public boolean handleBackPressed() {
        setFocusedView(focusedView2);
        return super.handleBackPressed();
    }

    @Override
    public void refreshHeader() {
        super.refreshHeader();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_mine_music_ali;
    }

    /**
     * Each child gets focusCallback before it is attached, so it can return focus to the menu.
     */
    public AliMineMusicsFragment() {
        fragments[0] = new PlayListFrameFragment();
        ((PlayListFrameFragment)fragments[0]).setCallback(focusCallback);
        fragments[1] = new PlayHistoryFrameFragment();
        ((PlayHistoryFrameFragment)fragments[1]).setCallback(focusCallback);
        fragments[2] = new MusicStarFrameFragment();
        ((MusicStarFrameFragment)fragments[2]).setCallback(focusCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    @Override
    public void showEmptyProgress() {

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @OnClick({R.id.ha_search_music})
    public void onClickView(View view){
        switch(view.getId()){
            case R.id.ha_search_music:
                openActivity(MusicSearchMixFragment.class);
                break;
            default:
                break;
        }
    }

    /**
     * Only the highlight changes here; the content switch waits for debounceTask.
     */
    @OnItemSelected(R.id.fsl_menus)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectMenuPosition(position, parent.hasFocus() || view.hasFocus());

        debounceTask.schedule(true);
    }

    /**
     * Cancelling in both onDestroy and onDetach stops a pending switch from touching views or the
     * child fragment manager after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        debounceTask.cancel();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        debounceTask.cancel();
    }

    /**
     * Only gaining focus updates focusedView2, so it keeps the last focused view. When the menu
     * gains focus a pending switch is scheduled, and the highlight is redrawn in both the focused
     * and unfocused states.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if(hasFocus){
            focusedView2 = v;
        }
        if(v.getId() == R.id.fsl_menus){
            if(hasFocus){
                debounceTask.schedule(true);
            }
            refreshSelection(hasFocus);
        }
    }
}
