/*
 * Drives the launch screen: privacy consent, storage and audio permissions, device registration, a
 * parallel boot configuration fetch, an optional countdown and cached launch video, then hands a
 * launch command string to the host. loadData shows the consent dialog or asks for permissions;
 * notifyVisible then calls startAppFlow, which registers the device and runs initConfigs. When the
 * four config sources have all emitted, or one has failed, requestFocusIfNeeded reads the launch
 * page config, showAdCountdown counts down and playAdVideo plays the cached video. jumpToNextPage
 * then forwards pendingData through handleLaunchCommand to the DataCallback, where a musicAdd
 * command is first stored as a play list and replaced by an openPage command.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.effect.PrivacyDialogBody;
import cn.calnovo.karaoke.box.fragment.DeviceDisableFragment;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.dao.DbCalnovo;
import cn.calnovo.karaoke.box.model.dao.TableLoopInfo;
import cn.calnovo.karaoke.box.model.dao.TablePlayList;
import cn.calnovo.karaoke.box.model.net.AllocConfigBean;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.ModelDecodeBean;
import cn.calnovo.karaoke.box.model.outsideopen.BaseOpenPage;
import cn.calnovo.karaoke.box.model.outsideopen.MusicAdd;
import cn.calnovo.karaoke.box.model.outsideopen.OpenPage;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.utils.ConfigManager;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.SongLimitManager;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnovo.ui.dialog.UniversalDialog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhy.autolayout.e.b;

import lib.base.core.util.HashUtils;
import lib.base.android.utils.StorageUtils;
import lib.base.core.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.core.IjkVideoView;

public class BaseSplashFragment extends BaseFragment implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    @BindView(R.id.ad_time)
    protected TextView advertTime;
    @BindView(R.id.splash_ad_video)
    protected IjkVideoView advertVideo;
    @BindView(R.id.splash_cibn_request)
    protected LinearLayout cibnLayout;
    /**
     * When false the countdown still runs but its text view is hidden.
     */
    protected boolean advertTimeVisible;
    /**
     * Countdown length in seconds, parsed from the launch page showTime; stays 0 when no config
     * was loaded, which skips the countdown.
     */
    protected int advertDuration;
    @BindView(R.id.splash_loading)
    protected ImageView splashImage;
    @BindView(R.id.splash_test_tip)
    TextView testTip;

    /**
     * Raw launch command from the "data" argument, dispatched by jumpToNextPage once the splash
     * ends.
     */
    private String pendingData;
    /**
     * Only set when the host context implements DataCallback, and cleared on detach, so results
     * produced while detached are dropped.
     */
    private DataCallback callback;

    /**
     * True only after a cached launch video was found and its duration metadata parsed; gates
     * playback, pause, resume and release.
     */
    boolean hasLocalVideo = false;
    /**
     * Marker written under the consent key and compared against the stored value, whose default
     * "false" means consent was never given.
     */
    boolean adSkipped = false;
    private String agreedValue = "true";
    /**
     * Dropped to false if either permission was missing when requestPermissions2 checked, and
     * never set back, so startAppFlow restarts the app instead of continuing.
     */
    boolean permissionsGranted = true;


    /**
     * The dialog cannot be cancelled, so the user must pick exiting the app or agreeing; agreeing
     * stores the consent marker before the permission request.
     */
    private void showPrivacyDialog() {
        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());
        builder.setTitleRes(R.string.privacy_dialog_title);
        builder.setContenter(new PrivacyDialogBody());
        builder.setCancelable2(false);
        builder.setWidth(b.c(1000));
        UniversalDialog.Button2 button1 = new UniversalDialog.Button2();
        button1.setTextRes(R.string.privacy_dialog_exit_app);
        button1.setListener((dialog, view) -> AppUtils.exitApp(getContext()));
        builder.addButton(button1);
        UniversalDialog.Button2 button2 = new UniversalDialog.Button2();
        button2.setTextRes(R.string.privacy_dialog_agree);
        button2.setDismissOnClick(true);
        button2.setListener((dialog, view) -> {
            PreferenceStore.getInstance().putString("PRIVACY_PROTOCOL_IS_AGREE", agreedValue);
            requestPermissions2();
        });
        builder.addButton(button2);
        UniversalDialog dialog = builder.build();
        dialog.showDialog();
    }


    /**
     * Called from onDestroy; only touches the view when a local video was actually prepared.
     */
    private void releaseAdVideo() {
        try {
            if (hasLocalVideo && advertVideo != null) {
                advertVideo.pause();
                advertVideo.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the song list by id; a null body or a request error both end in an empty result so
     * the host is never left waiting.
     */
    private void loadMusicList(String title, String id) {
        Disposable disposable = BoxApi.getInstance().getSongItem(id, new ErrorEventCallBack<MusicListInfoBean>() {

            @Override
            public void onSuccess(MusicListInfoBean object) {
                if (object != null) {
                    saveMusicList(object.getResult());
                } else {
                    notifyEmptyResult();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                notifyEmptyResult();
            }
        });
        disposables.add(disposable);
    }

    /**
     * The "data" key written here is the one readArguments looks for in onCreate.
     */
    public static Bundle createArguments(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        return bundle;
    }

    /**
     * Runs on an io thread: clears the loop table, then builds one loop row and one play-list row
     * per song serial and saves songs, loop rows and play rows in three batch transactions. A null
     * list throws in the loop and, like any database failure, reaches onError as an empty result.
     */
    private void saveMusicList(final List<MusicListInfoBean.MusicInfo> result) {
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    Delete.tables(TableLoopInfo.class);
                    List<TableLoopInfo> infoList = new ArrayList<>();
                    List<TablePlayList> playLists = new ArrayList<>();
                    TableLoopInfo bean;
                    TablePlayList tpl;
                    for (MusicListInfoBean.MusicInfo musicInfo : result) {
                        bean = new TableLoopInfo(musicInfo.getSerialNo());
                        infoList.add(bean);
                        tpl = new TablePlayList(musicInfo.getSerialNo());
                        tpl.addTime();
                        tpl.topTime();
                        playLists.add(tpl);
                    }
                    FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(MusicListInfoBean.MusicInfo.class)).addAll(result).build().execute(FlowManager.getWritableDatabase(DbCalnovo.class));
                    FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(TableLoopInfo.class)).addAll(infoList).build().execute(FlowManager.getWritableDatabase(DbCalnovo.class));
                    FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(TablePlayList.class)).addAll(playLists).build().execute(FlowManager.getWritableDatabase(DbCalnovo.class));
                    if (!e.isDisposed()) {
                        e.onNext(true);
                    }
                } catch (Exception ex) {
                    if (!e.isDisposed()) {
                        e.onError(ex);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            // Replaces the musicAdd command with an openPage command for the player page, e.g.
            // {"version":0,"function":"openPage","data":{...pageCode of PlayerFragment...}}.
            @Override
            public void onNext(Boolean aBoolean) {
                // 构建成功后到播放器动界面
                JSONObject open = new JSONObject();
                open.put("version", 0);
                open.put("function", "openPage");
                BaseOpenPage openPage = new OpenPage();
                openPage.setPageCode(ConstPage.classToPageCode(PlayerFragment.class));
                open.put("data", JSON.toJSON(openPage));
                notifyCallback(open.toJSONString());
            }

            @Override
            public void onError(Throwable e) {
                notifyEmptyResult();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * getIntValue yields 0 when "version" is absent, which is why 0 is accepted alongside 1. Any
     * parse failure, including a body that is not a JSON object, ends in an empty result;
     * non-musicAdd commands are forwarded unchanged.
     */
    protected void handleLaunchCommand(String data) {
        try {
            JSONObject object = JSON.parseObject(data);
            int version = object.getIntValue("version");
            String function = object.getString("function");
            // A route event is reported for every command, with a fixed default page code when
            // none is given.
            if (object.containsKey("jump_route")) {
                TrackReporter.reportEvent(TrackType.jump_route, object.getString("jump_route"));
            } else {
                TrackReporter.reportEvent(TrackType.jump_route, "{\"pageCode\":\"0001\"}");
            }
            if (object.containsKey("backCalnovoHome")) {
                MiStatController.getInstance().setBackCalnovoHome(object.getBoolean("backCalnovoHome"));
            }
            if (object.containsKey("backCalnovoNotice")) {
                MiStatController.getInstance().setBackCalnovoNotice(object.getBoolean("backCalnovoNotice"));
            }
            if ("musicAdd".equals(function)) {
                // 仅支持version为0（未传）或1，其他版本返回空结果
                if (version == 0 || version == 1) {
                    MusicAdd musicAdd = JSON.parseObject(object.getString("data"), MusicAdd.class);
                    // 根据musicAdd的内容在播放列表添加歌曲
                    loadMusicList(musicAdd.getTitle(), musicAdd.getId());
                } else {
                    notifyEmptyResult();
                }
            } else {
                notifyCallback(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyEmptyResult();
        }
    }


    /**
     * Wraps the stored decode mode and the current render mode in the same bean type the server
     * call returns, so zip can take either source.
     */
    private Observable<ModelDecodeBean> loadDecodeMode(final int decode) {
        return Observable.create((ObservableOnSubscribe<ModelDecodeBean>) e -> {
            ModelDecodeBean bean = new ModelDecodeBean();
            bean.decode = decode;
            bean.surfaceMode = AppUtils.getRender2(getHostContext());
            e.onNext(bean);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An empty message tells the host there is nothing to open.
     */
    private void notifyCallback(String message) {
        if (null != callback) {
            callback.onDataReady(message);
        }
    }

    /**
     * Shows the full count at once, then each 1 s tick shows advertDuration - tick; with 5 the
     * text reads 5, 5, 4, 3, 2, 1 and the video starts after about 5 s. A failure also moves on to
     * the video.
     */
    private void showAdCountdown(final String videoPath) {
        if (advertDuration <= 0) {
            playAdVideo(videoPath);
            return;
        }
        advertTime.setVisibility(!advertTimeVisible ? View.GONE : View.VISIBLE);
        advertTime.setText(getString(R.string.splash_advert_lefttime, String.valueOf(advertDuration)));
        Disposable disposable = Observable.interval(1, TimeUnit.SECONDS).
                take(advertDuration).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseSubscriber<Long>() {
            @Override
            public void onNext(Long value) {
                advertTime.setText(getString(R.string.splash_advert_lefttime, String.valueOf(advertDuration - value)));
            }

            @Override
            public void onComplete() {
                playAdVideo(videoPath);
            }

            @Override
            public void onError(ApiException e) {
                playAdVideo(videoPath);
            }
        });
        disposables.add(disposable);
    }

    ///////////////////////////开屏视频播放/////////////////////////////////////////////

    private void playAdVideo(final String videoPath) {
        // Without a cached video the splash ends right away; with one, completion or a player
        // error ends it through the listeners set below.
        if (hasLocalVideo) {
            advertTime.setVisibility(View.GONE);
            advertVideo.setVisibility(View.VISIBLE);
            advertVideo.setAspectRatio(3);
            advertVideo.setRender(1);
            advertVideo.setPlayer(1);
            advertVideo.setOnCompletionListener(this);
            advertVideo.setOnErrorListener(this);
            // Playback starts as soon as the player is prepared.
            advertVideo.setOnPreparedListener(IMediaPlayer::start);
            advertVideo.setVideoPath(videoPath);
        } else {
            jumpToNextPage();
        }
    }

    private void reportStartTime() {
        TrackReporter.reportEvent(TrackType.start_time, String.valueOf(TimeUtils.getInstance().getCurrentTime()));
        TrackReporter.startHeartbeat();
    }

    /**
     * Used when no allocation config is requested: mirrors the local mpush permission as 1 or 0
     * and sets no alloc address.
     */
    private Observable<AllocConfigBean> buildMpushConfig() {
        return Observable.create((ObservableOnSubscribe<AllocConfigBean>) e -> {
            AllocConfigBean configBean = new AllocConfigBean();
            configBean.setMpushEnabled(MiStatController.getInstance().isMpushAllowed() ? 1 : 0);
            e.onNext(configBean);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rebuilds the music index and initialises both SDKs off the main thread; an exception makes
     * the zip in initConfigs fail, which still continues through onComplete.
     */
    private Observable<Boolean> initSdkConfig() {
        return Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            try {
                resetDeviceState();
                MiStatController.getInstance().initMpushSdk(getHostContext());
                MiStatController.getInstance().initTrackSdk(getHostContext());
                e.onNext(true);
            } catch (Exception exc) {
                e.onError(exc);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("data")) {
            pendingData = args.getString("data");
        }
    }


    private void notifyEmptyResult() {
        notifyCallback("");
    }

    /**
     * The app flow starts only here, after loadData has shown the consent dialog or asked for
     * permissions.
     */
    @Override
    protected void notifyVisible() {
        super.notifyVisible();
        startAppFlow();
    }

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    /**
     * Any denial shows a notice and exits the app.
     */
    @Override
    protected void onPermissionsDenied(String[] permissionList, int[] retValues) {
        super.onPermissionsDenied(permissionList, retValues);
        DialogManager.getInstance().showMessage(getContext(), getString(R.string.hint_rights));
        AppUtils.exitApp(getHostContext());
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the splash cannot be left before the flow finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);

        // Forces render mode 1 first; initConfigs may later override it from preferences or the
        // server.
        setupDisplayMode();
        hideTestTip();
        // The dialog is only shown when the controller requires consent and the stored flag does
        // not equal the marker.
        if (MiStatController.getInstance().isPrivacyRequired(getHostContext()) &&
                !agreedValue.equals(PreferenceStore.getInstance().getString("PRIVACY_PROTOCOL_IS_AGREE", "false"))) {
            showPrivacyDialog();
        } else {
            requestPermissions2();
        }
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_splash;
    }

    /**
     * Falls back to the default loading image when the URL fails to load.
     */
    protected void loadLaunchImage(String url) {
        RequestOptions options = new RequestOptions().error(R.drawable.loading_back).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(url).apply(options).into(splashImage);
    }

    /**
     * Loads the launch page config, shows its picture or hides the test tip, and looks for the
     * video cached under the hash of its URL plus ".mp4". The finally block always starts the
     * countdown, so any error here still leads on to the next page.
     */
    protected void requestFocusIfNeeded() {
        String videoPath = null;
        try {
            cibnLayout.setVisibility(View.GONE);
            ConfigBean configBean = ConfigInfoUtil.Companion.getInstanceLazy().loadConfig(getContext());
            if (configBean != null) {
                if (StringUtils.isNotEmpty(configBean.launch_page.pictureAddress)) {
                    loadLaunchImage(configBean.launch_page.pictureAddress);
                } else {
                    hideTestTip();
                }
                String configDir = StorageUtils.getStorageDir(getContext(), "/CalnovoBox/config/");
                File videoFile = new File(configDir, HashUtils.hash(configBean.launch_page.videoAddress) + ".mp4");
                // Throws when showTime is not a number, leaving advertDuration at its previous
                // value.
                advertDuration = Integer.valueOf(configBean.launch_page.showTime);
                if (videoFile.exists()) {
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    try {
                        retr.setDataSource(videoFile.getAbsolutePath());
                        String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // A missing duration makes this throw before hasLocalVideo is set, so such
                        // a file is treated as absent.
                        int d = Integer.valueOf(duration) / 1000;
                        hasLocalVideo = true;
                        videoPath = videoFile.getAbsolutePath();
                    } finally {
                        retr.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showAdCountdown(videoPath);
        }
    }

    /**
     * Asks MainService to run its application-update action.
     */
    protected void startUpdateService() {
        if (getContext() == null) return;
        Intent intent = new Intent(getContext(), MainService.class);
        intent.setAction("ACTION_GET_CONFIGER");
        intent.putExtra("ACTION_GET_CONFIGER_TYPE", "ACTION_UPDATE_APPLICATION");
        getContext().startService(intent);
    }

    /**
     * Stored values are strings; a value in 1..3 is used locally, any other value means the server
     * decides. Example: stored decode "2" takes loadDecodeMode(2) and skips the unified branch,
     * while "0" asks the server and applies its decode only if it is 1, 2 or 3.
     */
    protected void initConfigs() {
        int decode = Integer.valueOf(PreferenceStore.getInstance().getString(Preference.USER_DECODE_MODE, "0"));
        int render = Integer.valueOf(PreferenceStore.getInstance().getString(Preference.USER_SURFACE_MODE, "0"));
        // zip emits only after all four sources have emitted one value each; an error in any of
        // them skips the combiner and goes to onError.
        Disposable disposable = Observable.zip(BoxApi.getInstance().getBootConfigObservable(), MiStatController.getInstance().isAllocConfigNeeded() ? BoxApi.getInstance().getAllocConfig() : buildMpushConfig(),
                decode > 0 && decode <= 3 ? loadDecodeMode(decode) : BoxApi.getInstance().getModelDecode(), initSdkConfig(), (bootConfigBean, allocConfigBean, modelDecodeBean, aBoolean) -> {
                    ConfigManager.getInstance().saveModelFunctions(bootConfigBean.getModelFunctions());
                    BootConfigUtil.Companion.getInstanceLazy().saveBootConfig(getHostContext(), bootConfigBean);
                    SongLimitManager.getInstance().setLimitConfig(bootConfigBean.getNumber_limit());

                    MiStatController.getInstance().setSupportLocal(bootConfigBean.getSupportLocal());
                    // An allocated mpush turns it on with the given address; otherwise an already
                    // enabled mpush stays on, else it is turned off.
                    if (allocConfigBean.getMpushEnabled() == 1) {
                        MiStatController.getInstance().setMpushEnabled(true);
                        MiStatController.getInstance().setDataUrl(allocConfigBean.getMpushAllocAddr());
                    } else if (MiStatController.getInstance().isMpushEnabled()) {
                        MiStatController.getInstance().setMpushEnabled(true);
                    } else {
                        MiStatController.getInstance().setMpushEnabled(false);
                    }
                    if (decode <= 0 || decode > 3) { // unified control
                        if (modelDecodeBean.decode > 0 && modelDecodeBean.decode < 4) {
                            if (modelDecodeBean.decode == 1 || modelDecodeBean.decode == 2 || modelDecodeBean.decode == 3) {
                                AppUtils.setPlayer(getHostContext(), modelDecodeBean.decode);
                            }
                        }
                    }
                    // A stored render in 1..3 wins over the server surface mode; if neither is in
                    // range the current render mode is kept.
                    if (render > 0 && render <= 3) {
                        AppUtils.setRender(getHostContext(), render);
                    } else if (modelDecodeBean.surfaceMode > 0 && modelDecodeBean.surfaceMode < 4) {
                        AppUtils.setRender(getHostContext(), modelDecodeBean.surfaceMode);
                    }
                    return aBoolean;
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                super.onNext(value);
            }

            // Also reached on error, so the splash never stalls on a failed config. It reloads the
            // saved boot config and writes the player and render modes now in use back to
            // preferences, so the next launch can take the local branch.
            @Override
            public void onComplete() {
                super.onComplete();
                BootConfigBean bootConfigBean = BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(getHostContext());
                MiStatController.getInstance().setSupportLocal(bootConfigBean.getSupportLocal());
                PreferenceStore.getInstance().putString(Preference.USER_DECODE_MODE, AppUtils.getPlayer2(getHostContext()) + "");
                PreferenceStore.getInstance().putString(Preference.USER_SURFACE_MODE, AppUtils.getRender2(getHostContext()) + "");
                startUpdateService();
                requestFocusIfNeeded();
            }

            @Override
            public void onError(ApiException e) {
                // Failure is treated like success, using whatever boot config was saved before.
                onComplete();
            }
        });
        disposables.add(disposable);
    }

    protected void hideTestTip() {
        testTip.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DataCallback) callback = (DataCallback) context;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        jumpToNextPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo.getInstance().updateLanguage(getContext());
        readArguments();
        // Clears the loop table on every creation, before any musicAdd command rebuilds it.
        Delete.tables(TableLoopInfo.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAdVideo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * 播放视频出现异常发出onError回调，开屏视频直接跳转到下一个界面。
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // A playback error ends the splash the same way as completion.
        jumpToNextPage();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (hasLocalVideo && advertVideo != null) {
                advertVideo.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored video is resumed; otherwise a jump that was dropped while paused is retried here.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (hasLocalVideo && advertVideo != null) {
                advertVideo.start();
            } else if (adSkipped) {
                jumpToNextPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setupDisplayMode() {
        AppUtils.setRender(getHostContext(), 1);
    }

    /**
     * Both permissions are requested every time; the flag only records whether either was missing
     * before the request.
     */
    protected void requestPermissions2() {
        // 检查文件读写和录音权限
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getHostContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getHostContext(), Manifest.permission.RECORD_AUDIO)) {
            permissionsGranted = false;
        }
        requestPermissionsIfNeeded(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
    }

    protected void startAppFlow() {
        try {
            // When permissions were missing at check time the app is restarted instead of
            // registering and loading configs.
            if (permissionsGranted) {
                DeviceInfo.getInstance().collectDeviceInfo(getHostContext());
                // 注册设备
                registerDevice();
                // 初始化Configs
                initConfigs();
            } else {
                AppUtils.restartApp(getHostContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void resetDeviceState() {
        AppUtils.rebuildMusicIndex(getContext());
    }

    /**
     * When another package's launch intent exists, the device-disabled page is opened with a
     * message and the normal flow stops.
     */
    protected void jumpToNextPage() {
        try {
            PackageManager pm = getHostContext().getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.calnovo.karaoke");
            if (intent != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("errorMessage", getString(R.string.disable_used_open_on_channel_device));
                openActivityWithBundle(DeviceDisableFragment.class, bundle);
                return;
            }
            // Set only when the jump is dropped while stopped, so it is then retried from
            // onResume, as long as no local video was found.
            adSkipped = paused;
            advertVideo.stopPlayback();
            if (paused) return;
            // Without launch data the host gets an empty result.
            if (StringUtils.isNotEmpty(pendingData)) {
                handleLaunchCommand(pendingData);
            } else {
                notifyEmptyResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start time is reported and the heartbeat started even when the context is gone; a missing
     * user session triggers a logout first.
     */
    protected void registerDevice() {
        reportStartTime();
        if (getContext() == null) return;
        if (UserSession.getInstance().getUser() == null) BoxApi.getInstance().logOut(null);
        Intent intent = new Intent(getContext(), MainService.class);
        intent.setAction("ACTION_REGISTER_DEVICE");
        getContext().startService(intent);
    }

    /**
     * Implemented by the host activity to receive the launch command JSON, or an empty string when
     * there is nothing to open.
     */
    public interface DataCallback {
        void onDataReady(String data);
    }
}
