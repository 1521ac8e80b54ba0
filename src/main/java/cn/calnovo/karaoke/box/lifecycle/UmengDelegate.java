/*
 * Connects analytics and push messaging to the player controller's lifecycle. initEngine sets up
 * the SDK from manifest meta-data and then starts polling registration every 30 s. On the first
 * successful registration, polling stops and the token is bound to the server together with the
 * device id, retried every 30 s until a request succeeds. stop cancels both loops through their
 * stored Disposables. Page start and end, start, create and destroy callbacks are forwarded to the
 * analytics and push agents.
 */
package cn.calnovo.karaoke.box.lifecycle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.service.UmengPushIntentService;
import cn.calnovo.karaoke.box.utils.DeviceInfo;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;

import lib.base.core.util.StringUtils;
import lib.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class UmengDelegate extends PlayerBaseController {
    /**
     * Disposable of the registration polling; cleared on successful registration and cancelled by
     * stop.
     */
    private Disposable registerDisposable;
    /**
     * Disposable of the token binding loop; replaced on each bind and cancelled on the first
     * success or by stop.
     */
    private Disposable bindDisposable;
    protected PushAgent pushAgent = null;

    private void registerDeviceToken() {
        // Ticks that arrive before initUmeng has created the agent do nothing.
        if (pushAgent == null) return;
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // The first success stops any further registration ticks.
                if (registerDisposable!=null) {
                    registerDisposable.dispose();
                    registerDisposable = null;
                }

                Logger.log("umengDeviceToken:" + deviceToken);
                // Without a device id, the token is only logged. Polling was already disposed
                // above, so no later attempt to bind follows.
                if (StringUtils.isNotEmpty(DeviceInfo.getInstance().getDeviceId())) {
                    // Fall back to the agent's registration id when the callback token is empty
                    bindDeviceToken(!StringUtils.isNotEmpty(deviceToken)?pushAgent.getRegistrationId():deviceToken, DeviceInfo.getInstance().getDeviceId());
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.log("umengDeviceFailure:" + s+":"+s1);
            }
        });
    }
    private void bindDeviceToken(String token,String deviceKey) {
        // Any earlier binding loop is cancelled first, so only the latest token and device pair is
        // retried.
        EasyHttp.cancelSubscription(bindDisposable);
        // Ticks at 5 s, 35 s, 65 s and so on, each sending one bind request. take(3) counts
        // successful responses, not ticks, and onNext cancels after the first one, so requests
        // repeat every 30 s until one succeeds or stop runs.
        bindDisposable = Observable.interval(5,30,TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(Long aLong) throws Exception {
                return Observable.wrap(BoxApi.getInstance().bindDeviceToken(token,deviceKey)).onErrorResumeNext(Observable.<String>empty());
            }
        }).take(3).observeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribeWith(new BaseSubscriber<String>() {

            @Override
            public void onNext(String o) {
                super.onNext(o);

                Logger.log("bindDeviceToken:succed");
                // The first successful response cancels the remaining ticks. An error from any
                // request is dropped, so the remaining attempts still follow.
                EasyHttp.cancelSubscription(bindDisposable);
            }

            @Override
            public void onError(ApiException e) {
                Logger.log("bindDeviceToken:error");

            }
        });

    }

    private String getUmengAppKey(Context context) {
        try {
            // Reads the manifest meta-data. Any exception, such as a missing meta-data bundle,
            // gives an empty string, while a bundle without the key gives null; the other two
            // getters behave the same way.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appKey = appInfo.metaData.getString("UMENG_APPKEY");
            return appKey;
        } catch (Exception e) {
            return "";
        }
    }

    private String getUmengMessageSecret(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appKey = appInfo.metaData.getString("UMENG_MESSAGE_SECRET");
            return appKey;
        } catch (Exception e) {
            return "";
        }
    }

    private String getUmengChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String appKey = appInfo.metaData.getString("UMENG_CHANNEL");
            return appKey;
        } catch (Exception e) {
            return "";
        }
    }

    private void initUmeng(Context applicationContext) {
        pushAgent = PushAgent.getInstance(applicationContext);
        PushAgent.DEBUG = false;
        pushAgent.setPushCheck(false);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
        // The key, channel and message secret all come from those getters, so any of them may be
        // empty or null when absent from the manifest.
        UMConfigure.init(applicationContext, getUmengAppKey(applicationContext), getUmengChannel(applicationContext),
                UMConfigure.DEVICE_TYPE_BOX, getUmengMessageSecret(applicationContext));

        pushAgent.setEnableForground(applicationContext, true);
        pushAgent.setPushIntentServiceClass(UmengPushIntentService.class);
    }

    @Override
    public void initEngine(Context context) {
        super.initEngine(context);
        // initUmeng must run before scheduling, because registerDeviceToken skips every tick while
        // pushAgent is null.
        initUmeng(context);
        scheduleDeviceTokenRegistration();
    }

    @Override
    public void onPageEnd(Context context, Class clazz) {
        super.onPageEnd(context, clazz);
        MobclickAgent.onPageEnd(clazz.getSimpleName());
    }

    @Override
    public void onPageStart(Context context, Class clazz) {
        super.onPageStart(context, clazz);
        MobclickAgent.onPageStart(clazz.getSimpleName());
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Fetches the agent through PushAgent.getInstance rather than the pushAgent field, so this
        // call does not depend on initUmeng having run.
        PushAgent.getInstance(context).onAppStart();
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        // Analytics sessions map destroy to MobclickAgent.onPause and start to onResume.
        MobclickAgent.onPause(context);
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
        MobclickAgent.onResume(context);
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Ends the pending token registration and binding, on exit.
     */
    public void stop() {
        EasyHttp.cancelSubscription(registerDisposable);
        EasyHttp.cancelSubscription(bindDisposable);
    }

    public void scheduleDeviceTokenRegistration() {
        // Any running poll is disposed first, so a second call does not leave two polls running.
        if (registerDisposable != null) {
            registerDisposable.dispose();
            registerDisposable = null;
        }
        // Ticks at 0, 30 and so on up to 270 s, giving at most 10 register calls; onSuccess ends
        // it early by disposing the stored Disposable.
        Observable.interval(0,30, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).take(10).unsubscribeOn(Schedulers.io()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Storing the Disposable here is what lets onSuccess and stop end the polling.
                registerDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                registerDeviceToken();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
