/*
 * Shared base for the app's activities. onCreate applies the saved locale, inflates the layout id
 * from getItemType, binds views, pushes onto ActivityStack and starts statistics; onDestroy undoes
 * these. Each PlayerController call is forwarded to the PlayController singleton in player.
 * Navigation goes through startPage and startFragment, which reports page-open events and can
 * divert payment pages. The noticeDialog and payDialog fields keep a notice dialog from opening
 * over a visible payment dialog, and a record key becomes start/stop broadcasts.
 */
package cn.calnovo.karaoke.box.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.app.ActivityStack;
import cn.calnovo.karaoke.box.app.ItemTypeProvider;
import cn.calnovo.karaoke.box.player.control.PlayerController;
import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.audio.MusicPlayer;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.ExitAppDialog;
import cn.calnovo.karaoke.box.dialog.effect.NoticeDialogCallback;
import cn.calnovo.karaoke.box.dialog.effect.ReminderDialogCallback;
import cn.calnovo.karaoke.box.fragment.FreeGetVipFragment;
import cn.calnovo.karaoke.box.fragment.MusicSearchMixFragment;
import cn.calnovo.karaoke.box.fragment.PaymentFragment;
import cn.calnovo.karaoke.box.fragment.PlayListFragment;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.net.ActionActive;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.navigation.TargetLauncher;
import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerStatus;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.core.AudioEffectsController;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.LocaleManager;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.calnovo.ui.dialog.UniversalDialog;
import com.calnovo.ui.dialog.constant.DialogPriority;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import org.greenrobot.eventbus.EventBus;

import lib.base.core.util.StringUtils;

public abstract class BaseActivity extends RxLifecycleActivity
        implements PlayerController, ItemTypeProvider {
    /**
     * Cached restore state, refreshed by getRestorePlay, used by setRestorePlay as the fallback
     * for null and cleared at the end of each setRestorePlay.
     */
    protected RestorePlay restorePlay;
    private PlayController player = PlayController.getInstance();
    /**
     * Taken from restoreCurrentFragment in onCreate; onDestroy unregisters from EventBus only when
     * this is true.
     */
    private boolean eventBusRegistered = false;
    /**
     * True from onStop until the next onResume.
     */
    protected boolean stopped;
    private Unbinder unbinder;
    private UniversalDialog noticeDialog;
    private UniversalDialog payDialog;

    /**
     * The notice, if non-empty, is shown as a bottom dialog before the target opens. An unknown
     * target type opens nothing. A null target type makes the string switch throw, and the catch
     * absorbs it.
     */
    private void handleActiveAction(ActionActive activeAction) {
        try {
            if (StringUtils.isNotEmpty(activeAction.getNotice())) {
                showBottomDialog(activeAction.getNotice());
            }
            switch (activeAction.getTargetType()) {
                case "pageOpen":
                    TargetLauncher.openPage(this, activeAction.getPageOpen(), activeAction.getTitle());
                    break;
                case "webOpen":
                    TargetLauncher.openWeb(this, activeAction.getWebOpen(), activeAction.getTitle());
                    break;
                case "urlOpen":
                    TargetLauncher.openUrl(this, activeAction.getUrlOpen(), activeAction.getTitle());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadActiveAction(String id) {
        // Only the success path is handled here; failures are left to ErrorEventCallBack.
        BoxApi.getInstance().queryAction(id, new ErrorEventCallBack<ActionActive>() {
            @Override
            public void onSuccess(ActionActive activeAction) {
                handleActiveAction(activeAction);
            }
        });
    }


    public void openPlayList(){
        startPage(PlayListFragment.class);
    }

    public void openSearch() {
        startPage(MusicSearchMixFragment.class);
    }

    @Override
    public RestorePlay getRestorePlay() {
        // The assignment also refreshes the cached copy.
        return restorePlay = player.getRestorePlay();
    }

    /**
     * Advances the player to the next queued song; setRestorePlay calls this when nothing is
     * current.
     */
    public void releasePlayer() {
        player.playNextFromQueue();
    }

    public void onPlayerStart() {

    }

    public void onPlayerStop() {

    }

    public void showDefaultDialog() {
        popBack(null);
    }


    /**
     * Key-down of KEYCODE_UNKNOWN broadcasts the record start only for repeat count 0. Holding the
     * key (repeats 0, 1, 2…) sends one start, then key-up sends one stop. Both are consumed; other
     * keys return false.
     */
    protected boolean handleRecordKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
                if (event.getRepeatCount() < 1) {
                    Intent intent = new Intent("com.funshion.android.intent.action.FUN_TV_RECORD_BUTTON_START");
                    sendBroadcast(intent);
                }
                return true;
            }

        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
                Intent intent = new Intent("com.funshion.android.intent.action.FUN_TV_RECORD_BUTTON_STOP");
                sendBroadcast(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs before the view hierarchy sees the event, so the record key never reaches focused
        // views.
        if (handleRecordKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 按键事件处理，默认不拦截
     */
    public boolean onKeyEvent(KeyEvent e) {
        return false;
    }

    public boolean onUrlOverride(String url, String target) {
        return false;
    }

    public boolean onDownloadOverride(String url, String contentDisposition) {
        return false;
    }


    /**
     * Exit recommend types 1 to 3 use ExitAppDialog. A missing config or any other type, for
     * example 0 or 4, falls back to a generic dialog. In that dialog only the confirm button has a
     * listener, which exits the app.
     */
    protected void showExitConfirm() {
        BootConfigBean.ExitRecommend exitRecommend = BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(this).getExitRecommend();
        if (exitRecommend != null && exitRecommend.getType() > 0 && exitRecommend.getType() <= 3) {
            new ExitAppDialog(this).show(getSupportFragmentManager(), "exit_app_dialog");
        } else {
            UniversalDialog.Builder builder = new UniversalDialog.Builder(getSupportFragmentManager());
            builder.setTitleRes(R.string.notitce);
            builder.setContentRes(R.string.ensure_exit_calnovo);
            builder.setPriority(DialogPriority.INITIAL);
            UniversalDialog.Button2 cancelBtn = new UniversalDialog.Button2();
            cancelBtn.setTextRes(R.string.cancle);
            builder.addButton(cancelBtn);
            UniversalDialog.Button2 btnEnsure = new UniversalDialog.Button2();
            btnEnsure.setTextRes(R.string.ensure);
            btnEnsure.setListener((dialog, button) -> AppUtils.exitApp(BaseActivity.this));
            builder.addButton(btnEnsure);
            builder.build().showDialog();
        }
    }

    public void showWechatLoginDialog() {

        // A visible payment dialog suppresses both the notice dialog and the message below.
        if (payDialog != null && payDialog.isVisibleNow()) {
            return;
        }

        // A visible notice dialog is kept; a stale hidden one is dismissed before a fresh one is
        // built.
        if (noticeDialog == null || !noticeDialog.isVisibleNow()) {
            if (noticeDialog != null) {
                noticeDialog.dismissAllowingStateLoss();
            }
            UniversalDialog.Builder builder = new UniversalDialog.Builder(getSupportFragmentManager());
            builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setZeroPadding();
            builder.setBackgroundColor2(Color.TRANSPARENT);
            builder.setPriority(DialogPriority.INITIAL);
            builder.setContenter(new NoticeDialogCallback());
            noticeDialog = builder.build();
            noticeDialog.showDialog();
        }

        // Shown on every call that passes the first check, even when the notice dialog was already
        // visible.
        DialogManager.getInstance().showMessage(BaseActivity.this, R.string.dialog_wechat_login_notice);

    }

    public void onLayoutChanged(int l, int t, int r, int b, boolean change) {
    }

    /**
     * A mode of 0 shows a plain message; any other value is passed to DialogManager.show as given.
     * Exceptions are swallowed, so a failed dialog is silent.
     */
    public void showDialog(Object content, int isShowing) {
        try {
            if (isShowing == 0) {
                DialogManager.getInstance().showMessage(this, content);
            } else {
                DialogManager.getInstance().show(this, isShowing, content);
            }
        } catch (Exception e) {
        }
    }

    public void showBottomDialog(Object content) {
        // Passes mode 80 through showDialog.
        showDialog(content, 80);
    }

    public Context popOrFinish() {
        return getApplicationContext();
    }

    public Context getActivity() {
        return this;
    }

    @Override
    public void setSpeed(float v) {
        player.setSpeed(v);
    }

    @Override
    public void setPitch(int v) {
        player.setPitch(v);
    }

    @Override
    public void setVolume(float v) {
        player.setVolume(v);
    }

    @Override
    public void seekTo2(int position) {
        player.seekTo2(position);
    }

    @Override
    public void createPlay(CreatePlayInfo playInfo) {
        player.createPlay(playInfo);
    }

    public void setPlayModel(PlayModel model) {
        player.playModel(model);
    }

    /**
     * A null argument falls back to the cached state. If that is also null, a current song is
     * released; otherwise the queue advances. For example, with no cache and no current music,
     * playNextFromQueue runs. The cache is cleared afterwards in every case.
     */
    @Override
    public void setRestorePlay(RestorePlay play) {
        if (play == null) {
            play = restorePlay;
        }
        player.setRestorePlay(play);
        if (play == null) {
            if (PlayController.getInstance().getCurrentMusic() != null) {
                release();
            } else {
                releasePlayer();
            }
        }
        restorePlay = null;
    }

    /**
     * Instantiates the class through its no-arg constructor only to test whether it is an
     * Activity. Activities start by intent; anything else goes to startFragment with no arguments.
     * A class that cannot be instantiated is logged and nothing opens.
     */
    public void startPage(@NonNull Class pageClazz) {
        try {
            Object object = pageClazz.newInstance();
            if (object instanceof Activity) {
                Intent intent = new Intent(this, pageClazz);
                startActivity(intent);
            } else {
                startFragment(pageClazz, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same dispatch as startPage, but the bundle becomes intent extras or fragment arguments.
     */
    public void startPageWithBundle(@NonNull Class pageClazz, Bundle bundle) {
        try {
            Object object = pageClazz.newInstance();
            if (object instanceof Activity) {
                Intent intent = new Intent(this, pageClazz);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                startFragment(pageClazz, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoginStateChanged(boolean isLogined) {

    }

    public void onVipStateChanged(boolean isVip) {

    }

    @Override
    public void startFragment(Class<?> fragment, Object newArg) {
        String message_ns = "";
        String message_type = "";
        String message_id = "";
        // Missing message keys leave their values empty for the page-open report.
        if (newArg instanceof Bundle) {
            Bundle bundle = (Bundle) newArg;
            if (bundle.containsKey("MESSAGE_NS")) {
                message_ns = bundle.getString("MESSAGE_NS");
            }
            if (bundle.containsKey("MESSAGE_TYPE")) {
                message_type = bundle.getString("MESSAGE_TYPE");
            }
            if (bundle.containsKey("MESSAGE_ID")) {
                message_id = bundle.getString("MESSAGE_ID");
            }

        }

        // For the payment page, free VIP status 1 opens FreeGetVipFragment instead and drops the
        // arguments. If login is required and the user is logged out, the page opens only when the
        // bundle has forceEnter true. Otherwise a cancelable payment dialog is shown and no page
        // opens.
        if (fragment != null && fragment.equals(PaymentFragment.class)) {
            BootConfigBean.FreeVipBean freeVip = BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(this).getFreeVip();
            if (freeVip != null && freeVip.getStatus() == 1) {
                String pageCode = ConstPage.classToPageCode(FreeGetVipFragment.class);
                TrackReporter.reportEvent(TrackType.open_page, pageCode, message_ns, message_type, message_id);
                super.startFragment(FreeGetVipFragment.class, null);
                return;
            }
            if (MiStatController.getInstance().isLoginRequired() && !UserSession.getInstance().isLoggedIn()) {
                if (newArg instanceof Bundle) {
                    Bundle bundle = (Bundle) newArg;
                    if (bundle.containsKey("forceEnter") && bundle.getBoolean("forceEnter")) {
                        String pageCode = ConstPage.classToPageCode(fragment);
                        TrackReporter.reportEvent(TrackType.open_page, pageCode, message_ns, message_type, message_id);
                        super.startFragment(fragment, newArg);
                        return;
                    }
                }
                showPaymentDialog(true);
                return;
            }
            String pageCode = ConstPage.classToPageCode(fragment);
            TrackReporter.reportEvent(TrackType.open_page, pageCode, message_ns, message_type, message_id);
        } else {
            String pageCode = ConstPage.classToPageCode(fragment);
            if (StringUtils.isNotEmpty(pageCode))
                TrackReporter.reportEvent(TrackType.open_page, pageCode, message_ns, message_type, message_id);
        }
        super.startFragment(fragment, newArg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the inflated layout
        // uses it.
        LocaleManager.getInstance().setLocale(this, LocaleManager.getInstance().getLocalePref());
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String channel = DeviceInfo.getInstance().getChannel();
        switch (channel) {
            case "online_zyyw_m1":
                break;

            default:
                break;
        }
        int layoutID = getItemType();
        setContentView(layoutID);
        // Must follow setContentView, since binding looks up views in the inflated content.
        unbinder = ButterKnife.bind(this);
        eventBusRegistered = restoreCurrentFragment();
        if (eventBusRegistered) {
            // EventBus throws on a second register of the same subscriber, so the check guards
            // repeated registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        ActivityStack.getInstance().push(this);
        MiStatController.getInstance().onCreate(this);
    }

    /**
     * Only the exact unqualified tags FrameLayout, LinearLayout and RelativeLayout are swapped for
     * their AutoLayout versions. Qualified names and any other tag take the default inflation.
     */
    @Override
    public View onCreateView(String name,
                             @NonNull Context context,
                             @NonNull AttributeSet attrs) {

        ViewGroup ll = null;
        if (name.equals("FrameLayout")) {
            ll = new AutoFrameLayout(context, attrs);
        }

        if (name.equals("LinearLayout")) {
            ll = new AutoLinearLayout(context, attrs);
        }

        if (name.equals("RelativeLayout")) {
            ll = new AutoRelativeLayout(context, attrs);
        }

        if (ll != null) {
            return ll;
        } else {
            return super.onCreateView(name, context, attrs);
        }
    }

    /**
     * Recording is checked before playback, so while recording the recorder message wins. Returns
     * false when neither is active, telling the caller it may proceed.
     */
    protected boolean checkRecording() {
        int strRes;
        if (DeviceConnectionManager.getInstance().isRecording()) {
            strRes = R.string.dialog_recorder_content;
        } else if (MusicPlayer.getInstance().isPlaying()) {
            strRes = R.string.dialog_recorderlinsten_content;
        } else {
            return false;
        }
        showBottomDialog(strRes);
        return true;
    }

    /**
     * 返回 true 时注册 EventBus
     */
    public boolean restoreCurrentFragment() {
        return false;
    }

    public boolean needsLogin() {
        return false;
    }

    /**
     * Each teardown step is guarded so it only undoes what onCreate set up.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
        }

    }


    @Override
    public void play() {
        player.play();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the onPageStart and onStart calls in onResume.
        MiStatController.getInstance().onPageEnd(this, this.getClass());
        MiStatController.getInstance().onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;

        MiStatController.getInstance().onPageStart(this, this.getClass());
        MiStatController.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public PlayerPrepare getPlayerPrepare() {
        return player.getPlayerPrepare();
    }

    @Override
    public int getPosition() {
        return player.getPosition();
    }

    @Override
    public AudioEffectsController getPlayerEffect() {
        return player.getPlayerEffect();
    }


    @Override
    public PlayerStatus getPlayerStatus() {
        return player.getPlayerStatus();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isStopped() {
        return player.isStopped();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isReady() {
        return player.isReady();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void pause2() {
        player.pause2();
    }

    /**
     * The result flag sets whether the dialog is cancelable and is passed to DialogShowCallback.
     * On Back, its key listener either dismisses the dialog or shows the exit confirmation. A
     * visible payment dialog is not rebuilt, and a visible notice dialog is closed first.
     */
    public void showPaymentDialog(boolean result) {
        if (payDialog == null || !payDialog.isVisibleNow()) {
            if (noticeDialog != null && noticeDialog.isVisibleNow()) {
                noticeDialog.dismiss();
            }
            if (payDialog != null) {
                payDialog.dismissAllowingStateLoss();
            }
            UniversalDialog.Builder builder = new UniversalDialog.Builder(getSupportFragmentManager());
            builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setZeroPadding();
            builder.setCancelable2(result);
            builder.setPriority(DialogPriority.INITIAL);
            builder.setBackgroundColor2(Color.TRANSPARENT);
            builder.setContenter(new ReminderDialogCallback());
            builder.setListener(new DialogShowCallback(this, result));
            payDialog = builder.build();
            payDialog.showDialog();
        }
        // Shown on every call, including when the payment dialog was already visible.
        DialogManager.getInstance().showMessage(BaseActivity.this, R.string.dialog_wechat_login_notice);
    }

    @Override
    public void release() {
        player.release();
    }
}
