/*
 * Main screen of a karaoke box that hosts page fragments in one container and a media player
 * fragment in a second container that can be stacked above or below the pages. It turns event-bus
 * events, remote key functions, launch extras and system broadcasts into page changes, play-list
 * edits, player commands, dialogs and tracking reports. Song ordering passes through VIP, login,
 * free-limit and 100-song capacity checks before rows are written to the local play list table.
 * Play-list and play-history uploads are debounced by one second on background threads. Shared
 * state such as mediaViewFragment, playerInFront and the restorePlay field ties the layout,
 * network and lifecycle handlers together.
 */
package cn.calnovo.karaoke.box.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.calnovo.karaoke.box.activity.base.CubeActivity;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.display.DisplayListener;
import cn.calnovo.karaoke.box.display.HdmiChangeReceiver;
import cn.calnovo.karaoke.box.display.PresentationManager;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderDialogManager;
import cn.calnovo.karaoke.box.fragment.DeviceDisableFragment;
import cn.calnovo.karaoke.box.fragment.FreeGetVipFragment;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.fragment.MediaViewFragment;
import cn.calnovo.karaoke.box.fragment.PaymentFragment;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.fragment.ProductDetailFragment;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.fragment.base.MediaViewFragmentBase;
import cn.calnovo.karaoke.box.fragment.base.Selectable;
import cn.calnovo.karaoke.box.lifecycle.ControlHandler;
import cn.calnovo.karaoke.box.lifecycle.EmptyAppDelegate;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.dao.DbCalnovo;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.event.EventActorSearch;
import cn.calnovo.karaoke.box.model.event.EventAppChange;
import cn.calnovo.karaoke.box.model.event.EventCacheComplete;
import cn.calnovo.karaoke.box.model.event.EventCleanPlayList;
import cn.calnovo.karaoke.box.model.event.EventDealInvalidFile;
import cn.calnovo.karaoke.box.model.event.EventDialog;
import cn.calnovo.karaoke.box.model.event.EventHdmiChange;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventLogin;
import cn.calnovo.karaoke.box.model.event.EventMediaStatus;
import cn.calnovo.karaoke.box.model.event.EventNetwork;
import cn.calnovo.karaoke.box.model.event.EventOpenApp;
import cn.calnovo.karaoke.box.model.event.EventOrderListSong;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPage;
import cn.calnovo.karaoke.box.model.event.EventPlayHistoryUpdate;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.event.EventPlayNotice;
import cn.calnovo.karaoke.box.model.event.EventToast;
import cn.calnovo.karaoke.box.model.event.EventUserOffline;
import cn.calnovo.karaoke.box.model.event.EventVoiceSearch;
import cn.calnovo.karaoke.box.model.lang.PageInitState;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.KaraokeError;
import cn.calnovo.karaoke.box.model.net.KaraokeTrackResult;
import cn.calnovo.karaoke.box.model.outsideopen.OpenBrowser;
import cn.calnovo.karaoke.box.model.outsideopen.OpenPage;
import cn.calnovo.karaoke.box.model.outsideopen.OpenVideo;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.LoopPlayList;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.player.core.PlayHistoryManager;
import cn.calnovo.karaoke.box.player.notice.PlayNoticeManager;
import cn.calnovo.karaoke.box.receiver.MediaMountReceiver;
import cn.calnovo.karaoke.box.receiver.SystemReceiver;
import cn.calnovo.karaoke.box.rx.SimpleObserver;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.utils.ConfigManager;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.FavoriteHelper;
import cn.calnovo.karaoke.box.utils.PollingTask;
import cn.calnovo.karaoke.box.utils.ReportObjTool;
import cn.calnovo.karaoke.box.utils.SongLimitManager;
import cn.calnovo.karaoke.box.utils.SwissDeviceController;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.karaoke.box.view.PlayerWindow;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;
import cn.calnovo.karaoke.box.voice.sk.VoiceDispatcher;
import cn.calnovo.karaoke.box.voice.view.VoiceSearchMusicView;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.Track;
import cn.calnovo.track.TrackEvent;
import cn.calnovo.track.TrackReportResult;
import cn.calnovo.track.TrackType;
import cn.calnovo.track.intercept.TrackIntercept;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnovo.sdk.view.danmu.DanmuBean;
import com.calnovo.ui.dialog.UniversalDialog;
import com.calnovo.ui.dialog.base.BaseDialogFragment;
import com.calnovo.ui.dialog.constant.DialogPriority;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.zhy.autolayout.config.AutoLayoutConifg;

import lib.base.core.util.HashUtils;
import common.base.core.utils.DelayTask;
import common.base.core.util.NetworkUtils;
import lib.base.core.util.StringUtils;
import common.base.core.util.WifiUtils;
import lib.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.render.opengl.GLSurfaceTextureTool;

/**
 * Serves as the fragment host for BaseFragment pages, listens for media view visibility and
 * prepared callbacks, and answers the isSwitchable query that decides whether recording may start.
 */
public class MainActivity extends CubeActivity implements BaseFragment.ActivityAware, MediaViewFragmentBase.VisibilityListener, Selectable, MediaViewFragmentBase.PreparedCallback {

    /**
     * Static so that launchWithData can store skVoice data before the activity instance exists;
     * onResume dispatches it once and clears it.
     */
    private static String pendingVoiceData;
    @BindView(R.id.activity_main_fragment_container)
    FrameLayout fragmentContainer;
    @BindView(R.id.activity_main_player_container)
    FrameLayout playerContainer;
    @BindView(R.id.activity_main_player_window)
    PlayerWindow playerWindow;
    private MediaViewFragment mediaViewFragment;
    /**
     * Created lazily by eventHdmiChange and reused by later HDMI events; onAppClose cancels it.
     */
    DelayTask hdmiChangeTask;
    private HdmiChangeReceiver hdmiReceiver;
    private SystemReceiver systemReceiver;
    private PackageChangeReceiver packageReceiver;
    private MediaMountReceiver mediaMountReceiver;
    /**
     * Kept so that a repeated activation request does not stack a second dialog while the first is
     * still visible.
     */
    UniversalDialog activationDialog;
    /**
     * Time in milliseconds of the last skip that was accepted, used to ignore skips less than
     * three seconds apart.
     */
    private long lastSkipTime;
    /**
     * Holds at most one media error dialog; a new error dismisses the previous one before showing
     * its own.
     */
    private UniversalDialog mediaErrorDialog;
    /**
     * Pending delayed play-list upload; it is replaced on every schedule call, which makes the
     * upload a debounce.
     */
    private Disposable listReportDisposable;
    private Disposable historyReportDisposable;
    /**
     * Built on the first voice query that the current page cannot resolve, then reused for later
     * queries.
     */
    public VoiceSearchMusicView voiceSearchView;
    /**
     * Screen size is read once in onCreate and used by onPlayerStart to give the player the full
     * screen.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Set only by onLayoutChanged: true when the player container was brought to the front as full
     * screen.
     */
    boolean playerInFront = false;
    /**
     * Passed to the voice search view so that key presses inside its dialog reach handleRecordKey.
     */
    private BaseDialogFragment.KeyHandler dialogKeyListener = new BaseDialogFragment.KeyHandler() {
        @Override
        public boolean handleKey(@NonNull BaseDialogFragment dialogFragment, int requestCode, @NonNull KeyEvent event) {
            return handleRecordKey(event);
        }
    };
    /**
     * Receives the activity's lifecycle callbacks and gets first chance at key presses in
     * onKeyDown.
     */
    private ControlHandler keyHandler = new EmptyAppDelegate();

    /**
     * Cancels a history upload that is still waiting, so the next schedule restarts the one-second
     * wait.
     */
    private void disposeHistoryReport() {
        if (historyReportDisposable != null) {
            historyReportDisposable.dispose();
        }
    }

    private void disposeListReport() {
        if (listReportDisposable != null) {
            listReportDisposable.dispose();
        }
    }

    /**
     * Posts at most one EventDealInvalidFile per call, taken from the first String entry of the
     * invalid_etag store; entries that are not Strings are skipped, and an empty store posts
     * nothing.
     */
    private void dispatchInvalidFiles() {
        Map<String, ?> all = getEtagPreferences().getAll();
        if (all != null) {
            // 只处理第一个记录的无效文件
            for (String key : all.keySet()) {
                Object value = all.get(key);
                if (value instanceof String) {
                    EventUtils.post(new EventDealInvalidFile(key, (String) value));
                    return;
                }
            }
        }
    }

    /**
     * Debounced upload of play history: each call disposes the pending one and waits 1000 ms
     * again. Calls at t=0, 300 and 800 ms produce one upload at about 1800 ms.
     */
    private void scheduleHistoryReport() {
        disposeHistoryReport();
        historyReportDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(true);
                e.onComplete();
            }
        }).delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean integer) {
                        super.onNext(integer);
                        try {
                            // Exceptions are caught here so that a failed upload does not reach
                            // the observer's error path.
                            reportPlayHistory();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same one-second debounce as scheduleHistoryReport, applied to the current play list.
     */
    private void scheduleListReport() {
        disposeListReport();
        listReportDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(true);
                e.onComplete();
            }
        }).delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribeWith(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean integer) {
                        super.onNext(integer);
                        try {
                            reportPlayList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Private store named invalid_etag that maps a cached file name to the server ETag whose MD5
     * did not match the file on disk.
     */
    private SharedPreferences getEtagPreferences() {
        return getSharedPreferences("invalid_etag", Context.MODE_PRIVATE);
    }

    /**
     * onAppClose runs first so that the close event is reported and receivers and player are
     * released before the process exits.
     */
    private void exitApp() {
        onAppClose();
        AppUtils.exitApp(this);
    }

    /**
     * Returns from the floating player window to the pages: the fragment container goes to the
     * front, the window is hidden, the page restores its focus, and the notice layout comes back.
     * The cast assumes the current page is a BaseFragment.
     */
    private void showFragmentView() {
        fragmentContainer.bringToFront();
        playerWindow.setShowStatus(false);
        ((BaseFragment) getCurrentFragment()).handleBackPressed();
        setFragmentFocus(true);
    }

    /**
     * Asks MainService to register the device; called whenever the network comes back.
     */
    private void startRegisterService() {
        Intent intent = new Intent(this, MainService.class);
        intent.setAction("ACTION_REGISTER_DEVICE");
        startService(intent);
    }

    /**
     * VIP users get playback re-enabled; other users have their list cleared through
     * EventCleanPlayList, which runs on a background thread.
     */
    private void refreshPlayList() {
        if (UserSession.getInstance().isVip()) {
            if (mediaViewFragment != null)
                mediaViewFragment.enablePlayback();
        } else {
            EventUtils.post(new EventCleanPlayList());
        }
    }

    /**
     * restorePlay is cleared at once on the calling thread, while the view work is posted to the
     * UI thread because callers such as setPlayModel are reached from background subscribers.
     */
    private void resetMediaViews() {
        restorePlay = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mediaViewFragment != null) {
                    mediaViewFragment.resetActiveView();
                    mediaViewFragment.pauseActiveView();
                    mediaViewFragment.startActiveView();
                }
            }
        });

    }

    /**
     * The "package" data scheme is required because package broadcasts carry a package: URI;
     * without it the filter would not match them.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver = new PackageChangeReceiver(), filter);
    }

    private void registerSystemReceiver() {
        registerReceiver(systemReceiver = SystemReceiver.create(), SystemReceiver.getIntentFilter());
    }

    /**
     * Mount and unmount broadcasts carry a file: URI of the volume, so the "file" scheme is needed
     * for the filter to match.
     */
    private void registerMediaMountReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        registerReceiver(mediaMountReceiver = new MediaMountReceiver(), filter);
    }

    /**
     * Runs from both exitApp and onDestroy. The close event is reported before
     * TrackReporter.release so that it is still sent, then receivers, the player, HDMI polling, GL
     * rendering and cache clearing are shut down.
     */
    private void onAppClose() {
        TrackReporter.report(TrackDot.action_app_close, new LinkedHashMap<TrackConst, Object>() {
            {
                put(TrackConst.seriesID, "");
                put(TrackConst.location, getPosition());
            }
        });
        TrackReporter.release();
        unregisterPackageReceiver();
        unregisterSystemReceiver();
        unregisterMediaMountReceiver();
        PlayController.getInstance().release3();
        // hdmiReceiver exists only when onCreate registered it under the HDMI switch, hence the
        // null check.
        if (hdmiReceiver != null)
            unregisterReceiver(hdmiReceiver);
        if (hdmiChangeTask != null) {
            hdmiChangeTask.cancel();
        }
        GLSurfaceTextureTool.INSTANCE.cleanGLSurfaceView();
        GLSurfaceTextureTool.INSTANCE.stop();
        MusicFileManager.getInstance().cancelClear();
    }

    /**
     * Reads the "data" extra as JSON and, for version 0, opens the page named by its pageCode with
     * a bundle filled per function. isAttach is set only when a page class was found, which tells
     * onCreate not to reset to the home page. Example:
     * {"version":0,"function":"openVideo","data":{...}} opens that page with TITLE and PARAM_URL
     * and records "openVideo", which also makes onCreate skip the media view. skVoice and unknown
     * functions match no branch, and any parse error leaves the default state.
     */
    private PageInitState parseLaunchParams(Bundle data) {
        PageInitState state = new PageInitState();
        if (data != null && data.containsKey("data")) {
            String params = data.getString("data", "");
            try {
                JSONObject obj = JSON.parseObject(params);
                if (obj != null) {
                    int version = obj.getIntValue("version");
                    String function = obj.getString("function");
                    // getIntValue yields 0 when "version" is absent, so a payload without a
                    // version is handled as version 0.
                    if (version == 0) {

                        Class clazz = null;
                        Bundle bundle = new Bundle();
                        if ("openPage".equals(function)) {
                            OpenPage openPage = JSON.parseObject(obj.getString("data"), OpenPage.class);
                            ConstPage constPage = ConstPage.convert(openPage.getPageCode());
                            clazz = constPage.getClazz();
                            bundle.putString("TITLE", openPage.getTitle());
                            state.function = function;
                            bundle.putString("MESSAGE_NS", openPage.getNs());
                            bundle.putString("MESSAGE_TYPE", openPage.getType());
                            bundle.putString("MESSAGE_ID", openPage.getId());
                        } else if ("openBrowser".equals(function) || "openCampaign".equals(function)) {
                            OpenBrowser openBrowser = JSON.parseObject(obj.getString("data"), OpenBrowser.class);
                            ConstPage constPage = ConstPage.convert(openBrowser.getPageCode());
                            clazz = constPage.getClazz();
                            state.function = function;
                            bundle.putString("TITLE", openBrowser.getTitle());
                            bundle.putString("BROWSER_URL", openBrowser.getUrl());
                            bundle.putString("BROWSER_PARAM", openBrowser.getUrlParam());
                        } else if ("openVideo".equals(function)) {
                            OpenVideo openVideo = JSON.parseObject(obj.getString("data"), OpenVideo.class);
                            ConstPage constPage = ConstPage.convert(openVideo.getPageCode());
                            clazz = constPage.getClazz();
                            state.function = function;
                            bundle.putString("TITLE", openVideo.getTitle());
                            bundle.putString("PARAM_URL", openVideo.getUrl());
                        }
                        if (clazz != null) {
                            startPageWithBundle(clazz, bundle);
                            state.isAttach = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * 其他app跳转到Activity 传递的参数
     * data    {
     * "version":0,
     * "function":"openPage/openBrowser/openCampaign/openVideo/skVoice",
     * "data":...
     * }
     * skVoice 的数据在 onResume 时交给语音处理
     *
     * @param context
     * @param args
     */
    public static void launchWithData(Context context, String args) {
        // The activity is started before the payload is parsed; only skVoice data is kept, in the
        // static field, for onResume to dispatch.
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("data", args);
        intent.putExtras(bundle);
        context.startActivity(intent);
        try {
            JSONObject obj = JSON.parseObject(args);
            if (obj != null) {
                int version = obj.getIntValue("version");
                String function = obj.getString("function");
                if (version == 0 && "skVoice".equals(function)) {
                    pendingVoiceData = obj.getString("data");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is serialized twice: the array becomes a string stored under "list", giving
     * {"list":"[...]"} rather than a nested array.
     */
    private void reportPlayHistory() {
        try {
            List<MusicListInfoBean.MusicInfo> list = PlayHistoryManager.getInstance().getItems();
            JSONObject obj = new JSONObject();
            obj.put("list", JSON.toJSONString(list));
            String jsonString = obj.toJSONString();
            ReportObjTool.Type type = ReportObjTool.Type.HISTORY;
            BoxApi.getInstance().uploadPlayRecord(type, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In LOOP mode an empty list is uploaded as the fixed string {"list":"[]"}. Otherwise nothing
     * is uploaded when the local list or the player status is null.
     */
    private void reportPlayList() {
        String jsonString = "";

        PlayDispatcherType mode = PlayController.getInstance().getDispatcherType();
        if (mode == PlayDispatcherType.LOOP) {
            jsonString = "{\"list\":\"[]\"}";
        } else {
            List<MusicListInfoBean.MusicInfo> p = LocalPlayList.getInstance().getMusicList();
            if (p == null || getPlayerStatus() == null) {
                return;
            }
            // A same-size list is built first because Collections.copy needs the target to be at
            // least as long; the copy lets the head be removed without changing the play list
            // itself.
            List<MusicListInfoBean.MusicInfo> p1 = new ArrayList<>(Arrays.asList(new MusicListInfoBean.MusicInfo[p.size()]));
            Collections.copy(p1, p);
            //如果playList的第一首歌与PlayController的当前歌曲一样，移除playList的第一首，播放器UI优先以PlayController的当前歌曲为准
            MusicListInfoBean.MusicInfo playMusic = PlayController.getInstance().getCurrentMusic();
            // Example: list [A, B, C] with A playing gives "list" [B, C] and "playing" A, so the
            // current song is not reported twice.
            if (playMusic != null && p1.size() > 0 && p1.get(0).getSerialNo().equals(playMusic.getSerialNo())) {
                p1.remove(0);
            }
            JSONObject obj = new JSONObject();
            obj.put("list", JSON.toJSONString(p1));
            if (playMusic != null) {
                JSONObject obj1 = JSON.parseObject(JSON.toJSONString(playMusic));
                // playStatus is 1 when isStopped() is true and 0 otherwise.
                obj1.put("playStatus", isStopped() ? 1 : 0);
                obj.put("playing", obj1);
            }
            jsonString = obj.toJSONString();
        }
        ReportObjTool.Type type = ReportObjTool.Type.LIST;
        BoxApi.getInstance().uploadPlayRecord(type, jsonString);
    }

    private void saveEtag(String fileName, String value) {
        getEtagPreferences().edit().putString(fileName, value).apply();
    }

    /**
     * True only when the loaded config has localMusicEnabled equal to 1 and MusicDao knows the
     * serial number; eventOrderSong lets such songs bypass the free-VIP, login and charge checks.
     */
    private boolean isLocalMusicCached(String serialNo) {
        ConfigInfoUtil.Companion companion = ConfigInfoUtil.Companion;
        ConfigBean config = companion.getInstanceLazy().loadConfig(this);
        if (config != null && config.localMusicEnabled == 1 && MusicDao.hasMusicId(serialNo)) {
            return true;
        }
        return false;
    }

    /**
     * Two choices: go back to the home page, or close everything through exitApp.
     */
    private void showExitDialog() {
        UniversalDialog.Builder builder = new UniversalDialog.Builder(getSupportFragmentManager());
        builder.setTitleRes(R.string.notitce);
        builder.setContentRes(R.string.ensure_exit_back_calnovo_home);

        UniversalDialog.Button2 button = new UniversalDialog.Button2();
        button.setTextRes(R.string.back_home);
        button.setListener((dialog, view) ->
                resetTo(HomeFragment.class, null)
        );
        builder.addButton(button);

        button = new UniversalDialog.Button2();
        button.setTextRes(R.string.exit_direct);
        button.setListener((dialog, view) ->
                exitApp()
        );
        builder.addButton(button);

        builder.build().showDialog();
    }

    /**
     * Type 1 comes from eventMediaStatus and shows the examine-failed text; any other type, such
     * as 2 from error -100, shows the video URL error. The cancel button has no listener and just
     * closes the dialog.
     */
    private void showMediaErrorDialog(int type) {
        if (mediaErrorDialog != null) {
            mediaErrorDialog.dismissAllowingStateLoss();
        }
        UniversalDialog.Builder builder = new UniversalDialog.Builder(getSupportFragmentManager());
        builder.setTitleRes(R.string.notitce);
        builder.setContentRes(type == 1 ? R.string.media_examine_check_failed : R.string.get_video_url_error);

        UniversalDialog.Button2 button = new UniversalDialog.Button2();
        button.setTextRes(R.string.videoplay_controllay_nextone);
        // releasePlayer also resets the media views before the player is released.
        button.setListener((dialog, view) ->
                // 播放下一首
                releasePlayer()
        );
        builder.addButton(button);

        button = new UniversalDialog.Button2();
        button.setTextRes(R.string.cancle);
        builder.addButton(button);

        mediaErrorDialog = builder.build();
        mediaErrorDialog.showDialog();
    }

    private void removeEtag(String fileName) {
        getEtagPreferences().edit().remove(fileName).apply();
    }

    /**
     * Nothing is shown while a required login is missing or while FreeGetVipFragment is open. A
     * new dialog is built only when none is visible now, and an older hidden one is dismissed
     * first.
     */
    private void showActivationDialog() {
        MiStatController statController = MiStatController.getInstance();
        if (statController.isLoginRequired() && !UserSession.getInstance().isLoggedIn()) {
            return;
        }
        if (getCurrentFragment() instanceof FreeGetVipFragment) {
            return;
        }
        if (activationDialog == null || !activationDialog.isVisibleNow()) {
            if (activationDialog != null) {
                activationDialog.dismissAllowingStateLoss();
            }

            UniversalDialog.Builder builder = new UniversalDialog.Builder(getSupportFragmentManager());
            builder.setTitleRes(R.string.notitce);
            builder.setContentRes(R.string.dialog_activation_tip);
            // INITIAL priority is handed to the dialog library to order this dialog against others
            // that are queued.
            builder.setPriority(DialogPriority.INITIAL);

            UniversalDialog.Button2 button = new UniversalDialog.Button2();
            button.setTextRes(R.string.activation_encure_opennow);
            button.setDismissOnClick(true);
            button.setListener((dialog, view) -> {
                startPage(PaymentFragment.class);
            });
            builder.addButton(button);

            button = new UniversalDialog.Button2();
            button.setTextRes(R.string.activation_encure_opennext);
            builder.addButton(button);

            activationDialog = builder.build();
            activationDialog.showDialog();
        }
    }

    /**
     * A free-VIP offer whose status is 1 sends the user to FreeGetVipFragment; otherwise a
     * VIP-only notice is shown and the payment page opened.
     */
    private void showVipOrPayment() {
        BootConfigBean bcb = BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(this);
        BootConfigBean.FreeVipBean freeVip = bcb.getFreeVip();
        if (freeVip != null && freeVip.getStatus() == 1) {
            startPageWithBundle(FreeGetVipFragment.class, null);
        } else {
            showBottomDialog(R.string.videoplay_vip_function_toast);
            startPage(PaymentFragment.class);
        }
    }

    /**
     * Checks run in order: full-screen player, VIP, mediaSrc of 4, then isStopped(); recording
     * opens only when isStopped() is true, a recorder is available and none is running. If
     * switchDispatcher to the local list returns true, the current song is saved and pinned at the
     * top of the local list before the recorder opens with it.
     */
    private void showRecorderDialog() {
        if (!isSwitchable()) {
            DialogManager.getInstance().showMessage(this, R.string.videoplay_notallowrecorder_without_fullscreen);
        } else if (!UserSession.getInstance().isVip()) {
            showVipOrPayment();
        } else if (PlayController.getInstance().getCurrentMusic().mediaSrc == 4) {
            DialogManager.getInstance().showMessage(this, R.string.videoplay_notallowrecorder_ads);
        } else {
            if (isStopped()) {
                if (DeviceConnectionManager.getInstance().isRecorderAvailable(this)) {
                    if (!DeviceConnectionManager.getInstance().isRecording()) {
                        if (PlayController.getInstance().switchDispatcher(LocalPlayList.getInstance(), true, true)) {
                            MusicListInfoBean.MusicInfo curr = PlayController.getInstance().getCurrentMusic();
                            curr.save();
                            TablePlayList playList = new TablePlayList(curr.getSerialNo());
                            playList.musicInfo = curr;
                            playList.addTime();
                            playList.topTime();
                            playList.save();
                            LocalPlayList.getInstance().onAddToList(playList);
                            LocalPlayList.getInstance().loadList();
                        }
                        RecorderDialogManager.getInstance().openRecorder(
                                getSupportFragmentManager(), PlayController.getInstance().getCurrentMusic());
                    }
                }
            } else {
                DialogManager.getInstance().showMessage(this, R.string.videoplay_notallowrecorder_onpause);
            }
        }
    }

    /**
     * Uploads each tracking batch with a blocking execute() call on the thread the tracking
     * library uses. Null is returned when the list is null, the device id is empty, the response
     * has no data, or the call throws; success returns the server's upload count and time gap.
     */
    private void setupTrackIntercept() {
        Track.$().setTrackIntercept(new TrackIntercept() {

            @Override
            public TrackReportResult trackEventListCallback(List<TrackEvent> trackEventList) {
                if (trackEventList != null && !StringUtils.isEmpty(DeviceInfo.getInstance().getDeviceId())) {
                    try {
                        KaraokeTrackResult result = (KaraokeTrackResult) BoxApi.getInstance().getApi().uploadTrackEvents(trackEventList).execute().body();
                        if (result != null && result.getData() != null) {
                            KaraokeTrackResult.DataBean dataBean = result.getData();
                            return new TrackReportResult(dataBean.getUploadCount(),
                                    dataBean.getTimeGap(), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * On loss the current restore point is captured into restorePlay. On recovery it is handed
     * back through setRestorePlay, but only when the activity is not stopped and PlayController is
     * not already restoring, and restorePlay is then cleared.
     */
    private void handleNetworkChange(boolean available) {
        if (mediaViewFragment != null) {
            mediaViewFragment.onNetworkChanged(available);
        }

        RestorePlay play;
        if (available) {
            if (restorePlay != null && !stopped && !PlayController.getInstance().isRestoring()) {
                setRestorePlay(restorePlay);
            }
            play = null;
        } else {
            play = getRestorePlay();
        }
        restorePlay = play;

        // The notice is shown only on loss; recovery is silent.
        if (!available) showBottomDialog(R.string.network_lose_play_notify);
    }

    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    /**
     * The field is nulled in finally so that a second call, as when exitApp and onDestroy both run
     * onAppClose, skips unregistering.
     */
    private void unregisterSystemReceiver() {
        try {
            if (systemReceiver != null) {
                unregisterReceiver(systemReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            systemReceiver = null;
        }
    }

    private void unregisterMediaMountReceiver() {
        if (mediaMountReceiver != null) {
            unregisterReceiver(mediaMountReceiver);
        }
    }

    /**
     * Views are reset before the player is released so that overlays do not keep state from the
     * old song.
     */
    @Override
    public void releasePlayer() {
        resetMediaViews();
        super.releasePlayer();
    }

    /**
     * The player takes the whole screen at origin 0,0 and is brought to the front.
     */
    @Override
    public void onPlayerStart() {
        super.onPlayerStart();
        onLayoutChanged(screenWidth, screenHeight, 0, 0, true);
    }

    /**
     * The container keeps its current size and margins, but passing false brings the page
     * container back to the front.
     */
    @Override
    public void onPlayerStop() {
        super.onPlayerStop();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerContainer.getLayoutParams();
        onLayoutChanged(lp.width, lp.height, lp.topMargin, lp.leftMargin, false);
    }

    public boolean isPlayerWindowShown() {
        if (playerWindow != null) {
            return playerWindow.getShowStatus();
        } else {
            return false;
        }
    }

    /**
     * True only when the player is in front, sits at left and top margin 0, and is at least as
     * wide and tall as the two values read from AutoLayoutConifg.g(). Recording is allowed only in
     * this state.
     */
    public boolean isFullScreenPlayer() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerContainer.getLayoutParams();
        AutoLayoutConifg config = AutoLayoutConifg.g();
        return playerInFront && lp.width >= config.e() && lp.height >= config.d() && lp.leftMargin == 0 && lp.topMargin == 0;
    }

    public boolean isPlayerInFront() {
        return playerInFront;
    }

    /**
     * PreparedCallback from the media view fragment: refreshes its active view and the window's
     * star state.
     */
    @Override
    public void onReady() {
        if (mediaViewFragment != null)
            mediaViewFragment.resumeActiveView();
        if (playerWindow != null)
            playerWindow.updateStarState();
    }

    @Override
    public void onLayoutChanged(int width, int height, int topMargin, int leftMargin, boolean fullscreen) {
        super.onLayoutChanged(width, height, topMargin, leftMargin, fullscreen);
        // fullscreen is appended to the format string rather than passed as an argument, so the
        // four %d values take the four integers.
        Logger.debug("fixPlayerViewSize-->width:%d--height:%d--topMargin:%d--leftMargin:%d" + fullscreen, width, height, topMargin, leftMargin);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playerContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.topMargin = topMargin;
        lp.leftMargin = leftMargin;
        playerContainer.setLayoutParams(lp);
        // fullscreen decides both the stacking order and playerInFront, which isFullScreenPlayer
        // reads.
        if (fullscreen) {
            playerContainer.bringToFront();
            playerInFront = true;
        } else {
            fragmentContainer.bringToFront();
            playerInFront = false;
        }
    }

    /**
     * Views are reset before the new model reaches the player, as in releasePlayer.
     */
    @Override
    public void setPlayModel(PlayModel m) {
        resetMediaViews();
        super.setPlayModel(m);
    }

    /**
     * Keys are consumed only when the media view exists and handles them.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return mediaViewFragment != null && mediaViewFragment.handleKeyEvent(event);
    }

    /**
     * Limit path for non-VIP users while the song limit is open: returns true when it handled the
     * order, and false so eventOrderSong runs its normal path. An allowed song is saved, tracked,
     * and either pinned at the head and played at once or appended, then counted by recordSong. A
     * refused song shows the limit total and opens the payment page unless that page is already
     * current.
     */
    public boolean handleOrderSong(EventOrderSong event) {

        if (SongLimitManager.getInstance().isLimitOpen() && event != null && !UserSession.getInstance().isVip()) {
            MusicListInfoBean.MusicInfo musicInfo = event.mMusicInfo;
            boolean available = SongLimitManager.getInstance().canSelect(musicInfo.getSerialNo());
            if (available) {
                musicInfo.save();
                TrackReporter.reportMediaVod(event.isWechat() ? 2 : 1, musicInfo, event.isTopPlay() ? 2 : 1);
                TablePlayList playList = new TablePlayList(musicInfo.getSerialNo());
                playList.musicInfo = musicInfo;
                if (event.isTopPlay()) {
                    playList.musicInfo = musicInfo;
                    LocalPlayList.getInstance().insertAtHead(musicInfo);
                    setPlayModel(PlayModel.ORDER);
                    playList.addTime();
                    playList.topTime();
                    playList.save();
                    LocalPlayList.getInstance().loadList();
                    startPage(PlayerFragment.class);
                } else {
                    LocalPlayList.getInstance().onAddToList(playList);
                }
                SongLimitManager.getInstance().recordSong(musicInfo.getSerialNo());
                showBottomDialog(String.format(Locale.getDefault(), getString(R.string.pointsucced), musicInfo.getNameNorm()));
            } else {
                if (!(getCurrentFragment() instanceof PaymentFragment)) {
                    showBottomDialog(getString(R.string.notice_bynotvip_pointmusic_numlimit, String.valueOf(SongLimitManager.getInstance().getTotal())));
                    startPage(PaymentFragment.class);
                }
            }
            return true;
        }
        return false;
    }


    @Override
    protected int getContainerId() {
        return R.id.activity_main_fragment_container;
    }

    /**
     * Forwards visibility to the current page, then handles one invalid cached file and schedules
     * a play-list upload.
     */
    @Override
    public void onVisibilityChanged(boolean isVisibale) {
        if (getCurrentFragment() != null && getCurrentFragment() instanceof MediaViewFragmentBase.VisibilityListener) {
            ((MediaViewFragmentBase.VisibilityListener) getCurrentFragment()).onVisibilityChanged(isVisibale);
        }
        dispatchInvalidFiles();
        scheduleListReport();
    }

    @Override
    public int getItemType() {
        return R.layout.activity_main;
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        if (mediaViewFragment != null)
            mediaViewFragment.setActiveInnerVisible(loggedIn);
    }

    @Override
    public void onVipStateChanged(boolean isVip) {
        super.onVipStateChanged(isVip);
        if (mediaViewFragment != null)
            mediaViewFragment.setActiveViewVisible(isVip);
    }

    /***********************************
     * EventBus Events
     **************************************/

    /**
     * 处理点歌语音点歌事件
     *
     * @param eventOrderSong
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventActorSearch(EventActorSearch eventOrderSong) {
        // Only the first parsed result is used. The current page may handle the query through
        // checkActivityAction; otherwise the voice search view searches the raw keywords. Nothing
        // happens for an empty result or when the current page is not a BaseFragment.
        List<VoiceResultBean> resultLst = JSON.parseArray(eventOrderSong.keyWords, VoiceResultBean.class);
        if (resultLst != null && resultLst.size() != 0) {
            VoiceResultBean bean = resultLst.get(0);
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof BaseFragment) {
                boolean resolved = ((BaseFragment) fragment).checkActivityAction(bean.getParams(), eventOrderSong.keyWords);
                if (!resolved) {
                    if (voiceSearchView == null)
                        voiceSearchView = new VoiceSearchMusicView(this, dialogKeyListener);
                    voiceSearchView.search(eventOrderSong.keyWords);
                }
            }
        }
    }

    /**
     * 处理缓存完成后的事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventCacheComplete(EventCacheComplete event) {
        // Runs on a background thread because it hashes the whole file.
        if (event.isValid()) {
            try {
                String md5 = HashUtils.fileMd5(event.file.getPath());
                // Example: ETag "x" against a file MD5 "y" records x under the file name;
                // dispatchInvalidFiles later leads to its deletion.
                if (!event.eTag.equals(md5)) {
                    saveEtag(event.file.getName(), event.eTag);
                }
                // A name without a dot is taken as a song serial number and registered as cached.
                if (!event.file.getName().contains(".")) {
                    //下载成功，加入缓存
                    MusicDao.addMusicId(event.file.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 清空播放列表事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventCleanPlayList(EventCleanPlayList event) {
        // The in-memory list and the TablePlayList table are both emptied before reloading, so the
        // reload reads an empty table. The event argument is not read, which lets
        // eventKaraokeError call this directly with null.
        LocalPlayList.getInstance().clearList();
        Delete.table(TablePlayList.class);
        if (mediaViewFragment != null)
            mediaViewFragment.enablePlayback();
        LocalPlayList.getInstance().loadList();
    }

    /**
     * 处理无效的已缓存的文件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventDealInvalidFile(EventDealInvalidFile event) {
        // The file is kept while it is the song now playing; its ETag entry then stays, so a later
        // dispatch offers it again.
        if (event.isValid()) {
            MusicListInfoBean.MusicInfo info = PlayController.getInstance().getCurrentMusic();
            boolean canDelete = info == null || !info.getSerialNo().equals(event.fileName);
            if (canDelete) {
                MusicFileManager.getInstance().deleteMusic(event.fileName);
                removeEtag(event.fileName);
            }
        }
    }

    /**
     * 处理对话框相关事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventDialog(EventDialog event) {
        // Type 1 opens the recorder flow; type 4 stops a running recording; other types are
        // ignored.
        switch (event.mEventType) {
            case 1:
                showRecorderDialog();
                break;
            case 4:
                if (DeviceConnectionManager.getInstance().isRecording()) {
                    RecorderDialogManager.getInstance().stopRecording(true);
                }
                break;
        }
    }

    /**
     * 监听Hdmi状态变化事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventHdmiChange(EventHdmiChange event) {
        // One polling task is created and reused. Each run counts displays: more than one turns
        // the secondary display on and ends the polling, otherwise the display is updated as
        // absent and polling goes on.
        if (hdmiChangeTask == null) {
            hdmiChangeTask = new PollingTask() {
                @Override
                public void run() {
                    super.run();
                    try {
                        int displayCount = PresentationManager.INSTANCE.getDisplayCount(MainActivity.this);
                        if (displayCount > 1) {
                            PresentationManager.INSTANCE.updateDisplays(MainActivity.this, true);
                            // 找到副屏后停止轮询
                            cancel();
                        } else {
                            PresentationManager.INSTANCE.updateDisplays(MainActivity.this, false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        // Polling starts only when HDMI is enabled; the task is still created otherwise.
        if (MiStatController.getInstance().isHdmiEnabled()) {
            hdmiChangeTask.start(true);
        }
    }

    /**
     * 处理请求出错相关事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventKaraokeError(KaraokeError event) {
        // Status -1 means the VIP state failed: the message is chosen, user info refetched, the
        // play list cleared, payment opened and the player released. 405, 406, 407 and 503 lead to
        // the device-disabled page, 4000 re-registers the device, and -100 shows the URL error
        // dialog.
        switch (event.getStatus()) {
            case -1:
                // "Not opened" when the user's vipStatus is -1, or when activation is enabled and
                // no activation code is stored; otherwise the expired message is shown.
                boolean notOpened = (UserSession.getInstance().getUser() != null && UserSession.getInstance().getUser().vipStatus == -1) || (MiStatController.getInstance().isActivationEnabled() && StringUtils.isEmpty(MiStatController.getInstance().getActivationCode()));
                showDialog(notOpened ? R.string.toast_vip_notopen : R.string.toast_vip_expire, Gravity.CENTER);
                // 获取用户信息
                Intent intent = new Intent(this, MainService.class);
                intent.setAction("ACTION_GETUSER");
                startService(intent);
                // Called directly, so it runs on this main thread rather than on the background
                // thread its subscription declares.
                eventCleanPlayList(null);
                startPage(PaymentFragment.class);
                releasePlayer();
                break;
            case 405:
            case 406:
            case 407:
            case 503:
                Bundle bundle = new Bundle();
                bundle.putSerializable("errorMessage", event.getShowMsg());
                // If the disabled page is already current it only gets the new message, so pages
                // do not stack up.
                if (!(getCurrentFragment() instanceof DeviceDisableFragment)) {
                    startPageWithBundle(DeviceDisableFragment.class, bundle);
                } else {
                    ((DeviceDisableFragment) getCurrentFragment()).initArguments(bundle);
                }
                break;
            case 4000:
                Intent intentTkn = new Intent(this, MainService.class);
                intentTkn.setAction("ACTION_REGISTER_DEVICE");
                startService(intentTkn);
                break;
            case -100:
                showMediaErrorDialog(2);
                break;
        }
    }

    /**
     * 处理键盘事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventKeyFuction(EventKeyFunction event) {
        // While PlayController is restoring, every key function is refused with a notice.
        if (PlayController.getInstance().isRestoring()) {
            showBottomDialog(R.string.msg_operation_error);
            return;
        }
        // Codes 8, 10, 33, 34 and 39 are VIP-only; non-VIP users are sent to the free-VIP or
        // payment page.
        if ((event.keyFunctionCode == 8 ||
                event.keyFunctionCode == 10 ||
                event.keyFunctionCode == 39 ||
                event.keyFunctionCode == 33 ||
                event.keyFunctionCode == 34
        ) && !UserSession.getInstance().isVip()) {
            showVipOrPayment();
            return;
        }

        // Codes 1, 2, 4, 5, 10 and 27 need a network connection unless offline mode is on.
        if ((event.keyFunctionCode == 1 ||
                event.keyFunctionCode == 2 ||
                event.keyFunctionCode == 4 ||
                event.keyFunctionCode == 5 ||
                event.keyFunctionCode == 10 ||
                event.keyFunctionCode == 27)
                && !MiStatController.getInstance().isOfflineMode()
                && !NetworkUtils.isConnected(this)) {
            showBottomDialog(R.string.network_lose);
            return;
        }

        //刷新播放提示。
        if (event.keyFunctionCode == 8 ||
                event.keyFunctionCode == 33 ||
                event.keyFunctionCode == 34) {
            // Applies to the play-mode codes 8, 33 and 34; case 8 refreshes again after changing
            // the model.
            PlayNoticeManager.getInstance().refresh();
        }

        switch (event.keyFunctionCode) {
            case 1: {
                //切歌
                if (checkRecording()) return;
                // Skips less than 3000 ms apart are ignored: a skip at t=1000 after one at t=0 is
                // dropped, one at t=3000 is accepted.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastSkipTime < 3 * 1000) {
                    return;
                }
                lastSkipTime = currentTime;
                final MusicListInfoBean.MusicInfo currentItem = PlayController.getInstance().getCurrentMusic();
                // The skip is tracked even when no song is current; only the play_end report needs
                // one.
                TrackReporter.reportMusicEvent(TrackType.song_skip, currentItem);
                if (currentItem == null) {
                    return;
                }
                TrackReporter.report(TrackDot.play_end, new LinkedHashMap<TrackConst, Object>() {
                    {
                        put(TrackConst.seriesID, "");
                        put(TrackConst.programID, currentItem.getSerialNo());
                        // A charge of -1024 is reported as 0.
                        put(TrackConst.chargeType, currentItem.getCharge() == -1024 ? 0 : currentItem.getCharge());
                        put(TrackConst.resolution, currentItem.getHd());
                        put(TrackConst.movieLength, PlayController.getInstance().getPosition());
                        put(TrackConst.location, PlayController.getInstance().getDuration());
                        put(TrackConst.endType, 1);
                        put(TrackConst.playID, PlayController.getInstance().getPlayToken());
                    }
                });

                // No direct next-song call is made here; setPlayModel is applied again with the
                // current model, and SINGLE is replaced by ORDER.
                PlayModel mode = PlayController.getInstance().getPlayModel();
                if (mode == null) {
                    mode = PlayModel.ORDER;
                }
                if (PlayController.getInstance().getPlayModel() == PlayModel.SINGLE) {
                    setPlayModel(PlayModel.ORDER);
                } else {
                    setPlayModel(mode);
                }
                break;
            }
            case 2: {
                //切换原伴唱
                MusicListInfoBean.MusicInfo info = PlayController.getInstance().getCurrentMusic();
                // Track changes need VIP unless the song's charge is -1024 or the song is on the
                // song-limit list.
                if (!UserSession.getInstance().isVip() &&      //普通用户
                        info.getCharge() != -1024 &&
                        !SongLimitManager.getInstance().containsSerial(info.getSerialNo())) {    //非限免歌曲
                    showVipOrPayment();
                    return;
                }
                // switchTrack returns the new track; null or any other value shows no toast, but
                // the window's track state is still refreshed.
                PlayTrack track = PlayController.getInstance().switchTrack();
                if (track != null) {
                    switch (track) {
                        case ORIGINAL:
                            showDialog(R.string.videoplay_controllay_yc, Gravity.CENTER);
                            TrackReporter.reportMusicEvent(TrackType.song_vocal_ori, info);
                            break;
                        case ACCOMPANY:
                            showDialog(R.string.videoplay_controllay_bc, Gravity.CENTER);
                            TrackReporter.reportMusicEvent(TrackType.song_vocal_acc, info);
                            break;
                        default:
                            break;
                    }
                }
                if (playerWindow != null)
                    playerWindow.updateTrackState(PlayController.getInstance().getCurrentTrack());
                break;
            }
            case 3: {
                //原唱
                MusicListInfoBean.MusicInfo info = PlayController.getInstance().getCurrentMusic();
                if (!UserSession.getInstance().isVip() &&
                        info.getCharge() != -1024 &&
                        !SongLimitManager.getInstance().containsSerial(info.getSerialNo())) {
                    showVipOrPayment();
                    return;
                }
                // Switches only from accompaniment; the original-vocal toast and report happen
                // even when already on the original.
                PlayTrack track = PlayController.getInstance().getCurrentTrack();
                if (PlayTrack.ACCOMPANY == track) {
                    PlayController.getInstance().switchTrack();
                }
                showDialog(R.string.videoplay_controllay_yc, Gravity.CENTER);
                TrackReporter.reportMusicEvent(TrackType.song_vocal_ori, info);
                break;
            }
            case 4: {
                //伴唱
                MusicListInfoBean.MusicInfo info = PlayController.getInstance().getCurrentMusic();
                if (!UserSession.getInstance().isVip() &&
                        info.getCharge() != -1024 &&
                        !SongLimitManager.getInstance().containsSerial(info.getSerialNo())) {
                    showVipOrPayment();
                    return;
                }
                // Switches only from the original; the toast shows only on a real switch, while
                // the report is always sent.
                PlayTrack track = PlayController.getInstance().getCurrentTrack();
                if (PlayTrack.ORIGINAL == track) {
                    PlayController.getInstance().switchTrack();
                    showDialog(R.string.videoplay_controllay_bc, Gravity.CENTER);
                }
                TrackReporter.reportMusicEvent(TrackType.song_vocal_acc, info);
                break;
            }
            case 5: {
                //暂停/播放
                if (checkRecording()) return;
                // The player window is updated with the value returned by isPlaying().
                boolean isPlaying = isPlaying();
                if (playerWindow != null)
                    playerWindow.setPlayerStauts(isPlaying);
                break;
            }
            case 8: {
                //切换播放模式
                PlayModel model = PlayController.getInstance().getNextPlayModel();
                if (mediaViewFragment != null)
                    mediaViewFragment.startActiveView();
                if (playerWindow != null)
                    playerWindow.updateCycleMode();
                if (model != null) {
                    switch (model) {
                        case ORDER:
                            showDialog(R.string.videoplay_controllay_playcicle, Gravity.CENTER);
                            TrackReporter.reportMusicEvent(TrackType.song_playmode_normal, PlayController.getInstance().getCurrentMusic());
                            break;
                        case SINGLE:
                            showDialog(R.string.videoplay_controllay_playonlyone, Gravity.CENTER);
                            TrackReporter.reportMusicEvent(TrackType.song_playmode_single, PlayController.getInstance().getCurrentMusic());
                            break;
                        case RECYCLE:
                            showDialog(R.string.videoplay_controllay_play_recycle, Gravity.CENTER);
                            TrackReporter.reportMusicEvent(TrackType.song_playmode_recycle, PlayController.getInstance().getCurrentMusic());
                            break;
                        default:
                            break;
                    }
                }
                PlayNoticeManager.getInstance().refresh();
                break;
            }
            case 9: {
                Fragment f0 = getCurrentFragment();
                if (f0 instanceof BaseFragment) {
                    ((BaseFragment) f0).goBack();
                }
                break;
            }
            case 10:
                //重唱
                if (checkRecording()) return;
                // Replay goes through release() and is refused while recording.
                release();
                TrackReporter.reportMusicEvent(TrackType.song_replay, PlayController.getInstance().getCurrentMusic());
                break;
            case 16: {
                Fragment f = getCurrentFragment();
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).goHome();
                }
                break;
            }
            case 17:
                //翻唱
                showRecorderDialog();
                break;
            case 27:
                //开始
                if (checkRecording()) return;
                reset();
                TrackReporter.reportMusicEvent(TrackType.song_start, PlayController.getInstance().getCurrentMusic());
                break;
            case 28:
                //暂停
                if (checkRecording()) return;
                play();
                TrackReporter.reportMusicEvent(TrackType.song_pause, PlayController.getInstance().getCurrentMusic());
                break;
            case 29:
                // Only acts when this app is the default launcher, where it pops the back stack
                // via popBackTo(null).
                if (AppUtils.isDefaultLauncher(this)) {
                    popBackTo(null);
                }
                break;
            case 33:
                //单曲模式
                PlayController.getInstance().setPlayModel(PlayModel.SINGLE);
                showDialog(R.string.videoplay_controllay_playonlyone, Gravity.CENTER);
                TrackReporter.reportMusicEvent(TrackType.song_playmode_single, PlayController.getInstance().getCurrentMusic());
                if (mediaViewFragment != null)
                    mediaViewFragment.startActiveView();
                break;
            case 34:
                //顺序模式
                PlayController.getInstance().setPlayModel(PlayModel.ORDER);
                showDialog(R.string.videoplay_controllay_playcicle, Gravity.CENTER);
                TrackReporter.reportMusicEvent(TrackType.song_playmode_normal, PlayController.getInstance().getCurrentMusic());
                if (mediaViewFragment != null)
                    mediaViewFragment.startActiveView();
                break;
            case 38:
                showActivationDialog();
                break;
            case 39:
                //播放列表循环
                PlayController.getInstance().setPlayModel(PlayModel.RECYCLE);
                showDialog(R.string.videoplay_controllay_play_recycle, Gravity.CENTER);
                TrackReporter.reportMusicEvent(TrackType.song_playmode_recycle, PlayController.getInstance().getCurrentMusic());
                if (mediaViewFragment != null)
                    mediaViewFragment.startActiveView();
                break;
            case 40: {
                //收藏
                MusicListInfoBean.MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
                if (currentMusic != null) {
                    // FavoriteHelper is called only when the song is not yet collected, so
                    // repeating this key does not undo the favorite; code 41 mirrors this for
                    // removal.
                    if (!currentMusic.isCollected()) {
                        FavoriteHelper.onStarChanged(this, currentMusic);
                        if (mediaViewFragment != null)
                            mediaViewFragment.resumeActiveView();
                        if (playerWindow != null)
                            playerWindow.updateStarState();
                    }
                }
                break;
            }
            case 41: {
                //取消收藏
                MusicListInfoBean.MusicInfo mp = PlayController.getInstance().getCurrentMusic();
                if (mp != null) {
                    if (mp.isCollected()) {
                        FavoriteHelper.onStarChanged(this, mp);
                        if (mediaViewFragment != null)
                            mediaViewFragment.resumeActiveView();
                        if (playerWindow != null)
                            playerWindow.updateStarState();
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * 处理列表更新事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public synchronized void eventListUpdate(EventPlayListUpdate event) {
        // synchronized guards the dispatcher and restorePlay updates. A non-loop update refreshes
        // the loop list too, and startDefaultDispatcher reports whether the active data changed.
        if (!event.isLoop()) {
            LoopPlayList.getInstance().triggerRefresh();
        }
        PlayController controller = PlayController.getInstance();
        boolean datachange = controller.startDefaultDispatcher();
        if (datachange) {
            boolean isTrackJoin = false;
            if (PlayDispatcherType.LOOP.equals(controller.getDispatcherType())) {
                isTrackJoin = true;
            } else if (PlayDispatcherType.NORMAL.equals(controller.getDispatcherType())) {
                // A NORMAL list change drops any saved restore point so that the old position is
                // not restored onto new content.
                restorePlay = null;
                isTrackJoin = true;
            }

            if (isTrackJoin) {
                // The next song is tracked as random for LOOP and as ordered for NORMAL; a missing
                // song or empty serial number sends no report.
                MusicListInfoBean.MusicInfo playingMusic = controller.getNextMusic();
                boolean trackLooping = PlayDispatcherType.LOOP.equals(controller.getDispatcherType());
                TrackType trackTypeDetail = null;
                if (playingMusic != null && !TextUtils.isEmpty(playingMusic.getSerialNo())) {
                    if (trackLooping) {
                        trackTypeDetail = TrackType.song_mode_random;
                    } else if (PlayDispatcherType.NORMAL.equals(controller.getDispatcherType())) {
                        trackTypeDetail = TrackType.song_mode_order;
                    }
                    if (trackTypeDetail != null) {
                        TrackReporter.reportEvent(trackTypeDetail, playingMusic.getSerialNo());
                    }
                }
            }
        }

        // The player is released when the data changed, or when nothing is loading and the player
        // is idle: not ready, NO_PREPARE, not stopped, not restoring and online. It is never
        // released while ProductDetailFragment is showing.
        if (!stopped && controller.isInitialized()) {
            boolean releasePlay = false;
            if (datachange) {
                releasePlay = true;
            } else if (!controller.loading) {
                releasePlay = !controller.isReady() && PlayerPrepare.NO_PREPARE == getPlayerPrepare() &&
                        !isStopped() && !PlayController.getInstance().isRestoring() && NetworkUtils.isConnected(this);
            }
            if (releasePlay && !(getCurrentFragment() instanceof ProductDetailFragment)) {
                releasePlayer();
            }
        }
        PlayNoticeManager.getInstance().refresh();
        // Only normal list updates schedule a play-list upload.
        if (event.isNormal()) {
            scheduleListReport();
        }
    }

    /**
     * A second subscriber to the same event refreshes the current page's header on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdateMainThread(EventPlayListUpdate event) {
        Fragment f = getCurrentFragment();
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).refreshHeader();
        }
    }


    /**
     * 处理第三方登录事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(EventLogin event) {
        showWechatLoginDialog();
    }

    /**
     * 处理媒体错误
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMediaStatus(EventMediaStatus event) {
        // Status 0 shows the examine-failed dialog; other statuses are ignored.
        if (event.getMediaStatus() == 0) {
            showMediaErrorDialog(1);
        }
    }

    /**
     * 处理网络状态变化事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventNetworkChanged(EventNetwork event) {
        // The current page always sees the event. When the network is available the login prompt
        // may show (login type 1 only), the device is registered, playback restored and both lists
        // refreshed.
        Logger.info(event.toString());
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BaseFragment)
            ((BaseFragment) currentFragment).onNetworkEvent(event);
        if (App.getInstance().isNetworkAvailable()) {
            if (MiStatController.getInstance().isLoginRequired() && !(UserSession.getInstance().isLoggedIn())) {
                BootConfigUtil util = BootConfigUtil.Companion.getInstanceLazy();
                getActivity();
                if (util.loadBootConfig(this).getLoginType() == 1) {
                    showPaymentDialog(false);
                }
            }
            startRegisterService();
            handleNetworkChange(true);
            LoopPlayList.getInstance().triggerRefresh();
            LocalPlayList.getInstance().loadList();
        }
    }

    /**
     * 打开应用
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOpenApp(EventOpenApp event) {
        String app = event.packageName;
        PackageManager pm = getPackageManager();
        if (!TextUtils.isEmpty(app) && pm != null) {
            Intent intent = pm.getLaunchIntentForPackage(app);
            if (intent != null) {
                startActivity(intent);
                getRestorePlay();
            }
        }
    }

    /**
     * 点播列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventOrderListSong(EventOrderListSong event) {
        // Runs on a background thread. Non-VIP users and empty lists stop here, and the login
        // prompt applies only when login type is 1.
        if (!UserSession.getInstance().isVip()) {
            showVipOrPayment();
            return;
        }
        final List<MusicListInfoBean.MusicInfo> listInfos = event.mMusicInfoList;
        if (listInfos == null || listInfos.size() == 0) {
            return;
        }
        MiStatController statController = MiStatController.getInstance();
        if (statController.isLoginRequired() && !UserSession.getInstance().isLoggedIn()) {
            BootConfigUtil util = BootConfigUtil.Companion.getInstanceLazy();
            getActivity();
            if (util.loadBootConfig(this).getLoginType() == 1) {
                showPaymentDialog(true);
                return;
            }
        }
        if (!UserSession.getInstance().isVip()) {
            for (MusicListInfoBean.MusicInfo musicInfo : event.mMusicInfoList) {
                if (musicInfo.getCharge() != -1024) {
                    showBottomDialog(getString(R.string.notice_bynotvip_pointmusic));
                    startPage(PaymentFragment.class);
                    return;
                }
            }
        }

        // At most 100 songs fit in the local list. Example: 95 queued and 10 ordered gives
        // saveAvailable 5 and min 5, so only the first five are added.
        int size = LocalPlayList.getInstance().getMusicList().size();
        if (size >= 100) {
            showBottomDialog(R.string.order_song_max_num);
            return;
        }
        int saveAvailable = 100 - size;

        int min = Math.min(event.mMusicInfoList.size(), saveAvailable);
        if (min <= 0) {
            showBottomDialog(R.string.order_song_max_num);
            return;
        }
        // Each MusicInfo is saved at once, while TablePlayList rows holding only the serial number
        // are written in the transaction below.
        final List<TablePlayList> lists = new ArrayList<>();
        for (int i = 0; i < min; ++i) {
            MusicListInfoBean.MusicInfo musicInfo = event.mMusicInfoList.get(i);
            musicInfo.save();
            TablePlayList playList = new TablePlayList(musicInfo.getSerialNo());
            lists.add(playList);
        }

        // The asynchronous transaction timestamps, saves and tracks each row; on success the toast
        // counts the added rows and the history and local list are reloaded.
        FlowManager.getDatabase(DbCalnovo.class)
                .beginTransactionAsync(new ProcessModelTransaction.Builder<>(
                        new ProcessModelTransaction.ProcessModel<TablePlayList>() {
                            @Override
                            public void processModel(TablePlayList model, DatabaseWrapper wrapper) {
                                model.addTime();
                                model.save();
                                //上报点歌轨迹
                                TrackReporter.reportEvent(TrackType.media_vod, model.serialNo);
                            }
                        }).addAll(lists).build())
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(@NonNull Transaction transaction) {
                        showBottomDialog(getString(R.string.toast_add_succeed, String.valueOf(lists.size())));
                        PlayHistoryManager.getInstance().loadHistory();
                        LocalPlayList.getInstance().loadList();
                    }
                }).execute();
    }

    /**
     * 处理点歌事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventOrderSong(EventOrderSong event) {
        // Orders are refused while recording.
        if (checkRecording())
            return;
        // Ordering a song already in the list toggles it off, unless it came from WeChat, which
        // only reports it as ordered. If it is the song now playing, the queue moves to the next
        // song; otherwise it is removed from the list.
        if (event.isDefault() && LocalPlayList.getInstance().containsSerialNo(event.mMusicInfo.getSerialNo())) {
            if (event.isWechat()) {
                showBottomDialog(getString(R.string.pointed_already));
            } else {
                MusicListInfoBean.MusicInfo playMusic = LocalPlayList.getInstance().getCurrentMusic();
                if (playMusic != null && playMusic.getSerialNo().equals(event.mMusicInfo.getSerialNo())) {
                    PlayController.getInstance().playNextFromQueue();
                } else {
                    LocalPlayList.getInstance().removeBySerialNo(event.mMusicInfo.getSerialNo());
                }
                showBottomDialog(String.format(Locale.getDefault(), getString(R.string.pointed_cancel), event.mMusicInfo.getNameNorm()));
                TrackReporter.reportEvent(TrackType.song_delete, event.mMusicInfo.getSerialNo());
            }
            return;
        }
        // Single orders share the 100-song cap with list orders.
        if (LocalPlayList.getInstance().getMusicList().size() >= 100) {
            showBottomDialog(R.string.order_song_max_num);
            return;
        }
        // A cached local song bypasses the free-VIP page, the login prompt and the song-limit path
        // below.
        final boolean localCached = isLocalMusicCached(event.mMusicInfo.getSerialNo());
        BootConfigBean bootConfig = BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(this);
        BootConfigBean.FreeVipBean freeVip = bootConfig.getFreeVip();
        if (!UserSession.getInstance().isVip() && freeVip != null && freeVip.getStatus() == 1 && !localCached) {
            startPageWithBundle(FreeGetVipFragment.class, null);
            return;
        }

        MiStatController statController = MiStatController.getInstance();
        if (statController.isLoginRequired() && !UserSession.getInstance().isLoggedIn()) {
            if (!localCached) {
                showPaymentDialog(true);
                return;
            }
        }
        // The song-limit path may fully handle the order; if so, nothing more is done here.
        if (!localCached && handleOrderSong(event)) {
            return;
        }

        MusicListInfoBean.MusicInfo musicInfo = event.mMusicInfo;
        if (musicInfo == null) {
            return;
        }
        musicInfo.save();
        TrackReporter.reportMediaVod(event.isWechat() ? 2 : 1, musicInfo, event.isTopPlay() ? 2 : 1);
        TablePlayList playList = new TablePlayList(musicInfo.getSerialNo());
        playList.musicInfo = musicInfo;
        // Default orders are appended after the charge check. Top-play orders go to the list head
        // only under the NORMAL dispatcher, yet are always saved with a top time and open the
        // player. Orders of neither kind only save the song and show the toast.
        if (event.isDefault()) {
            if (!UserSession.getInstance().isVip() && musicInfo.getCharge() != -1024 && !localCached) {
                showBottomDialog(getString(R.string.notice_bynotvip_pointmusic));
                startPage(PaymentFragment.class);
                return;
            }
            LocalPlayList.getInstance().onAddToList(playList);
        } else {
            if (event.isTopPlay()) {
                if (!UserSession.getInstance().isVip() && musicInfo.getCharge() != -1024 && !localCached) {
                    showBottomDialog(getString(R.string.notice_bynotvip_pointmusic));
                    startPage(PaymentFragment.class);
                    return;
                }
                if (PlayController.getInstance().getDispatcherType() == PlayDispatcherType.NORMAL) {
                    LocalPlayList.getInstance().insertAtHead(musicInfo);
                    setPlayModel(PlayModel.ORDER);
                }
                playList.addTime();
                playList.topTime();
                playList.save();
                LocalPlayList.getInstance().loadList();
                startPage(PlayerFragment.class);
            }
        }
        String name = musicInfo.getNameNorm();
        showBottomDialog(String.format(Locale.getDefault(), getString(R.string.pointsucced), name));
    }

    /**
     * 处理页面路由事件
     *
     * @param event
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void eventPage(EventPage event) {
        // Priority 100 lets this subscriber receive EventPage before lower-priority main-thread
        // subscribers. A class given in the event takes precedence over the page code.
        String pageCode = event.pageCode;
        Class clazz = event.clazz;

        if (clazz != null) {
            startPage(clazz);
            return;
        }

        if (TextUtils.isEmpty(pageCode)) {
            return;
        }

        // The page code goes into the bundle only when extra is "VOICE_FLAG".
        Bundle voicePageParams = new Bundle();
        if (!TextUtils.isEmpty(event.extra) && event.extra.equals("VOICE_FLAG")) {
            voicePageParams.putString("code", pageCode);
        }
        // "0002" opens the player and "0004" goes home; any other code is resolved through
        // ConstPage and ignored when it has no class.
        switch (pageCode) {
            case "0002":
                startPage(PlayerFragment.class);
                break;
            case "0004":
                Fragment f = getCurrentFragment();
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).goHome();
                }
                break;
            default:
                ConstPage cp = ConstPage.convert(pageCode);
                if (cp != null && cp.getClazz() != null) {
                    Bundle bundle = null;
                    // Example: "0019" with extra VOICE_FLAG gives code=0019, MESSAGE_NS=cat,
                    // MESSAGE_TYPE=album, MESSAGE_ID=home. Codes outside 0017, 0019, 0023 and 0024
                    // open their page with a null bundle.
                    switch (pageCode) {
                        case "0017":
                            bundle = voicePageParams;
                            bundle.putString("MESSAGE_NS", "singer_catagory");
                            break;
                        case "0019":
                            bundle = voicePageParams;
                            bundle.putString("MESSAGE_NS", "cat");
                            break;
                        case "0023":
                            bundle = voicePageParams;
                            bundle.putString("MESSAGE_NS", "rank");
                            break;
                        case "0024":
                            bundle = voicePageParams;
                            bundle.putString("MESSAGE_NS", "recommend");
                            break;
                    }
                    if (bundle != null) {
                        bundle.putString("MESSAGE_TYPE", "album");
                        bundle.putString("MESSAGE_ID", "home");
                    }
                    startPageWithBundle(cp.getClazz(), bundle);
                }
                break;
        }

    }

    /**
     * 播放弹幕
     *
     * @param danmuBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventPlayDanmu(DanmuBean danmuBean) {
        // Danmu goes to the secondary display's presentation when it is shown, otherwise to the
        // media view; it is dropped if neither exists.
        DisplayListener listener = null;
        if (PresentationManager.INSTANCE.isShown())
            listener = PresentationManager.INSTANCE.getPresentation();
        if (listener == null)
            listener = mediaViewFragment;
        if (listener != null)
            listener.showDanmu(danmuBean);
    }

    /**
     * 监听播放历史更新事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void eventPlayHistoryUpdate(EventPlayHistoryUpdate event) {
        // History updates only restart the one-second debounced upload.
        scheduleHistoryReport();
    }

    /**
     * 媒体视图事件暂停
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventPlayNotice(EventPlayNotice event) {
        if (mediaViewFragment != null) {
            mediaViewFragment.pauseActiveView();
        }
    }

    /**
     * 显示Toast
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventToast(EventToast event) {
        // Example: msg "abc" with a valid msgId shows the resource text followed by "abc"; an
        // empty msg shows the resource text alone; msgId -1 shows msg unchanged.
        String showtip = event.getMsg();
        if (TextUtils.isEmpty(showtip) && event.getMsgId() != -1) {
            showtip = getString(event.getMsgId());
        } else if (!TextUtils.isEmpty(showtip) && event.getMsgId() != -1) {
            showtip = getString(event.getMsgId()) + showtip;
        }
        showDialog(showtip, event.getGravity());
    }

    /**
     * 处理下线事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUserOffline(EventUserOffline event) {
        // 清空用户信息
        UserSession.getInstance().setUser(null);
        // 获取用户信息
        Intent intent = new Intent(this, MainService.class);
        intent.setAction("ACTION_GETUSER");
        startService(intent);
        // After the user is cleared and a refetch is requested, the offline notice is shown and,
        // with login type 1, the payment dialog without the ordering flag.
        showBottomDialog(getString(R.string.user_offline));
        MiStatController statController = MiStatController.getInstance();
        if (statController.isLoginRequired() && !UserSession.getInstance().isLoggedIn()) {
            BootConfigUtil util = BootConfigUtil.Companion.getInstanceLazy();
            getActivity();
            if (util.loadBootConfig(this).getLoginType() == 1) {
                showPaymentDialog(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoiceSearch(EventVoiceSearch event) {
        // Same as eventActorSearch, except that the page is asked through invokeActivityAction.
        List<VoiceResultBean> resultLst = JSON.parseArray(event.words, VoiceResultBean.class);
        if (resultLst != null && resultLst.size() != 0) {
            VoiceResultBean bean = resultLst.get(0);
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof BaseFragment) {
                boolean resolved = ((BaseFragment) fragment).invokeActivityAction(bean.getParams(), event.words);
                if (!resolved) {
                    if (voiceSearchView == null)
                        voiceSearchView = new VoiceSearchMusicView(this, dialogKeyListener);
                    voiceSearchView.search(event.words);
                }
            }
        }
    }

    /**
     * true shows the media view's notice layout; false hides it while the floating player window
     * has focus.
     */
    public void setFragmentFocus(boolean focus) {
        if (mediaViewFragment != null)
            mediaViewFragment.setNoticeLayoutVisible(focus);
    }

    /**
     * 返回键拦截：回退栈只剩一页时处理退出
     *
     * @see MiStatController
     */
    @Override
    protected boolean interceptBack() {
        // With one page or fewer on the back stack, back never pops. It shows a tip when this app
        // is the default launcher on Wi-Fi, and otherwise confirms exit on home, goes home, shows
        // the exit dialog or exits, depending on MiStatController settings.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (AppUtils.isDefaultLauncher(this) && WifiUtils.isWifiConnected(this)) {
                showBottomDialog(R.string.toast_exit_sys_tip);
            } else {
                if (getCurrentFragment() instanceof HomeFragment) {
                    showExitConfirm();
                } else if (MiStatController.getInstance().isBackToHome()) {
                    resetTo(HomeFragment.class, null);
                } else if (MiStatController.getInstance().isExitDialogEnabled()) {
                    showExitDialog();
                } else {
                    exitApp();
                }
            }
            return true;
        }
        return super.interceptBack();
    }

    @Override
    public boolean restoreCurrentFragment() {
        // Always true, so the current fragment is restored.
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTrackIntercept();
        keyHandler.onCreate(this);
        // Launch extras are parsed before anything else; the home page is used only when they
        // opened no page.
        PageInitState state = parseLaunchParams(getIntent().getExtras());
        if (!state.isAttach) {
            resetTo(HomeFragment.class, getIntent().getExtras());
        }
        // For openVideo launches no media view is added and mediaViewFragment stays null, which is
        // why every use of it is null-checked.
        if (!"openVideo".equals(state.function)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.activity_main_player_container, mediaViewFragment = new MediaViewFragment());
            // commitNow makes the fragment exist right away, so setPreparedCallback at the end of
            // onCreate finds it.
            ft.commitNow();
            // Posted to run after the container is laid out: it starts the display check and
            // refreshes the play list for the VIP state.
            playerContainer.post(new Runnable() {
                @Override
                public void run() {
                    EventUtils.post(new EventHdmiChange());
                    refreshPlayList();
                }
            });
        }
        registerPackageReceiver();
        registerSystemReceiver();
        registerMediaMountReceiver();
        // 每次启动检查缓存，满10天或空间不足时清理
        startService(new Intent(this, MainService.class).setAction("ACTION_CHECK_CACHE"));

        // The storage token is fetched and the external device receiver registered only when OSS
        // is enabled; onDestroy and onResume check the same two switches.
        if (ConfigManager.getInstance().isOssEnabled()) {
            Intent intent = new Intent(this, MainService.class);
            intent.setAction("ACTION_GETALIOSS_TOKEN");
            startService(intent);
            if (DeviceConnectionManager.getInstance().isExternalDeviceEnabled()) {
                SwissDeviceController.getInstance().registerReceiver(this);
            }
        }

        // HDMI plug broadcasts are watched only when HDMI is enabled, which is why onAppClose
        // checks hdmiReceiver for null.
        if (MiStatController.getInstance().isHdmiEnabled()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HDMI_PLUGGED");
            registerReceiver(hdmiReceiver = new HdmiChangeReceiver(), filter);
        }

        // 退出触摸模式时通知当前页面
        fragmentContainer.getViewTreeObserver().addOnTouchModeChangeListener(isInTouchMode -> {
            if (!isInTouchMode && getCurrentFragment() instanceof BaseFragment) {
                ((BaseFragment) getCurrentFragment()).handleBackPressed();
            }
        });

        screenHeight = AppUtils.getScreenHeight(this);
        screenWidth = AppUtils.getScreenWidth(this);

        if (mediaViewFragment != null)
            mediaViewFragment.setPreparedCallback(this);
    }

    @Override
    protected void onDestroy() {
        // onAppClose also runs from exitApp, so its steps can run twice.
        onAppClose();
        keyHandler.onResume(this);
        if (ConfigManager.getInstance().isOssEnabled() && DeviceConnectionManager.getInstance().isExternalDeviceEnabled()) {
            SwissDeviceController.getInstance().unregisterReceiver(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //菜单键切换播放器窗口，返回键收起播放器窗口
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    // On the player page, or on a home page whose EPG namespace is "karaok", Menu
                    // goes to keyHandler and the default handling instead of toggling the window.
                    if (getCurrentFragment() instanceof PlayerFragment ||
                            getCurrentFragment() instanceof HomeFragment && "karaok".equals(((HomeFragment) getCurrentFragment()).requestFocusIfNeeded().getEpgPage().getNs())) {
                        return keyHandler.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
                    }
                    if (playerWindow.getVisibility() == View.VISIBLE) {
                        showFragmentView();
                    } else {
                        // Opening the window moves the player container onto the window's media
                        // area: location holds left and top, size holds width and height, and the
                        // pages lose notice focus.
                        playerWindow.setShowStatus(true);
                        int[] location = playerWindow.getMediaWindowLocation();
                        int[] size = playerWindow.getMediaWindowSize();
                        onLayoutChanged(size[0], size[1], location[1], location[0], true);
                        setFragmentFocus(false);
                    }
                    return true;
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    // Back and Escape close an open player window and are consumed; otherwise they
                    // fall through to the default chain.
                    if (playerWindow.getVisibility() == View.VISIBLE) {
                        showFragmentView();
                        return true;
                    }
            }
        }
        // keyHandler gets the key first; the superclass handles it only when keyHandler returns
        // false.
        return keyHandler.onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarting re-checks displays and hands the saved restore point back, then clears it so
        // it is not used again.
        EventUtils.post(new EventHdmiChange());
        keyHandler.onPause(this);
        setRestorePlay(restorePlay);
        restorePlay = null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        DeviceInfo.getInstance().setForeground(true);
        keyHandler.onStop(this);
        // Voice data from skVoice launches is dispatched once; the field is cleared even when
        // empty.
        if (StringUtils.isNotEmpty(pendingVoiceData)) {
            VoiceDispatcher.getInstance().dispatch(pendingVoiceData);
        }
        pendingVoiceData = null;
        if (ConfigManager.getInstance().isOssEnabled() && DeviceConnectionManager.getInstance().isExternalDeviceEnabled()) {
            SwissDeviceController.getInstance().updateConnection(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        keyHandler.onDestroy(this);
        DeviceInfo.getInstance().setForeground(false);
        getRestorePlay();
        // Stopping switches the secondary display off and returns from the player window to the
        // pages.
        PresentationManager.INSTANCE.updateDisplays(this, false);
        showFragmentView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // When focus returns, the current page restores its focus; any exception from this is
            // ignored.
            try {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).handleBackPressed();
                }
            } catch (Exception e) {

            }
        }
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public boolean isSwitchable() {
        // Switching, which recording depends on, is allowed only while the player is full screen.
        return isFullScreenPlayer();
    }

    /**
     * Turns any package add, remove or replace into an EventAppChange; the posted event carries no
     * package name.
     */
    private class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.getDefault().post(new EventAppChange());
        }
    }
}
