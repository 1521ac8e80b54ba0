/*
 * Runs as a sticky background service that turns action intents into network jobs: a device
 * registration heartbeat, config, user info, boot config, OSS credentials, network polling and
 * cache cleanup. The first successful device registration fans out into config, user, dongle and
 * CDN/push fetches, and a successful user fetch then triggers boot config and an upload of locally
 * stored collections. Most repeating or in-flight jobs are held in their own Disposable field.
 * That field is cancelled before the job restarts and again in onDestroy. Results reach the rest
 * of the app as EventBus events and as writes to singletons and PreferenceStore. NetworkInfoExt
 * keeps the last network snapshot, so a network event is posted on the first check and afterwards
 * only when something changes.
 */
package cn.calnovo.karaoke.box.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.downloader.FileDownloader;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.dao.TableMusicCollection;
import cn.calnovo.karaoke.box.model.dongle.BeanDongleInfo;
import cn.calnovo.karaoke.box.model.event.EventConfig;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventNetwork;
import cn.calnovo.karaoke.box.model.event.EventStateChange;
import cn.calnovo.karaoke.box.model.event.EventUserInfo;
import cn.calnovo.karaoke.box.model.lang.BeanOssAccess;
import cn.calnovo.karaoke.box.model.net.BootConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigBean;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.model.net.UserBean;
import cn.calnovo.karaoke.box.model.net.post.PostMusicCollect;
import cn.calnovo.karaoke.box.receiver.SystemRecevier;
import cn.calnovo.karaoke.box.rx.RetryWithDelay;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.utils.CacheCleaner;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.SongLimitManager;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.karaoke.box.utils.UserSession;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.karaoke.box.utils.usb.DongleScanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import lib.cloud.core.oss.OssClient;
import lib.base.core.util.HashUtils;
import common.base.core.util.NetworkUtils;
import lib.base.android.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainService extends Service {
    /**
     * Last snapshot taken by checkNetworkState; it stays null until the first check, which makes
     * that first check always broadcast.
     */
    private NetworkInfoExt networkInfo;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    private SystemRecevier systemReceiver;
    /**
     * Each job handle below is cancelled by its starter before being replaced, so a new request
     * for the same job drops the previous one instead of running alongside it.
     */
    private Disposable configDisposable;
    private Disposable collectionDisposable;
    private Disposable userDisposable;
    private Disposable bootConfigDisposable;
    private Disposable ossDisposable;
    private Disposable dongleDisposable;
    /**
     * Repeating registration request; it is cancelled on the first successful response.
     */
    private Disposable heartbeatDisposable;
    /**
     * One-shot delayed network check; checkNetworkState creates a new one each time it runs, which
     * forms the polling loop.
     */
    private Disposable networkDisposable;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder to hand out.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (systemReceiver != null) {
            unregisterReceiver(systemReceiver);
        }
        // Stops the self-rescheduling network check and pending requests so nothing outlives the service.
        cancelNetworkCheck();
        EasyHttp.cancelSubscription(ossDisposable);
        EasyHttp.cancelSubscription(heartbeatDisposable);
        EasyHttp.cancelSubscription(configDisposable);
        EasyHttp.cancelSubscription(userDisposable);
        EasyHttp.cancelSubscription(bootConfigDisposable);
        EasyHttp.cancelSubscription(dongleDisposable);
        EasyHttp.cancelSubscription(collectionDisposable);
    }

    /**
     * Each recognised action starts or stops one job; unknown actions are ignored and the service
     * stays alive.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a START_STICKY service after killing
        // it; there is no job to run then.
        if (intent == null) {
            return START_STICKY;
        }
        // Any exception thrown while starting a job is printed and swallowed, so the service still
        // returns START_STICKY.
        try {
            String action = intent.getAction();
            if (action == null) {
                return START_STICKY;
            }
            switch (action) {
                case "ACTION_GETALIOSS_TOKEN":
                    fetchOssToken();
                    break;
                case "ACTION_REGISTER_DEVICE":
                    registerDevice();
                    break;
                case "ACTION_GET_BOOT_CONFIG":
                    fetchBootConfig();
                    break;
                // Without stored account info the user is fetched directly. With it, the account
                // attributes are uploaded first and the fetch follows whether the upload succeeds
                // or fails. The extra string travels along as the tag in EventUserInfo events.
                case "ACTION_GETUSER":
                    if (!MiStatController.getInstance().hasAccountInfo()) {
                        fetchUserInfo(intent.getStringExtra("extra"));
                    } else {
                        uploadUserInfo(intent.getStringExtra("extra"));
                    }
                    break;
                case "ACTION_GET_CONFIGER":
                    // The type extra becomes the tag carried by every EventConfig posted for this
                    // request, which is how listeners tell requests apart.
                    fetchConfig(intent.getStringExtra("ACTION_GET_CONFIGER_TYPE"), intent.getBooleanExtra("ACTION_UPDATE_SILENCE", true));
                    break;
                case "ACTION_CHECK_CACHE":
                    CacheCleaner.scheduleCleanup(this);
                    break;
                case "ACTION_CHECK_NETWORK":
                    // A zero delay runs the check at once; the check then schedules the next one
                    // itself.
                    scheduleNetworkCheck(0);
                    break;
                case "ACTION_NETWORK_NONE":
                    // Drops the pending check and re-evaluates immediately; checkNetworkState
                    // reschedules, so polling carries on afterwards.
                    cancelNetworkCheck();
                    checkNetworkState(false);
                    break;
                case "ACTION_CHECK_NETWORK_CANCEL":
                    // Stops polling until a later ACTION_CHECK_NETWORK or ACTION_NETWORK_NONE
                    // starts it again.
                    cancelNetworkCheck();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Only the two listed channel values start AuthService; it is called once per successful
     * device registration.
     */
    private void startAuthService() {
        if (DeviceInfo.getInstance().getChannel().equals("lt_official") || DeviceInfo.getInstance().getChannel().equals("online_lt_official")) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(getPackageName(), "cn.calnovo.karaoke.box.service.AuthService");
            intent.setComponent(componentName);
            startService(intent);
        }
    }

    /**
     * interval(delay, 60000).take(1) fires a single tick after delay ms, so the 60000 period is
     * never reached. The tick is mapped to one emission that is handled on the main thread in
     * checkNetworkState. That method calls back here with the next delay.
     */
    private void scheduleNetworkCheck(long delay) {
        // Keeps at most one pending check, so repeated requests do not stack up parallel polling
        // loops.
        cancelNetworkCheck();
        networkDisposable = Observable.interval(delay, 60000, TimeUnit.MILLISECONDS).take(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Long aLong) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                if (!e.isDisposed()) {
                                    e.onNext(false);
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Availability is read again inside checkNetworkState rather than taken
                        // from this value.
                        checkNetworkState(aBoolean != null && aBoolean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error still runs a check, so the polling loop is rescheduled instead
                        // of stopping.
                        checkNetworkState(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Disposing an already disposed RxJava handle is harmless, so the field is not cleared
     * afterwards.
     */
    private void cancelNetworkCheck() {
        if (networkDisposable != null) {
            networkDisposable.dispose();
        }
    }

    /**
     * Only runs for a user with a uuid and when the local table has rows. All rows are sent in one
     * blocking request on an IO thread, and the table is cleared when a response body arrives.
     */
    private void syncMusicCollections(final UserBean user) {
        if (user != null && !TextUtils.isEmpty(user.uuid)) {
            if (MusicDao.countCollections() > 0) {
                // A previous upload still in flight is cancelled so the same rows are not sent
                // twice at once.
                if (collectionDisposable != null && !collectionDisposable.isDisposed()) {
                    collectionDisposable.dispose();
                }
                collectionDisposable = Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        List<TableMusicCollection> musicCollections = MusicDao.getCollections();
                        // The table can be emptied between the count and this read; the resulting
                        // error ends the stream in the empty onError.
                        if (musicCollections.isEmpty()) {
                            e.onError(new NullPointerException("data is empty"));
                        } else {
                            List<PostMusicCollect.MusicCollect> collects = new ArrayList<>();
                            for (TableMusicCollection tableMusicCollection : musicCollections) {
                                // Each row is sent as its serial number plus its update time in
                                // epoch milliseconds.
                                collects.add(new PostMusicCollect.MusicCollect(tableMusicCollection.serialNo, tableMusicCollection.updateTime.getTime()));
                            }
                            Call<String> call = BoxApi.getInstance().uploadSerialNos(collects, 1, user.uuid);
                            // RxJava routes a null body from this emitter to onError, so the local
                            // table is kept when the server returns no body.
                            e.onNext(call.execute().body());
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<String>() {
                            @Override
                            public void onNext(String s) {
                                Log.i("AQWA", s);
                                // Clearing happens only after a response, so collections survive a
                                // failed or cancelled upload.
                                MusicDao.clearCollection();
                            }

                            @Override
                            public void onError(Throwable t) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    /**
     * Posts code 16 on start and 17 on completion, following the code table documented on
     * fetchConfig. On success it posts 20 and stores the user, or posts 19 when the body is null.
     * It posts 18 on error. The action tag is null when the call comes from device registration.
     */
    private void fetchUserInfo(final String action) {
        EasyHttp.cancelSubscription(userDisposable);
        userDisposable = BoxApi.getInstance().getUserInfo(new ErrorEventCallBack<UserBean>() {
            @Override
            public void onStart() {
                super.onStart();
                EventBus.getDefault().post(new EventUserInfo(16, action));
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                EventBus.getDefault().post(new EventUserInfo(17, action));
            }

            @Override
            public void onSuccess(UserBean res) {
                if (res != null) {
                    SongLimitManager.getInstance().setLimitConfig(res.number_limit);
                    UserSession.getInstance().setUser(res);
                    // A value of 1 adds a key-function event 38 before the usual success and VIP
                    // events.
                    if (res.isFreeActivation == 1) {
                        EventBus.getDefault().post(new EventKeyFunction(38));
                    }
                    EventBus.getDefault().post(new EventUserInfo(20, action));
                    EventBus.getDefault().post(new EventStateChange(EventStateChange.State.VIP));
                    // Collections stored while offline are uploaded once a user with a uuid is
                    // known.
                    syncMusicCollections(res);
                } else {
                    EventBus.getDefault().post(new EventUserInfo(19, action));
                }
                // Boot config is refreshed after every successful response, even an empty one, but
                // not after an error.
                fetchBootConfig();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                EventBus.getDefault().post(new EventUserInfo(18, action));
            }
        });
    }

    /**
     * code 16 开始 17 结束（返回数据后） 18 错误（连接失败，或数据异常） 20 成功  19  值为空 （失败）
     */
    private void fetchConfig(final String action, final boolean isSilence) {
        // Cancelling first means a newer config request replaces an older one; only the newer
        // request's events follow.
        EasyHttp.cancelSubscription(configDisposable);
        configDisposable = BoxApi.getInstance().getConfig(new ErrorEventCallBack<ConfigBean>() {
            @Override
            public void onStart() {
                super.onStart();
                EventBus.getDefault().post(new EventConfig(action, 16));
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                EventBus.getDefault().post(new EventConfig(action, 17));
            }

            @Override
            public void onSuccess(ConfigBean res) {
                // Starts at 19 (empty body) and becomes 20 only after the four saves above it
                // succeed. For example, an exception during the video check still reports 20,
                // while one thrown by setLimitCacheSize leaves 19.
                int code = 19;
                try {
                    if (res != null) {
                        MusicFileManager.getInstance().setLimitCacheSize(res.cacheSize);
                        TimeUtils.getInstance().setServerTime(res.currentTime);
                        ConfigInfoUtil.Companion.getInstanceLazy().saveConfig(MainService.this, res);
                        SongLimitManager.getInstance().setLimitConfig(res.number_limit);
                        code = 20;
                        if (!TextUtils.isEmpty(res.launch_page.videoAddress)) {
                            String localPath = StorageUtils.getPath(MainService.this, "/CalnovoBox/config/");
                            // The file name is the MD5 of the video URL, so a new URL maps to a
                            // new file and an unchanged URL reuses the cached one.
                            File video = new File(localPath, HashUtils.md5(res.launch_page.videoAddress) + ".mp4");
                            if (!video.getParentFile().exists()) {
                                video.getParentFile().mkdirs();
                            }
                            boolean videoRequestDownload = true;
                            // An existing file is kept only if its content MD5 matches the server
                            // value. Otherwise it is deleted and downloaded again.
                            if (video.exists()) {
                                String localVideoMd5 = HashUtils.fileMd5(video.getAbsolutePath());
                                if (localVideoMd5.equals(res.launch_page.videoFileMD5)) {
                                    videoRequestDownload = false;
                                } else {
                                    video.delete();
                                }
                            }
                            if (videoRequestDownload) {
                                FileDownloader.getInstance().startDownload(res.launch_page.videoAddress, video.getAbsolutePath(), res.launch_page.videoAddress);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when saving failed, so every successful response produces exactly
                    // one result event. The update check runs only for the
                    // ACTION_UPDATE_APPLICATION tag, and a failure there leaves isNewApplication
                    // false.
                    boolean isNewApplication = false;
                    try {
                        if ("ACTION_UPDATE_APPLICATION".equals(action)) {
                            isNewApplication = AppUtils.checkUpdate(MainService.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new EventConfig(action, code, isNewApplication));
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // On error no result code comes from onSuccess; 18 is the only outcome code
                // listeners receive.
                EventBus.getDefault().post(new EventConfig(action, 18));
            }
        });
    }

    /**
     * Compares the active network and availability with the last snapshot and broadcasts through
     * App and EventBus when something changed or no snapshot existed. It then schedules the next
     * check: 180000 ms (3 min) while available, 60000 ms (1 min) while not. If the
     * ConnectivityManager is null, nothing is broadcast and the old snapshot is kept.
     */
    private void checkNetworkState(boolean state) {
        boolean isAvailable = NetworkUtils.isNetworkAvailable(getBaseContext());
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean update = false;
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // For example, switching from Wi-Fi to Ethernet changes the type, so update becomes
            // true even though availability stays true.
            update = networkInfo == null || networkInfo.isChanged(info, isAvailable);
            networkInfo = new NetworkInfoExt(info, isAvailable);
        }
        if (update) {
            App.getInstance().setNetworkInfo(networkInfo);
            EventBus.getDefault().post(new EventNetwork(networkInfo));
        }
        // Always reschedules, so polling continues until cancelNetworkCheck is called.
        scheduleNetworkCheck(isAvailable ? 180000 : 60000);
    }

    /**
     * Only non-empty attributes are added; an empty map is still sent.
     */
    private void uploadUserInfo(final String action) {
        Map<String, String> attrs = new HashMap<>();
        String nickammer = MiStatController.getInstance().getNickname();
        if (!TextUtils.isEmpty(nickammer)) {
            attrs.put("nickname", nickammer);
        }
        String phone = MiStatController.getInstance().getPhoneNumber();
        if (!TextUtils.isEmpty(phone)) {
            attrs.put("phoneNumber", phone);
        }
        String mail = MiStatController.getInstance().getMail();
        if (!TextUtils.isEmpty(mail)) {
            attrs.put("mail", mail);
        }
        String huan = MiStatController.getInstance().getHuanId();
        if (!TextUtils.isEmpty(huan)) {
            attrs.put("huanId", huan);
        }
        String portrait = MiStatController.getInstance().getPortrait();
        if (!TextUtils.isEmpty(portrait)) {
            attrs.put("portrait", portrait);
        }

        // The user fetch runs on both success and error, so the caller's action tag always
        // receives user events.
        BoxApi.getInstance().registerAccount(attrs, new ErrorEventCallBack<CacheResult<String>>() {
            @Override
            public void onSuccess(CacheResult<String> data) {
                fetchUserInfo(action);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                fetchUserInfo(action);
            }
        });
    }

    /**
     * Requests credentials at once and then every 30 minutes. Failed streams are resubscribed
     * through RetryWithDelay, and each new token reinitialises the shared OSS client.
     */
    private void fetchOssToken() {
        EasyHttp.cancelSubscription(ossDisposable);
        ossDisposable = Observable.interval(0, 30, TimeUnit.MINUTES)
                .flatMap(new Function<Long, ObservableSource<BeanOssAccess>>() {
                    @Override
                    public ObservableSource<BeanOssAccess> apply(Long aLong) throws Exception {
                        return BoxApi.getInstance().getOssAccess();
                    }
                })
                .retryWhen(new RetryWithDelay(-1, 1800))
                .subscribeOn(Schedulers.io())
                .subscribeWith(new BaseSubscriber<BeanOssAccess>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onNext(BeanOssAccess beanOssAccess) {
                        super.onNext(beanOssAccess);
                        try {
                            // The client configuration is the same on every refresh; only the
                            // credentials, endpoint, expiry and bucket come from the response.
                            ClientConfiguration conf = new ClientConfiguration();
                            conf.setConnectionTimeout(15 * 1000); // 连接超时
                            conf.setSocketTimeout(30 * 1000); // socket超时
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数
                            conf.setMaxErrorRetry(1); // 失败后最大重试次数
                            OssClient.getInstance().init(beanOssAccess.AccessKeyId,
                                    beanOssAccess.AccessKeySecret,
                                    beanOssAccess.SecurityToken,
                                    beanOssAccess.endpoint,
                                    beanOssAccess.Expiration,
                                    beanOssAccess.bucketName,
                                    conf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Stores the boot config and pushes its supportLocal flag into MiStatController; it is called
     * by its own action and after each successful user fetch.
     */
    private void fetchBootConfig() {
        EasyHttp.cancelSubscription(bootConfigDisposable);
        bootConfigDisposable = BoxApi.getInstance().getBootConfig(new ErrorEventCallBack<BootConfigBean>() {
            @Override
            public void onSuccess(BootConfigBean beanBootConfig) {
                BootConfigUtil.Companion.getInstanceLazy().saveBootConfig(MainService.this, beanBootConfig);
                MiStatController.getInstance().setSupportLocal(beanBootConfig.getSupportLocal());
            }
        });
    }

    /**
     * Stores the response as JSON under CDN_PUSH_INFO for later readers.
     */
    private void fetchCdnPushInfo() {
        BoxApi.getInstance().getCdnAndPushAvailable(new ErrorEventCallBack<ConfigCDNPushBean>() {
            @Override
            public void onSuccess(ConfigCDNPushBean configCDNPushBean) {
                PreferenceStore.getInstance().putString(Preference.CDN_PUSH_INFO, JSON.toJSONString(configCDNPushBean));
            }
        });
    }

    private void fetchDongleInfo() {
        EasyHttp.cancelSubscription(dongleDisposable);
        dongleDisposable = BoxApi.getInstance().getDongleList(new ErrorEventCallBack<List<BeanDongleInfo>>() {
            @Override
            public void onSuccess(List<BeanDongleInfo> beanDongleList) {
                if (beanDongleList != null && beanDongleList.size() > 0) {     //列表非空时保存起来，否则删除
                    PreferenceStore.getInstance().putString(Preference.DONGLE_INFO, JSON.toJSONString(beanDongleList));
                } else {
                    PreferenceStore.getInstance().remove(Preference.DONGLE_INFO);
                }
            }

            // Scanning starts after completion or after an error, so dongle scanning begins
            // whether or not the list was fetched.
            @Override
            public void onCompleted() {
                super.onCompleted();
                DongleScanner.getInstance().startScan(MainService.this);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                DongleScanner.getInstance().startScan(MainService.this);
            }
        });
    }

    /**
     * Sends a registration request every 20 seconds, starting immediately, until the first
     * response arrives. That response stops the heartbeat and starts the dependent fetches.
     */
    private void registerDevice() {
        EasyHttp.cancelSubscription(heartbeatDisposable);
        heartbeatDisposable = Observable.interval(0, 20, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Long s) throws Exception {
                        // Turning a failed attempt into an empty stream keeps the interval alive,
                        // so the next tick simply retries.
                        return Observable.wrap(BoxApi.getInstance().registerDevice(
                                DeviceInfo.getInstance().getRomVersion(),
                                DeviceInfo.getInstance().getAppVersionCode()
                        )).onErrorResumeNext(Observable.<String>empty());
                    }
                })
                .subscribeWith(new BaseSubscriber<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onNext(String o) {
                        super.onNext(o);
                        // Cancelled before the fan-out, so the follow-up fetches run once per
                        // registerDevice call rather than on every tick.
                        EasyHttp.cancelSubscription(heartbeatDisposable);
                        // The literal tag is the one carried by the EventConfig events for this
                        // startup fetch.
                        fetchConfig("ACTION_GET_CONFIGER_TYPE", true);
                        if (!MiStatController.getInstance().hasAccountInfo()) {
                            fetchUserInfo(null);
                        } else {
                            uploadUserInfo(null);
                        }
                        fetchDongleInfo();
                        fetchCdnPushInfo();
                        startAuthService();
                        MiStatController.getInstance().scheduleDeviceTokenRegistration();
                        BoxApi.getInstance().saveCdnAndPushPlayType(2);
                    }
                });
    }

    /**
     * ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why these
     * actions are registered here rather than in the manifest.
     */
    private void registerReceivers() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_TIME_TICK);
        intent.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intent.addAction(Intent.ACTION_SCREEN_ON);
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        intent.addAction(Intent.ACTION_POWER_CONNECTED);
        intent.addAction(Intent.ACTION_POWER_DISCONNECTED);
        systemReceiver = new SystemRecevier();
        registerReceiver(systemReceiver, intent);
    }

    /**
     * Pairs the active NetworkInfo, which may be null when there is no active network, with the
     * availability flag. The pair is stored on App and carried by EventNetwork.
     */
    public static class NetworkInfoExt implements Serializable {
        private NetworkInfo info;
        private boolean available;

        public NetworkInfoExt(NetworkInfo info, boolean available) {
            this.info = info;
            this.available = available;
        }

        public NetworkInfo getInfo() {
            return info;
        }

        public boolean isAvailable() {
            return available;
        }

        /**
         * Availability differences win first. Two null infos count as unchanged, and exactly one
         * null counts as changed. Otherwise type, subtype and extra info are compared. For
         * example, the same Wi-Fi network with a different extra info (such as another SSID
         * string) reports a change.
         */
        public boolean isChanged(NetworkInfo info, boolean available) {
            if (this.available != available) {
                return true;
            }
            if (info == null && this.info == null) {
                return false;
            }
            if (info == null && this.info != null) {
                return true;
            }
            if (info != null && this.info == null) {
                return true;
            }
            // Both infos are non-null here because every null combination returned above.
            boolean extraChanged = !TextUtils.equals(this.info.getExtraInfo(), info.getExtraInfo());
            boolean typeChanged = this.info.getType() != info.getType() || !TextUtils.equals(this.info.getTypeName(), info.getTypeName());
            boolean subTypeChanged = this.info.getSubtype() != info.getSubtype() || !TextUtils.equals(this.info.getSubtypeName(), info.getSubtypeName());
            return extraChanged || typeChanged || subTypeChanged;
        }

        @Override
        public String toString() {
            return "NetworkInfoExt{" +
                    "info=" + info +
                    ", available=" + available +
                    '}';
        }
    }
}
