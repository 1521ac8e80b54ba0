/*
 * Runs the home screen: it fetches a list of EPG pages, builds one tab in the radio group and one
 * BoundaryPageController in the ViewPager for each page, and keeps tab index, pager index and
 * pageItems index in step. D-pad focus moves between the top-bar buttons, the tabs and the page
 * items through the boundary callbacks, and a player rectangle is laid out over a page's view when
 * that view is fully visible. EventBus events refresh download and install labels, the play-list
 * count, VIP text and the flag icon. VIP reminder, campaign and preset-VIP dialogs are shown from
 * the startup and visibility hooks. onActivityCreated runs initViews, which creates the adapter
 * and pageItems; loadData then starts the page request that ends in populatePages.
 */
package cn.calnovo.karaoke.box.fragment;

import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.dialog.CampaignDialog;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.PresetVipDialog;
import cn.calnovo.karaoke.box.fragment.base.CubeFragment;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.event.EventAppChange;
import cn.calnovo.karaoke.box.model.event.EventDownloadSync;
import cn.calnovo.karaoke.box.model.event.EventInstallState;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventLittleFlag;
import cn.calnovo.karaoke.box.model.event.EventNetwork;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.CampaignBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.model.proxy.ProxyProperty;
import cn.calnovo.karaoke.box.model.proxy.SocketProxyProperty;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.navigation.TargetLauncher;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.service.AppInstallService;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.utils.BitmapUtils;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.karaoke.box.view.CubeFocusLinearLayout;
import cn.calnovo.karaoke.box.view.QrcodePopup;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calnovo.epg.LifeState;
import com.calnovo.epg.PageAdapter;
import com.calnovo.epg.appgrid.AppGridPage;
import com.calnovo.epg.appgrid.BoundaryNullListener;
import com.calnovo.epg.appgrid.BoundaryPageController;
import com.calnovo.epg.model.EpgLoopImage;
import com.calnovo.epg.model.EpgPage;
import com.calnovo.epg.model.target.TargetAdOpen;
import com.calnovo.epg.model.target.TargetApkGroup;
import com.calnovo.epg.model.target.TargetApkOpen;
import com.calnovo.epg.model.target.TargetGoodsOpen;
import com.calnovo.epg.model.target.TargetInfo;
import com.calnovo.epg.model.target.TargetPageOpen;
import com.calnovo.epg.model.target.TargetUrlOpen;
import com.calnovo.epg.model.target.TargetWebOpen;
import com.calnovo.epg.view.FocusableEpgItemView;
import com.calnovo.sdk.push.MPushAgent;
import com.calnovo.sdk.view.bomb.BoundaryLessLayout;
import com.calnovo.sdk.view.titleview.MainTitleButton2;
import com.calnovo.sdk.view.titleview.MainTitleGroup;
import com.calnovo.ui.dialog.UniversalDialog;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;

import common.base.core.util.NetworkUtils;
import lib.base.core.util.StringUtils;

import io.reactivex.disposables.Disposable;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home page.
 */
public class HomeFragment extends CubeFragment
        implements RadioGroup.OnCheckedChangeListener,
        BoundaryPageController.ItemActionListener,
        BoundaryNullListener, FocusableEpgItemView.KeyDirectionListener {
    /**
     * The five top-bar buttons (song list, mine, settings, VIP, phone) get this fragment as focus
     * listener in initViews and are dispatched by id in onClick; populatePages points their
     * down-focus at the tab strip only when more than one tab exists.
     */
    @BindView(R.id.fragment_maintitle_songchoose)
    CubeFocusLinearLayout songChoose;
    @BindView(R.id.fragment_maintitle_minelay)
    CubeFocusLinearLayout mine;
    @BindView(R.id.fragment_maintitle_setlay)
    CubeFocusLinearLayout set;
    @BindView(R.id.fragment_maintitle_viplay)
    CubeFocusLinearLayout vipLay;
    /**
     * Shown with the event's icon or hidden by eventLittleFlag, depending on the event type.
     */
    @BindView(R.id.fragment_maintitle_flag)
    ImageView ivFlag;
    /**
     * Holds one tab per EPG page; child i pairs with pageItems entry i and pager item i, because
     * populatePages adds the button and the controller in the same loop iteration.
     */
    @BindView(R.id.fragment_maintitle_radiogroup)
    MainTitleGroup mRadioGroup;
    @BindView(R.id.fragment_karaokmain_viewPager)
    ViewPager mMainViewPager;
    @BindView(R.id.fragment_maintitle_testtip)
    TextView testTip;
    /**
     * Made visible in loadData only when the license logo resource is not -1, otherwise hidden.
     */
    @BindView(R.id.fragment_maintitle_licenselogo)
    ImageView licenseLogo;
    /**
     * Receives the user's avatar in updateVipInfo, circle-cropped, with the user selector drawable
     * as placeholder and error image.
     */
    @BindView(R.id.fragment_maintitle_mineicon)
    ImageView mineIcon;
    @BindView(R.id.fragment_maintitle_viptext)
    TextView vipText;
    /**
     * Badge with the play-list size; updateSongChooseNum hides it at zero or below and caps the
     * text at 99+.
     */
    @BindView(R.id.fragment_maintitle_songchoosenum)
    TextView songChooseNum;
    /**
     * Scrolled in onCheckedChanged so the checked tab sits in the middle of the strip; hidden
     * together with the radio group when only one page exists.
     */
    @BindView(R.id.fragment_maintitle_radiogroup_scroll)
    HorizontalScrollView horizontalScrollView;
    /**
     * Gaining focus on this button opens the QR popup and losing it closes it, through
     * onFocusChange.
     */
    @BindView(R.id.fragment_maintitle_phone)
    CubeFocusLinearLayout phoneChoose;
    /**
     * bg image.
     */
    @BindView(R.id.iv_content_bg)
    ImageView backgroundImage;
    /**
     * Set once the first loaded page has requested its start focus, so later page loads do not
     * pull focus again; populatePages clears it when the page set is rebuilt.
     */
    private boolean focusPending = false;
    /**
     * Index of the page that was current when scrolling last went idle; used to clear the focused
     * state of the page being left.
     */
    private int currentPageIndex;
    /**
     * Adapter over pageItems; it must be notified after every change to pageItems, as
     * populatePages does after clearing and after refilling.
     */
    PageAdapter pageAdapter;
    /**
     * Page controllers in tab order; created empty in initViewPager and replaced only inside
     * populatePages.
     */
    List<BoundaryPageController> pageItems;
    /**
     * True once pages were received with the network available; loadEpgPages returns early while
     * it is true, so network events do not reload the screen.
     */
    private boolean dataLoaded;
    /**
     * Created lazily by togglePhonePopup and reused; the back key and focus loss close it.
     */
    private QrcodePopup phonePopup;
    /**
     * Created on the first campaign and reused; its listener is attached only at creation, while
     * the ready listener is replaced on each show.
     */
    private CampaignDialog campaignDialog;
    /**
     * The pending campaign request, disposed by cancelCampaignRequest before each new request and
     * in onDestroy.
     */
    private Disposable campaignDisposable;
    /**
     * The VIP reminder built by checkVipExpire; updateVipInfo changes its text or dismisses it
     * while it is visible.
     */
    UniversalDialog universalDialog;

    /**
     * RESUME after onResume and STOP after onStop; onItemSelected forwards focus only in the STOP
     * state.
     */
    private LifeState lifeState; // Lifecycle state

    /**
     * Wires the pager to pageItems through PageAdapter and reacts to scroll progress, page
     * selection and idle state to keep the player rectangle, the tabs and the per-page focused
     * state in step; any exception during setup is printed and swallowed.
     */
    private void initViewPager() {
        try {
            pageItems = new ArrayList<>();
            pageAdapter = new PageAdapter(getContext(), pageItems, this, this);
            mMainViewPager.setAdapter(pageAdapter);
            // Keeps one page on each side of the current one alive, so a neighbouring page's views
            // exist when focus crosses to it.
            mMainViewPager.setOffscreenPageLimit(1);
            mMainViewPager.addOnPageChangeListener(
                    new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position,
                                                   float offset, int offsetPixels) {
                            // A nonzero pixel offset means the pages are mid-swipe; the popup is
                            // hidden when the player is in front and nothing else is done until
                            // the pager settles.
                            if (offsetPixels > 0) {
                                if (getActivity() instanceof MainActivity &&
                                        ((MainActivity) getActivity()).isPlayerInFront()) {
                                    dismissPopup();
                                }
                                return;
                            }
                            // At zero offset the current page is at rest; the player is only
                            // placed when its layout exists, it is not loading and its magical
                            // view is fully on screen.
                            final BoundaryPageController viewItem =
                                    pageItems.get(mMainViewPager.getCurrentItem());
                            final BoundaryLessLayout boundaryLayout =
                                    viewItem.getBoundaryLayout();
                            if (boundaryLayout == null || viewItem.isLoading()) {
                                return;
                            }
                            if (boundaryLayout.magicViewIsFullVisible()) {
                                // Posted so onItemShown reads the view's window position after the
                                // pending layout pass.
                                mMainViewPager.post(() -> onItemShown(
                                        boundaryLayout.getMagicalView(),
                                        mMainViewPager.getCurrentItem()));
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
                            BoundaryLessLayout layout =
                                    pageItems.get(position).getBoundaryLayout();
                            if (layout != null) {
                                // A magical view that is only partly visible cannot host the
                                // player, so the popup is hidden before the page is marked
                                // focused.
                                if (!layout.magicViewIsFullVisible()) {
                                    dismissPopup();
                                }
                                pageItems.get(position).setFocusedState(true);
                            }
                            // Updates the background image and reports the tab selection for the
                            // newly selected page.
                            applyPageState(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // Same placement check as in onPageScrolled, repeated once the scroll
                            // has fully stopped, so the player is placed even when no zero-offset
                            // scroll callback arrives.
                            if (state == ViewPager.SCROLL_STATE_IDLE) {
                                try {
                                    final BoundaryPageController viewItem =
                                            pageItems.get(mMainViewPager.getCurrentItem());
                                    final BoundaryLessLayout boundaryLayout =
                                            viewItem.getBoundaryLayout();
                                    if (boundaryLayout == null || viewItem.isLoading()) {
                                        return;
                                    }
                                    if (boundaryLayout.magicViewIsFullVisible()) {
                                        mMainViewPager.post(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onItemShown(
                                                                boundaryLayout.getMagicalView(),
                                                                mMainViewPager.getCurrentItem());
                                                    }
                                                });
                                    }
                                    int position = mMainViewPager.getCurrentItem();
                                    // When the settled page differs from the last settled one, the
                                    // previous page loses its focused state; e.g. moving from page
                                    // 0 to page 2 clears page 0 and records 2.
                                    if (position != currentPageIndex) {
                                        pageItems.get(currentPageIndex).setFocusedState(false);
                                    }
                                    currentPageIndex = position;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows a VIP renewal reminder dialog when needed.
     */
    private void checkVipExpire() {
        // Any earlier reminder is closed first so only one is on screen.
        if (universalDialog != null && universalDialog.isVisibleNow()) {
            universalDialog.dismissAllowingStateLoss();
        }
        UserBean user = UserSession.getInstance().getUser();
        // A user with isFreeActivation equal to 1 gets an EventKeyFunction with code 38 posted
        // instead of a reminder, and the check ends.
        if (user != null && user.isFreeActivation == 1) {
            EventBus.getDefault().post(new EventKeyFunction(38));
            return;
        }
        // The config supplies the server time that the expiry is measured against; without a
        // config or a user there is nothing to compare.
        ConfigBean config = ConfigInfoUtil.Companion.getInstanceLazy().loadConfig(getHostActivity());
        if (config == null || user == null) {
            return;
        }
        if (!UserSession.getInstance().isLoggedIn()) { // no_login
            return;
        }
        // Milliseconds left until expiry. The limit is 15 × 24 × 60 × 60 × 1000 = 1,296,000,000
        // ms; with 20 days left and isRemind not 1 the method returns, while 10 days left or
        // isRemind equal to 1 continues to the dialog.
        long distanceTime = user.expireTime - config.currentTime;
        // Remind within 15 days of expiry or when the server asks for it.
        if (distanceTime >= 15 * 24 * 60 * 60 * 1000L && user.isRemind != 1) {
            return;
        }
        UniversalDialog.Builder builder =
                new UniversalDialog.Builder(getChildFragmentManager(),
                        HomeFragment.class.getSimpleName());
        builder.setTitleRes(R.string.notitce);
        // Time left and vipStatus 1 gives the renew wording; otherwise vipStatus -1 picks the
        // not-VIP text and any other status the expired text. Both variants offer a payment button
        // and a plain later button.
        if (distanceTime >= 0 && user.vipStatus == 1) { // vip validity_period
            builder.setContentRes(R.string.dialog_close_expire);
            UniversalDialog.Button2 btnDoit = new UniversalDialog.Button2();
            btnDoit.setTextRes(R.string.dialog_choice_renew);
            btnDoit.setListener(
                    (dialog, view) -> {
                        openActivity(PaymentFragment.class);
                    });
            builder.addButton(btnDoit);
            UniversalDialog.Button2 btnNop = new UniversalDialog.Button2();
            btnNop.setTextRes(R.string.dialog_choice_renew_latter);
            builder.addButton(btnNop);
        } else { // vip does_not_exist || vip_has_expired
            String content;
            if (user.vipStatus == -1) { // vip does_not_exist
                content = getString(R.string.dialog_content_notvip);
            } else { // vip has_expired
                content = getString(R.string.dialog_already_expire);
            }
            builder.setContent(content);
            UniversalDialog.Button2 btnDoit = new UniversalDialog.Button2();
            btnDoit.setTextRes(R.string.dialog_choice_repay);
            btnDoit.setListener(
                    (dialog, view) -> {
                        openActivity(PaymentFragment.class);
                    });
            builder.addButton(btnDoit);
            UniversalDialog.Button2 btnNop = new UniversalDialog.Button2();
            btnNop.setTextRes(R.string.dialog_choice_repay_latter);
            builder.addButton(btnNop);
        }
        // Kept in the field so updateVipInfo and the next call can update or close it.
        universalDialog = builder.build();
        universalDialog.showDialog();
    }

    /**
     * Handle click events.
     *
     * @param item focusItem
     * @param data data
     */
    private void openTarget(FocusableEpgItemView item, String data) {
        // Parses the clicked item's JSON into a TargetInfo, then parses the nested target data
        // into the class matching the target type and hands it to TargetLauncher together with the
        // item name; a missing target or type ends the call silently.
        final TargetInfo targetInfo = JSON.parseObject(data, TargetInfo.class);
        if (targetInfo == null || targetInfo.getTarget() == null
                || targetInfo.getTarget().getTargetType() == null) {
            return;
        }
        switch (targetInfo.getTarget().getTargetType()) {
            case "adOpen": // Ad.
                TargetLauncher.openAd(HomeFragment.this,
                        JSON.parseObject(targetInfo.getTarget().getTargetData(),
                                TargetAdOpen.class), targetInfo.getName());
                break;
            case "apkOpen": // Apk.
                // The parsed apk data is cached on the item's EPG child, so later clicks and
                // openApk reuse it instead of parsing again.
                if (item.getEpgChild().dataObject == null) {
                    item.getEpgChild().dataObject =
                            JSON.parseObject(targetInfo.getTarget().getTargetData(),
                                    TargetApkOpen.class);
                }
                TargetLauncher.openApk(HomeFragment.this, item);
                break;

            case "goodsOpen": // goods.
                TargetLauncher.openGoods(HomeFragment.this,
                        JSON.parseObject(targetInfo.getTarget().getTargetData(),
                                TargetGoodsOpen.class), targetInfo.getName());
                break;

            case "apkGroup": // group_Apk.
                TargetLauncher.openApkGroup(HomeFragment.this,
                        JSON.parseObject(targetInfo.getTarget().getTargetData(),
                                TargetApkGroup.class), targetInfo.getName());
                break;
            case "pageOpen": // sub_page.
                TargetLauncher.openPage(HomeFragment.this,
                        JSON.parseObject(targetInfo.getTarget().getTargetData(),
                                TargetPageOpen.class), targetInfo.getName());
                break;
            case "webOpen": // web_pages.
                TargetLauncher.openWeb(HomeFragment.this,
                        JSON.parseObject(targetInfo.getTarget().getTargetData(),
                                TargetWebOpen.class), targetInfo.getName());
                break;
            case "urlOpen":
                TargetLauncher.openUrl(HomeFragment.this,
                        JSON.parseObject(targetInfo.getTarget().getTargetData(),
                                TargetUrlOpen.class), targetInfo.getName());
                break;
            // Any target type not listed here shows the need-update message in the host activity.
            default:
                DialogManager.getInstance().showMessage(getHostActivity(),
                        getHostActivity().getString(R.string.notice_need_update_to_use));
                break;
        }
    }

    /**
     * Applies a download or install change to every page: packageChanged clears that package's
     * state; otherwise lastState writes content as the label and needProgress writes the progress
     * and a label chosen from it. When all three flags are false, nothing changes.
     */
    private void updateItemState(String packageName, boolean lastState, boolean needProgress,
                                 boolean packageChanged, String content, int progress) {
        if (pageItems == null) {
            return;
        }
        for (BoundaryPageController item : pageItems) {
            if (packageChanged) {
                item.clearDownloadState(packageName);
            } else {
                if (lastState) {
                    item.updateDownloadState(packageName, content);
                }
                if (needProgress) {
                    item.updateDownloadProgress(packageName, progress);
                    // Below 100 the label reads downloading, at 100 or more it reads finished;
                    // e.g. progress 42 shows downloading, 100 shows download over.
                    item.updateDownloadState(packageName, progress < 100 ?
                            getHostActivity().getString(R.string.downloading) :
                            getHostActivity().getString(R.string.downloadover));
                }
            }
        }
    }

    /**
     * Shows the campaign dialog for a URL; the URL is loaded only after the dialog reports it is
     * ready, because loadUrl is called from the ready listener.
     */
    private void showCampaign(String url) {
        if (campaignDialog == null) {
            campaignDialog = new CampaignDialog();
            campaignDialog.setCallback(new CampaignDialog.CampaignListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onGetActive(String url) {

                }

                @Override
                public void onComplete(String action, String data, String name) {
                    try {
                        // Each action's data is parsed into its target class and opened; an
                        // unlisted action does nothing, and a null action or bad JSON throws into
                        // the catch below.
                        switch (action) {
                            case "pageOpen": {
                                TargetPageOpen db = JSON.parseObject(data, TargetPageOpen.class);
                                TargetLauncher.openPage(HomeFragment.this, db, name);
                            }
                            break;
                            case "urlOpen": {
                                TargetUrlOpen db = JSON.parseObject(data, TargetUrlOpen.class);
                                TargetLauncher.openUrl(HomeFragment.this, db, name);
                            }
                            break;
                            case "webOpen": {
                                TargetWebOpen db = JSON.parseObject(data, TargetWebOpen.class);
                                TargetLauncher.openWeb(HomeFragment.this, db, name);
                            }
                            break;
                            case "goodsOpen": {
                                TargetGoodsOpen db = JSON.parseObject(data, TargetGoodsOpen.class);
                                TargetLauncher.openGoods(HomeFragment.this, db, name);
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShow() {
                    // Playback is paused while the campaign covers the screen.
                    pausePlayback();
                }

                @Override
                public void onHide() {
                    // Hiding the dialog clears the restore-play state by passing null.
                    setRestorePlay((RestorePlay) null);
                }
            });
        }
        // Replaced on every call, so the URL of the latest campaign is the one loaded even though
        // the dialog object is reused.
        campaignDialog.setReadyListener(() -> {
            campaignDialog.loadUrl(url);
        });
        campaignDialog.show(getChildFragmentManager(), "campaign");
    }

    /**
     * Rebuilds all tabs and page controllers from the page list; synchronized so two responses
     * cannot interleave the clearing and refilling of pageItems. An empty or null list keeps the
     * current pages and shows the network tip.
     */
    private synchronized void populatePages(List<EpgPage> pageList) {
        if (pageList == null || pageList.size() == 0) {
            showNetworkLoseTip();
            return;
        }
        try {
            // Old controllers are released before the list is cleared, since they are no longer
            // reachable afterwards.
            for (BoundaryPageController pageItems : pageItems) {
                pageItems.release();
            }
            // Reset so the first page of the new set may grab the start focus in onPageLoaded.
            focusPending = false;
            pageItems.clear();
            // The adapter is told about the emptied list before the tabs go, as ViewPager requires
            // notification whenever the adapter's item count changes.
            pageAdapter.notifyDataSetChanged();
            mRadioGroup.removeAllViews();

            // For each page: inflate a tab, apply its title, text size, bold flag, icons and
            // colors, give it an id, add it to the group, then create and append the matching
            // controller.
            for (EpgPage epgPage : pageList) {
                MainTitleButton2 radioButton = (MainTitleButton2)
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.view_home_menu_radio_button_two,
                                        mRadioGroup, false);
                com.zhy.autolayout.e.b.a(radioButton);
                radioButton.setTitleText("" + epgPage.getName());
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        epgPage.getTextSize() * com.zhy.autolayout.e.b.a());
                radioButton.getPaint().setFakeBoldText(epgPage.isBold());

                // Icon pages get a vertical padding that makes room for an icon height of
                // textSize, which is the one-letter call's result for the page's text size plus
                // 10.
                if (epgPage.getNameSrc() != null) {
                    final float textSize = (com.zhy.autolayout.e.b.a(
                            epgPage.getTextSize() + 10));
                    int tempPadding = 0;
                    // Padding is half the amount by which line height plus the call's result for
                    // 10 exceeds textSize, else 0; e.g. line height 40, a result of 10 and
                    // textSize 30 give (40 + 10 - 30) / 2 = 10 on top and bottom.
                    if ((Float) (radioButton.getLineHeight() + +com.zhy.autolayout.e.b.a(10) - textSize) >
                            0) {
                        tempPadding = (radioButton.getLineHeight() + +com.zhy.autolayout.e.b.a(10)
                                - (int) textSize) / 2;
                    }
                    final int finalPadding = tempPadding;

                    if (StringUtils.isNotEmpty(epgPage.getNameSrc().defaultSrc)) {
                        Glide.with(radioButton)
                                .asDrawable()
                                .load(epgPage.getNameSrc().defaultSrc)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull final Drawable resource,
                                                                @Nullable Transition<? super Drawable>
                                                                        transition) {
                                        Drawable drawable;
                                        // Icons taller than textSize are scaled down by textSize
                                        // divided by their height; e.g. a 60 px icon with textSize
                                        // 30 is scaled by 0.5, while a 20 px icon is used as
                                        // loaded.
                                        if (resource.getIntrinsicHeight() > textSize) {
                                            drawable = BitmapUtils.scaleDrawable(resource, getResources(),
                                                    (textSize / resource.getIntrinsicHeight()));
                                        } else {
                                            drawable = resource;
                                        }
                                        radioButton.setPadding(radioButton.getPaddingLeft(),
                                                finalPadding, radioButton.getPaddingRight(),
                                                finalPadding);
                                        radioButton.setLeftDefaultDrawable(drawable);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }
                    // Same loading and scaling as the default icon, but stored as the icon for the
                    // selected state.
                    if (StringUtils.isNotEmpty(epgPage.getNameSrc().selectedSrc)) {
                        Glide.with(radioButton)
                                .asDrawable()
                                .load(epgPage.getNameSrc().selectedSrc)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull final Drawable resource,
                                                                @Nullable Transition<? super Drawable>
                                                                        transition) {
                                        Drawable drawable;
                                        if (resource.getIntrinsicHeight() > textSize) {
                                            drawable = BitmapUtils.scaleDrawable(resource, getResources(),
                                                    (textSize / resource.getIntrinsicHeight()));
                                        } else {
                                            drawable = resource;
                                        }
                                        radioButton.setPadding(radioButton.getPaddingLeft(),
                                                finalPadding, radioButton.getPaddingRight(),
                                                finalPadding);
                                        radioButton.setLeftSelectedDrawable(drawable);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }

                }

                // Both gradient colors must be present; a color string that fails to parse leaves
                // the tab's focus background unchanged because the exception is ignored.
                if (epgPage.getFocusColor() != null) {
                    if (StringUtils.isNotEmpty(epgPage.getFocusColor().startColor) &&
                            StringUtils.isNotEmpty(epgPage.getFocusColor().endColor)) {
                        try {
                            int[] colors =
                                    new int[]{
                                            Color.parseColor(epgPage.getFocusColor().startColor),
                                            Color.parseColor(epgPage.getFocusColor().endColor)
                                    };
                            GradientDrawable gradientDrawable = new GradientDrawable(
                                    GradientDrawable.Orientation.LEFT_RIGHT, colors);
                            gradientDrawable
                                    .setCornerRadius(AppUtils.dp2px(getContext(), 100));
                            radioButton.setFocusBackgroundDrawable(gradientDrawable);
                        } catch (Exception ignore) {
                        }
                    }
                }
                // Text colors are parsed separately so one bad color string only skips that color
                // and is printed.
                try {
                    radioButton.setFocusInnerColor(Color.parseColor(epgPage.getTextColorSelected()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    radioButton.setDefaultInnerColor(Color.parseColor(epgPage.getTextColorDefault()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A generated id lets onCheckedChanged find the checked tab and lets other views
                // use the tab as a next-focus target.
                radioButton.setId(View.generateViewId());
                mRadioGroup.addView(radioButton);
                radioButton.setViewOnFocusChangeListener(this);

                final BoundaryPageController viewItem;
                // Pages whose ns is localApk get an AppGridPage, every other value a plain
                // BoundaryPageController; a null ns throws here, which the outer catch turns into
                // dataLoaded = false and the network tip.
                switch (epgPage.getNs()) {
                    case "localApk":
                        viewItem = new AppGridPage(epgPage);
                        break;
                    default:
                        viewItem = new BoundaryPageController(epgPage);
                        break;
                }
                viewItem.setFocusChangeListener(this);
                viewItem.setCallback(this);
                pageItems.add(viewItem);
            }

            // Checking the first tab fires onCheckedChanged, which moves the pager to page 0.
            pageAdapter.notifyDataSetChanged();
            if (mRadioGroup.getChildCount() > 0) {
                ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
            }
            // With two or more tabs the strip is shown and the top-bar buttons move down into it;
            // with one tab the strip is hidden and their down-focus is cleared.
            if (mRadioGroup.getChildCount() > 1) {
                mRadioGroup.setVisibility(View.VISIBLE);
                horizontalScrollView.setVisibility(View.VISIBLE);
                set.setNextFocusDownId(mRadioGroup.getId());
                songChoose.setNextFocusDownId(mRadioGroup.getId());
                mine.setNextFocusDownId(mRadioGroup.getId());
                vipLay.setNextFocusDownId(mRadioGroup.getId());
                phoneChoose.setNextFocusDownId(mRadioGroup.getId());
            } else {
                mRadioGroup.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                set.setNextFocusDownId(View.NO_ID);
                songChoose.setNextFocusDownId(View.NO_ID);
                mine.setNextFocusDownId(View.NO_ID);
                vipLay.setNextFocusDownId(View.NO_ID);
                phoneChoose.setNextFocusDownId(View.NO_ID);
            }
            applyPageState(mMainViewPager.getCurrentItem());
        } catch (Exception e) {
            // A failed build clears dataLoaded so the next network-available event fetches and
            // rebuilds the pages.
            e.printStackTrace();
            dataLoaded = false;
            showNetworkLoseTip();
        }
    }

    /**
     * Focuses the tab at position only when a page exists there; other positions are ignored.
     */
    private void focusRadioButton(int position) {
        if (pageItems.size() > position && position >= 0) {
            mRadioGroup.getChildAt(position).requestFocus();
        }
    }

    /**
     * URL of the background now shown; applyPageState skips the load when the selected page uses
     * the same URL.
     */
    private String lastBgImage;

    /**
     * Shows the page's background with a 500 ms crossfade and reports the tab selection with the
     * page's screen id; an index past the end of pageItems returns without doing anything.
     */
    private void applyPageState(int currentItem) {
        if (pageItems.size() <= currentItem) {
            return;
        }
        try {
            EpgPage page = pageItems.get(currentItem).getEpgPage();
            String tempBgUrl = page.getBgImage();
            if (StringUtils.isNotEmpty(tempBgUrl)) {
                // An empty URL keeps the previous background, and a repeated URL is not loaded
                // again.
                if (!tempBgUrl.equals(lastBgImage)) {
                    lastBgImage = tempBgUrl;
                    Glide.with(this).load(tempBgUrl)
                            .transition(new DrawableTransitionOptions().crossFade(500))
                            .into(backgroundImage);
                }
            }
            // When the inherited pageJson exists, its id is set to the screen id and its text
            // becomes TrackReporter.channel before the event is reported.
            if (pageJson != null) {
                pageJson.put("id", page.getScreenId());
                TrackReporter.channel = pageJson.toJSONString();
            }
            TrackReporter.reportEvent(TrackType.epg_tab_selected, page.getScreenId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * e.g. 0 hides the badge, 7 shows 7, 150 shows 99+.
     */
    private void updateSongChooseNum(int num) {
        songChooseNum.setVisibility(num <= 0 ? View.GONE : View.VISIBLE);
        String text = String.valueOf(num);
        if (num > 99) {
            text = "99+";
        }
        songChooseNum.setText(text);
    }

    /**
     * Closes any campaign dialog and disposes the pending request so its result cannot open a
     * dialog later.
     */
    private void cancelCampaignRequest() {
        dismissCampaignDialog();
        if (campaignDisposable != null) {
            campaignDisposable.dispose();
        }
    }

    /**
     * Runs on each onVisible; a response with a nonempty URL shows the campaign, while an empty
     * response or an error closes any dialog still open.
     */
    private void requestCampaign() {
        cancelCampaignRequest();
        campaignDisposable = BoxApi.getInstance().getCampaignPopup(
                new ErrorEventCallBack<CampaignBean>() {
                    @Override
                    public void onSuccess(CampaignBean response) {
                        if (response != null && !TextUtils.isEmpty(response.getUrl())) {
                            showCampaign(response.getUrl());
                        } else {
                            dismissCampaignDialog();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        dismissCampaignDialog();
                    }
                });
    }

    /**
     * Shows the preset VIP image from the boot config when freeVip status is 1 and a style image
     * is set, using the configured width and height.
     */
    private void showPresetVip() {
        BootConfigBean config = BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(getHostActivity());
        BootConfigBean.FreeVipBean freeVip = config.getFreeVip();
        if (freeVip != null && freeVip.getStatus() == 1
                && freeVip.getStyle() != null
                && StringUtils.isNotEmpty(freeVip.getStyle().getImage())) {
            final PresetVipDialog dialog =
                    new PresetVipDialog(freeVip.getStyle().getImage(), freeVip.getStyle().getWidth(),
                            freeVip.getStyle().getHeight());
            dialog.show(getChildFragmentManager(), "presetVipDialog");
            // Only key-down events act. Back or escape closes the dialog and may then show the
            // payment dialog under the same conditions as loadData; any other key opens
            // FreeGetVipFragment and closes the dialog.
            dialog.setKeyListener((dialog1, keyCode, keyEvent) -> {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_ESCAPE:
                            dialog.dismissAllowingStateLoss();
                            BootConfigBean bootConfig =
                                    BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(getHostActivity());
                            if (visible && MiStatController.getInstance().isLoginRequired() &&
                                    !UserSession.getInstance().isLoggedIn() &&
                                    bootConfig.getLoginType() != 3 && getHostActivity() != null) {
                                getHostActivity().showPaymentDialog(bootConfig.getLoginType() != 1);
                            }
                            break;
                        default:
                            openActivityWithBundle(FreeGetVipFragment.class, null);
                            dialog.dismissAllowingStateLoss();
                            break;
                    }
                }
                // Returning false leaves the key event unconsumed by this listener.
                return false;
            });
        }
    }

    private void loadUserInfo() {
        UserSession.getInstance().getUser();
    }

    private void dismissPhonePopup() {
        if (phonePopup != null && phonePopup.isShowing()) {
            phonePopup.dismiss();
        }
    }

    /**
     * A missing music list counts as zero songs.
     */
    private int getPlayListSize() {
        List<MusicListInfoBean.MusicInfo> musicList =
                LocalPlayList.getInstance().getMusicList();
        return musicList == null ? 0 : musicList.size();
    }

    /**
     * Each time the fragment becomes visible it requests the campaign again, refreshes avatar and
     * VIP text, and may show the payment dialog.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        requestCampaign();
        updateVipInfo();
        BootConfigBean bootConfig =
                BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(getHostActivity());
        // Only for loginType 1, and with false as the argument, unlike loadData, which covers
        // every loginType except 3.
        if (visible && MiStatController.getInstance().isLoginRequired() &&
                !UserSession.getInstance().isLoggedIn() &&
                bootConfig.getLoginType() == 1 &&
                getHostActivity() != null) {
            getHostActivity().showPaymentDialog(false);
        }
    }

    @Override
    protected View getDefaultFocusView() {
        return vipLay;
    }

    @Override
    public boolean needsEventBus() {
        return true;
    }

    /**
     * Called when focus has no target to the right inside page currentItem: the next page, when
     * one exists, gets its left focus view as pending focus; on the last page the view's right
     * neighbour is set to itself so focus stays put.
     */
    @Override
    public void onNullRight(int currentItem, View view) {
        if (currentItem + 1 < pageItems.size()) {
            final BoundaryPageController viewItem = pageItems.get(currentItem + 1);
            FrameLayout leftFocusView = viewItem.getLeftFocusView();
            if (leftFocusView != null && leftFocusView.getId() != View.NO_ID) {
                viewItem.setPendingFocusView(leftFocusView);
            }
        } else {
            view.setNextFocusRightId(view.getId());
        }
    }

    /**
     * Outside the STOP state selection changes are ignored here; when stopped, a non-null view is
     * passed to the base focus handling as focused.
     */
    @Override
    public void onItemSelected(View view) {
        if (LifeState.STOP == lifeState && view != null) {
            super.onFocusChange(view, true);
        }

    }

    /**
     * Moves one page left or right from a page item; an index outside pageItems, an unknown
     * direction or a loading target page leaves the pager where it is.
     */
    @Override
    public void onDirectionKey(View view, int keyCode) {
        int targetItem = -1;
        switch (keyCode) {
            case View.FOCUS_LEFT:
                targetItem = mMainViewPager.getCurrentItem() - 1;
                break;
            case View.FOCUS_RIGHT:
                targetItem = mMainViewPager.getCurrentItem() + 1;
                break;
            default:
                break;
        }
        if (targetItem < 0 || targetItem >= pageItems.size()) {
            return;
        }
        final BoundaryPageController viewItem = pageItems.get(targetItem);
        if (!viewItem.isLoading()) {
            FrameLayout focusView;
            // Entering from the right edge targets the page's right focus view, entering from the
            // left its left focus view; e.g. FOCUS_LEFT on page 2 moves to page 1 with its right
            // focus view pending.
            if (keyCode == View.FOCUS_LEFT) {
                focusView = viewItem.getRightFocusView();
            } else {
                focusView = viewItem.getLeftFocusView();
            }
            if (focusView != null && focusView.getId() != View.NO_ID) {
                viewItem.setPendingFocusView(focusView);
            }
            mMainViewPager.setCurrentItem(targetItem, true);
        }
    }

    /**
     * Called when a page finishes building: refreshes the play-list counters, re-applies the
     * checked tab so its down-focus can now reach the page's left focus view, and hands start
     * focus to the first loaded page.
     */
    @Override
    public void onPageLoaded(View parentView, final View startFocusView, int currentItem) {
        try {
            int playListCount = getPlayListSize();
            pageItems.get(currentItem).updateNumberViews(playListCount);
            updateSongChooseNum(playListCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tab's down-focus target is set in onCheckedChanged only when the page's left focus
        // view exists, which is why it is repeated after loading.
        RadioGroup radioGroup = mRadioGroup;
        if (radioGroup != null) {
            int viewId = radioGroup.getCheckedRadioButtonId();
            if (viewId != View.NO_ID) {
                onCheckedChanged(mRadioGroup, viewId);
            }
        }
        // Only the first page loaded after a rebuild may take focus, and the recorded focused view
        // is only replaced when nothing is recorded or it is a page item, so a focused top-bar
        // button is kept.
        if (startFocusView != null && !focusPending) {
            focusPending = true;
            if (getFocusedView() == null || getFocusedView() instanceof FocusableEpgItemView) {
                setFocusedView(startFocusView);
            }
            startFocusView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The post runs later, so visibility is checked again before focus is
                            // requested.
                            if (!isFragmentVisible()) {
                                return;
                            }
                            startFocusView.requestFocus();
                        }
                    });
        }
    }

    @Override
    public void onNetworkEvent(EventNetwork eventNetwork) {
        super.onNetworkEvent(eventNetwork);
    }

    /**
     * Dispatches a click by the EPG child's type; children without EPG data and unlisted types do
     * nothing.
     */
    @Override
    public void onItemClick(FocusableEpgItemView view) {
        if (view.getEpgChild() == null) {
            return;
        }
        String targetType = view.getEpgChild().getChildType();
        switch (targetType) {
            case "single": // single_image.
                openTarget(view, view.getEpgChild().getData());
                break;

            // The loop image opens the group entry at the index the flipper currently shows; e.g.
            // with the third image on screen, entry 2 is serialized back to JSON and opened.
            case "loopImage": // loop_image.
                EpgLoopImage loopImage = JSON.parseObject(view.getEpgChild().getData(),
                        EpgLoopImage.class);
                openTarget(view, JSON.toJSONString(
                        loopImage.getImageGroup().get(view.getViewFlipper().getDisplayedChild())));
                break;
            case "EPG_TARGET_TYPE_LOCAL_APP":
                // The type check skips children whose cached data is not of the expected class.
                if (view.getEpgChild().dataObject instanceof ResolveInfo) {
                    TargetLauncher.launchPackage(this,
                            (ResolveInfo) view.getEpgChild().dataObject);
                }
                break;
            case "EPG_TARGET_TYPE_NET_APP":
                if (view.getEpgChild().dataObject instanceof TargetApkOpen) {
                    TargetLauncher.openApk(HomeFragment.this, view);
                }
                break;
            // Opens the player when the play controller has songs, otherwise the search screen.
            case "calnovoPlayer": // open_music.
                openActivity(
                        cn.calnovo.karaoke.box.player.core.PlayController.getInstance()
                                .getMusicList() != null
                                && !PlayController.getInstance().getMusicList().isEmpty() ?
                                PlayerFragment.class :
                                MusicSearchMixFragment.class);
                break;
        }
    }

    /**
     * Back or escape first closes the phone popup; then, outside touch mode with pages present,
     * focus returns from the page to its tab, or from a tab to the first tab. Anything else goes
     * to the base handler.
     */
    @Override
    public boolean handleKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (phonePopup != null && phonePopup.isShowing()) {
                phonePopup.dismiss();
                return true;
            }
            if (!mRadioGroup.isInTouchMode() && !pageItems.isEmpty()) {
                BoundaryPageController focusedPage = pageItems
                        .get(mMainViewPager.getCurrentItem());
                View checkedView = mRadioGroup
                        .findViewById(mRadioGroup.getCheckedRadioButtonId());
                // When the checked tab is not focused, focus is inside the page, so the page loses
                // its focused state and the tab group takes focus.
                if (focusedPage != null && checkedView != null && !checkedView.isFocused()) {
                    focusedPage.setFocusedState(false);
                    mRadioGroup.requestFocus();
                    return true;
                } else if (mMainViewPager.getCurrentItem() != 0) {
                    focusRadioButton(0);
                    return true;
                }
            }
        }
        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Intercepts D-pad down: when no tab is focused the base handler decides; when a tab is
     * focused the key is consumed only while the current page is still loading.
     */
    @Override
    public boolean handleKeyEvent(@NonNull KeyEvent event) {
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (mMainViewPager != null && pageItems != null && !pageItems.isEmpty()) {
                        if (mRadioGroup.getChildCount() > 0
                                && mRadioGroup.getFocusedChild() == null) {
                            return super.handleKeyEvent(event);
                        }
                        BoundaryPageController page = pageItems.get(mMainViewPager.getCurrentItem());
                        // Returning true while loading keeps focus on the tab instead of moving
                        // into a half-built page.
                        return page.isLoading();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.handleKeyEvent(event);
    }

    /**
     * Mirror of onNullRight: the previous page, when one exists, gets its right focus view as
     * pending focus; on page 0 the view's left neighbour is set to itself.
     */
    @Override
    public void onNullLeft(int currentItem, View view) {
        if (currentItem - 1 >= 0) {
            final BoundaryPageController viewItem = pageItems.get(currentItem - 1);
            FrameLayout rightFocusView = viewItem.getRightFocusView();
            if (rightFocusView != null && rightFocusView.getId() != View.NO_ID) {
                viewItem.setPendingFocusView(rightFocusView);
            }
        } else {
            view.setNextFocusLeftId(view.getId());
        }
    }

    /**
     * Starts the page request, sets the license logo, may show the payment dialog and then the
     * preset VIP dialog, in that order.
     */
    @Override
    public void loadData(@Nullable Bundle savedInstanceStatue) {
        super.loadData(savedInstanceStatue);
        loadEpgPages();
        if (MiStatController.getInstance().getLicenseLogoRes() != -1) {
            licenseLogo.setVisibility(View.VISIBLE);
            licenseLogo.setImageResource(MiStatController.getInstance().getLicenseLogoRes());
        } else {
            licenseLogo.setVisibility(View.GONE);
        }
        BootConfigBean config =
                BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(getHostActivity());
        // The payment dialog's argument is true for every loginType other than 1, and loginType 3
        // shows no dialog here.
        if (visible && MiStatController.getInstance().isLoginRequired() && !UserSession.getInstance()
                .isLoggedIn()
                && config.getLoginType() != 3
                && getHostActivity() != null) {
            getHostActivity().showPaymentDialog(config.getLoginType() != 1);
        }
        showPresetVip();
    }

    /**
     * A page view that leaves the screen cannot host the player, so the popup is hidden.
     */
    @Override
    public void onItemHidden(View childView, int currentItem) {
        dismissPopup();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_home;
    }

    /**
     * Up from a page item goes to that page's tab when the strip is visible; otherwise no up
     * target is set.
     */
    @Override
    public void onNullUp(int currentItem, View view) {
        view.setNextFocusUpId(View.NO_ID);
        if (mRadioGroup.getVisibility() == View.VISIBLE) {
            View child = mRadioGroup.getChildAt(currentItem);
            if (child != null && child.getId() != View.NO_ID) {
                view.setNextFocusUpId(child.getId());
            }
        }
    }

    /**
     * Lays the player out over childView when it belongs to the current page and the fragment is
     * not paused; a view whose window position is negative on either axis closes the popup
     * instead.
     */
    @Override
    public void onItemShown(View childView, int currentItem) {
        if (mMainViewPager == null || childView == null || paused) {
            return;
        }
        if (currentItem != mMainViewPager.getCurrentItem()) {
            return;
        }
        // The player is inset by margin in size and by half of it on each side; e.g. margin 20, a
        // 400 × 300 view at x 100, y 200 gives size 380 × 280 at top 210, left 110.
        int margin = com.zhy.autolayout.e.b.c(20);
        int[] xy = new int[2];
        childView.getLocationInWindow(xy);
        if (xy[0] >= 0 && xy[1] >= 0) {
            com.zhy.autolayout.a.a_2 layoutParams =
                    (com.zhy.autolayout.a.a_2) childView.getLayoutParams();
            layoutPlayer(layoutParams.width - margin, layoutParams.height - margin,
                    xy[1] + margin / 2, xy[0] + margin / 2, true);
        } else {
            dismissPopup();
        }

    }

    /**
     * One-time setup: hides the mine button for platform ids 1 and 4, hides the test tip, attaches
     * listeners and creates the pager; the pager must exist before loadEpgPages delivers pages to
     * populatePages.
     */
    private void initViews() {
        int userType = DeviceInfo.getInstance().getPlatformId();
        if (userType == 1 || userType == 4) {
            mine.setVisibility(View.GONE);
        }
        testTip.setVisibility(View.GONE);
        mRadioGroup.setOnCheckedChangeListener(this);
        initViewPager();
        phoneChoose.setOnFocusChangeListener(this);
        set.setOnFocusChangeListener(this);
        mine.setOnFocusChangeListener(this);
        songChoose.setOnFocusChangeListener(this);
        vipLay.setOnFocusChangeListener(this);
        // A disallowed device is sent to DeviceDisableFragment and gets no phone button update or
        // VIP check.
        if (!AppUtils.isDeviceAllowed(getContext())) {
            openActivity(DeviceDisableFragment.class);
        } else {
            phoneChoose.setVisibility(MiStatController.getInstance().isPhoneControlEnabled() ?
                    View.VISIBLE : View.GONE);
            checkVipExpire();
        }
    }

    /**
     * Exceptions are swallowed, e.g. getString throws IllegalStateException when the fragment is
     * no longer attached.
     */
    private void showNetworkLoseTip() {
        try {
            handleEvent(getString(R.string.network_lose_play_notify));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes avatar and VIP text from the session user, then keeps an open reminder dialog in
     * line with the user's current expiry.
     */
    private void updateVipInfo() {
        UserBean user = UserSession.getInstance().getUser();
        if (user != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.selecter_titleicon_user)
                    .error(R.drawable.selecter_titleicon_user)
                    .transform(new CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).load(user.headerImg)
                    .apply(options).into(mineIcon);
        }
        // VIP users on platform ids 1, 2 and 4 see the product name, or the opened text when it is
        // empty; on other platforms they see the expiry date as yyyy/MM/dd. Non-VIP users see the
        // default VIP text.
        if (user != null && user.vipStatus == 1) {
            int userType = DeviceInfo.getInstance().getPlatformId();
            if (userType == 1
                    || userType == 2
                    || userType == 4) {
                if (StringUtils.isEmpty(user.productName)) {
                    vipText.setText(R.string.fragment_maintitle_vipopened);
                } else {
                    vipText.setText(user.productName);
                }
            } else {
                vipText.setText(getString(R.string.fragment_mine_vipleft_nor,
                        TimeUtils.getInstance().formatDate(user.expireTime, "yyyy/MM/dd")));
            }
        } else {
            vipText.setText(R.string.fragment_maintitle_viptext);
        }
        // Uses the local current time, not the config time used in checkVipExpire; the same 15-day
        // rule closes the dialog or switches it between renew, not-VIP and expired wording.
        if (user != null && universalDialog != null && universalDialog.isVisibleNow()) {
            long distanceTime = user.expireTime - TimeUtils.getInstance().getCurrentTime();
            if (distanceTime >= 15 * 24 * 60 * 60 * 1000L && user.isRemind != 1) {
                universalDialog.dismissAllowingStateLoss();
            } else if (distanceTime >= 0 && user.vipStatus == 1) { // vip validity_period.
                universalDialog.setContentRes(R.string.dialog_close_expire);
            } else { // vip does_not_exist || vip_has_expired
                String content;
                if (user.vipStatus == -1) { // vip does_not_exist
                    content = getString(R.string.dialog_content_notvip);
                } else { // vip has_expired
                    content = getString(R.string.dialog_already_expire);
                }
                universalDialog.setContent(content);
            }
        }
    }

    /**
     * Requests the index pages unless they are already loaded; a failed request shows the network
     * tip and leaves dataLoaded false so a later network event retries.
     */
    private void loadEpgPages() {
        if (dataLoaded) {
            return;
        }
        BoxApi.getInstance().getIndexPages(new ErrorEventCallBack<CacheResult<List<EpgPage>>>() {
            @Override
            public void onSuccess(CacheResult<List<EpgPage>> response) {
                // dataLoaded is set only when the network is up and pages arrived. It is set
                // before building so a build failure clears it again. Pages shown from a response
                // received offline are fetched again on the next network-available event.
                if (response.data != null && !response.data.isEmpty()
                        && NetworkUtils.isNetworkAvailable(getHostActivity())) {
                    dataLoaded = true;
                }
                populatePages(response.data);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                e.printStackTrace();
                showNetworkLoseTip();
            }
        });
    }

    /**
     * Any app change cancels loading on each AppGridPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventAppChange(EventAppChange eventAppChange) {
        if (pageItems != null) {
            for (BoundaryPageController pageItem : pageItems) {
                if (pageItem instanceof AppGridPage) {
                    ((AppGridPage) pageItem).cancelLoading();
                }
            }
        }
    }

    /**
     * Only APK downloads change item labels; other download types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventDownloadProgress(EventDownloadSync eventDownloadSync) {
        switch (eventDownloadSync.mDownloadType) {
            case APK:
                // Status 2 events are dropped while the fragment is not resumed; every other
                // status is applied either way.
                if (!isResumed() && (eventDownloadSync.downStatus == 2)) {
                    return;
                }
                switch (eventDownloadSync.downStatus) {
                    case -1:
                        updateItemState(eventDownloadSync.id,
                                true, false, false,
                                getString(R.string.downloadfail), -1);
                        break;
                    // Status 3 starts installation when a file path is given and then falls
                    // through to default, so the progress label is updated as well.
                    case 3:
                        if (!TextUtils.isEmpty(eventDownloadSync.fileAddress)) {
                            AppInstallService.startInstall(getHostActivity(), eventDownloadSync.fileAddress,
                                    eventDownloadSync.id);
                        }
                    default:
                        updateItemState(eventDownloadSync.id,
                                false, true, false,
                                null, eventDownloadSync.getDownProgress());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps an install broadcast action to a label change for the package; events without a package
     * name are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventInstallState(EventInstallState eventInstallState) {
        if (TextUtils.isEmpty(eventInstallState.packageName)) {
            return;
        }
        // The storage-failure message appears only when a context exists and the network is
        // unavailable.
        if (eventInstallState.state.equals(
                "android.intent.action.PACKAGE_INSTALL_FAIL_STORAGE")) {
            if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
                DialogManager.getInstance()
                        .showMessage(getContext(), getString(R.string.filezone_notfull));
            }
        }
        String content = "";
        boolean lastState = false;
        boolean packageChanged = false;
        switch (eventInstallState.state) {
            case "android.intent.action.ACTION_INSTALL_START":
                packageChanged = false;
                lastState = true;
                content = getString(R.string.installing);
                break;
            case "android.intent.action.PACKAGE_INSTALL_FAIL_STORAGE":
            case "android.intent.action.PACKAGE_INSTALL_FAIL":
                packageChanged = false;
                lastState = true;
                content = getString(R.string.installfail);
                break;
            case "android.intent.action.ACTION_INSTALL_CLEAN":
            case "android.intent.action.PACKAGE_ADDED":
            case "android.intent.action.PACKAGE_REMOVED":
            case "android.intent.action.PACKAGE_REPLACED":
                packageChanged = true;
                lastState = false;
                content = "";
                break;
            // An unlisted action leaves both flags false, so updateItemState changes nothing.
            default:
        }
        updateItemState(eventInstallState.packageName, lastState,
                false, packageChanged, content, -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdateMainThread(EventPlayListUpdate eventPlayListUpdate) {
        refreshPlayListCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventLittleFlag(EventLittleFlag flagBean) {
        // Type 0 shows the event's icon; any other type hides the flag.
        if (flagBean.mEventType == 0) { // Flags_shown
            ivFlag.setImageResource(flagBean.iconResId);
            ivFlag.setVisibility(View.VISIBLE);
        } else { // Flags_hidden
            ivFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every network event with the network available; loadEpgPages itself returns early
     * once dataLoaded is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventNetworkChanged(EventNetwork network) {
        if (App.getInstance().isNetworkAvailable()) {
            loadEpgPages();
        }
    }

    /**
     * VIP text is refreshed first, and the user lookup is skipped while VipTransferFragment is the
     * current fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventUserInfo(EventUserInfo userBean) {
        updateVipInfo();
        if (getCurrentFragment() instanceof VipTransferFragment) {
            return;
        }
        loadUserInfo();
    }

    /**
     * Turns navigation off, then places the player over the current page's magical view when that
     * page has one and is not loading; in every other case the popup is hidden.
     */
    @Override
    protected void resetFocus() {
        setNavigable(false);
        int position = mMainViewPager.getCurrentItem();
        if (position >= 0 && pageItems.size() > 0) {
            BoundaryPageController item = pageItems.get(position);
            if (item != null && item.getMagicalView() != null && !item.isLoading()) {
                onItemShown(item.getMagicalView(), position);
            } else {
                dismissPopup();
            }
        } else {
            dismissPopup();
        }
    }

    /**
     * Returns the controller of the page the pager shows without requesting focus; null when the
     * pager is unbound or there are no pages.
     */
    public BoundaryPageController requestFocusIfNeeded() {
        if (mMainViewPager != null && pageItems != null && !pageItems.isEmpty()) {
            return pageItems.get(mMainViewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Pushes the same play-list size to every page's counters and to the top badge.
     */
    private void refreshPlayListCount() {
        int playListCount = getPlayListSize();
        if (pageItems != null) {
            for (BoundaryPageController pageItem : pageItems) {
                pageItem.updateNumberViews(playListCount);
            }
        }
        updateSongChooseNum(playListCount);
    }

    /**
     * Starts push only when phone control is enabled and a device id exists; the device id is
     * passed for both id arguments and the platform id as text.
     */
    private void startPush2() {
        if (!MiStatController.getInstance().isPhoneControlEnabled()) {
            return;
        }
        String deviceId = DeviceInfo.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        String userType = String.valueOf(DeviceInfo.getInstance().getPlatformId());
        Proxy httpProxy = null;
        Proxy socketProxy = null;
        // Each proxy is built only when its host is set; otherwise null is passed for it.
        if (!TextUtils.isEmpty(ProxyProperty.getHost())) {
            httpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ProxyProperty.getHost(),
                    ProxyProperty.getPort()));
        }
        if (!TextUtils.isEmpty(SocketProxyProperty.getHost())) {
            socketProxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(
                    SocketProxyProperty.getHost(), SocketProxyProperty.getPort()));
        }
        // init must come before startPush so the agent has its URL, ids and proxies when it
        // starts.
        MPushAgent.getInstance(getHostActivity()).init(MiStatController.getInstance().getDataUrl(),
                userType, deviceId, deviceId, false,
                httpProxy, socketProxy);
        MPushAgent.getInstance(getHostActivity()).startPush();
    }

    /**
     * Views are set up before push starts, and both run after the base class's activity-created
     * handling.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        startPush2();
    }

    /**
     * Scrolls the strip to centre the checked tab, shows the matching page and points the tab's
     * down-focus at that page's left focus view; an id with no view returns immediately.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = group.findViewById(checkedId);
        if (button != null) {
            // The target scroll is the tab's centre minus half the strip width; e.g. left 900,
            // width 100 and strip 800 give 950 - 400 = 550.
            horizontalScrollView.smoothScrollTo(
                    button.getLeft() + button.getWidth() / 2
                            - horizontalScrollView.getWidth() / 2, 0);
        } else {
            return;
        }
        // The tab's child index is the page index, because tabs and pages were added in the same
        // order.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                mMainViewPager.setCurrentItem(i, true);
                View tempView = pageItems.get(i).getLeftFocusView();
                if (tempView != null && tempView.getId() != View.NO_ID) {
                    button.setNextFocusDownId(tempView.getId());
                }
                break;
            }
        }
    }

    /**
     * Phone toggles the QR popup and VIP opens payment with an empty bundle; the others open a
     * screen, with mine opening payment for platform ids 1 and 4 and the mine screen otherwise.
     */
    @OnClick({R.id.fragment_maintitle_minelay, R.id.fragment_maintitle_setlay,
            R.id.fragment_maintitle_viplay, R.id.fragment_maintitle_phone,
            R.id.fragment_maintitle_songchoose})
    public void onClick(View v) {
        Class targetActivity = null;
        switch (v.getId()) {
            case R.id.fragment_maintitle_phone:
                togglePhonePopup();
                return;
            case R.id.fragment_maintitle_minelay:
                int userType = DeviceInfo.getInstance().getPlatformId();
                if (userType == 1
                        || userType == 4) {
                    targetActivity = PaymentFragment.class;
                } else {
                    targetActivity = MineFragment.class;
                }
                break;
            case R.id.fragment_maintitle_viplay:
                openActivityWithBundle(PaymentFragment.class, new Bundle());
                return;
            case R.id.fragment_maintitle_songchoose:
                targetActivity = PlayListFragment.class;
                break;
            case R.id.fragment_maintitle_setlay:
                targetActivity = SettingsFragment.class;
                break;
            default:
                return;
        }
        openActivity(targetActivity);
    }

    /**
     * The campaign request and dialog are cancelled before the base class tears the fragment down.
     */
    @Override
    public void onDestroy() {
        cancelCampaignRequest();
        super.onDestroy();
    }

    /**
     * For the phone button, gaining focus runs togglePhonePopup and losing it closes the popup;
     * all views also go through the base focus handling first.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (view.getId() == R.id.fragment_maintitle_phone) {
            if (hasFocus) {
                togglePhonePopup();
            } else {
                dismissPhonePopup();
            }
        }
    }

    /**
     * Shows the QR popup below the phone button when it is hidden and closes it when it is shown;
     * the popup is created on first use.
     */
    private void togglePhonePopup() {
        if (phonePopup == null) {
            phonePopup = new QrcodePopup(getHostActivity());
        }
        if (!phonePopup.isShowing()) {
            // x is the button's left plus half its width (integer division) less 100 times the
            // one-letter call's result, y the button's bottom edge; e.g. x 500, width 200 and a
            // result of 1 give 500 + 100 - 100 = 500.
            phonePopup.showQrcodeAt(getHostActivity(), getView(), Gravity.LEFT | Gravity.TOP,
                    (int) (phoneChoose.getX() +
                            (Float) (phoneChoose.getWidth() / 2 - 100 * com.zhy.autolayout.e.b.a())),
                    (int) phoneChoose.getY() + phoneChoose.getHeight());
        } else {
            dismissPhonePopup();
        }
    }

    /**
     * Safe to call before any campaign was shown, as a null dialog is skipped.
     */
    private void dismissCampaignDialog() {
        if (campaignDialog != null) {
            campaignDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded after the base resume so onItemSelected ignores selections while the fragment
        // is in front.
        lifeState = LifeState.RESUME;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Recorded after the base stop; from now on onItemSelected forwards selections to the base
        // focus handling.
        lifeState = LifeState.STOP;
    }
}
