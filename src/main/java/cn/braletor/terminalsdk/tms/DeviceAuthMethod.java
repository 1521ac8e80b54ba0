/*
 * Registers this device with a remote endpoint and hands the resulting app id and terminal id to a
 * caller. deviceAuth() serializes device details to JSON and sends them asynchronously through
 * HttpRequest, and DeviceAuthResponseListener handles the reply. deviceAuth(callback) answers at
 * once from the static CibnBase ids when both are set. Otherwise it starts a request unless
 * authInProgress shows one is already pending. After a successful reply the listener sends message
 * 0x65 to the main-thread handler, which calls postPrameter and schedules a retry ten seconds
 * later if either id is still null.
 */
package cn.braletor.terminalsdk.tms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.braletor.terminalsdk.base.BaseUrl;
import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.config.SystemConfig;
import cn.braletor.terminalsdk.base.jni.HttpRequest;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.base.utils.Util;
import cn.braletor.terminalsdk.bean.DeviceAuthenBean;
import cn.braletor.terminalsdk.bean.DeviceAuthenFatherBean;

import com.alibaba.fastjson.JSON;

public class DeviceAuthMethod {
    /**
     * Tagged with the CibnBase class name, and the listener logs under this same tag.
     */
    final static String TAG = CibnBase.class.getSimpleName();

    private static DeviceAuthMethod instance = null;

    /**
     * Set when a request is sent and cleared by the listener on every outcome, so only one request
     * is pending at a time.
     */
    boolean authInProgress = false;

    public interface DeviceAuthCallback {
        void authSuccess(String appId, String termID);

        void authError(String error);
    }

    DeviceAuthCallback callback;


    /**
     * Created lazily on the first call and reused afterwards, so the callback and flag below are
     * shared by all callers.
     */
    public static DeviceAuthMethod getInstance() {
        if (instance == null) {
            instance = new DeviceAuthMethod();
        }
        return instance;
    }

    public void deviceAuth() {
        // Raised before sending, so a deviceAuth(callback) call made while the reply is pending
        // stores its callback but sends nothing new.
        authInProgress = true;
        DeviceAuthenFatherBean deviceInfo = new DeviceAuthenFatherBean();
        deviceInfo.setData(new DeviceAuthenBean(SystemConfig.getContext()));
        String jsonString = JSON.toJSONString(deviceInfo);
        Lg.d(TAG, "comcaUserAmsRegister---->>>>" + jsonString);
        // 执行
        HttpRequest.getInstance().excute("comcaUserAmsRegister", BaseUrl.utermUrl, jsonString, new DeviceAuthResponseListener(this));
    }

    /**
     * The callback is stored even when it is null. A null callback then returns without a request,
     * and the listener skips its notifications.
     */
    public void deviceAuth(DeviceAuthCallback callback) {
        this.callback = callback;
        if (callback == null){
            return;
        }
        if (CibnBase.cibnAppId != null && CibnBase.cibnTermId != null) {
            callback.authSuccess(CibnBase.cibnAppId, CibnBase.cibnTermId);
        }else {
            if (!authInProgress){
                deviceAuth();
            }
        }
    }

    /**
     * Reruns deviceAuth(callback) with whatever callback is stored when it fires.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            deviceAuth(callback);
        }
    };
    /**
     * Must equal the 0x65 the listener passes to sendEmptyMessage, or the switch below never
     * matches.
     */
    private final int messageWhat = 0x65;

    /**
     * Bound to the main looper, so the handler and the delayed retry both run on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case messageWhat:
                    if (CibnBase.cibnAppId == null || CibnBase.cibnTermId == null) {
                        postPrameter();
                        Lg.e(TAG, "comcaUserAmsRegister onSuccess --> cibnAppId cibnTermId is null !!!");
                        deviceAuthRun();
                    }
                    break;
            }
            return false;
        }
    });

    public static void postPrameter(){
        //查询安装程序列表
        Util.reportInstalledAppInfo(SystemConfig.getContext());
        //获取apk权限信息
        Util.reportAppPermission(SystemConfig.getContext());
    }

    public void deviceAuthRun() {
        // Removing first keeps at most one retry pending, and the delay restarts at 10000 ms on
        // each call.
        mHandler.removeCallbacks(retryTask);
        mHandler.postDelayed(retryTask, 10000);
    }


}
