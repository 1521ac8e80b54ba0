/*
 * Runs the AMS authentication sequence and reports one result to a registered listener.
 * initAmsAuth stores the context and listener, then starts device authentication; that success
 * posts a message that calls amsAuth, whose HTTP response distinguishAuthCode parses into a result
 * bean. Each outcome is posted as a numbered message to mHandler on the main looper, where
 * AmsMessageCallback checks channel and version, may show the error window through judgeLevel, and
 * calls the listener. The listener lives in hashMap under keyName and is removed after it is
 * called; the static Constant.showFirstLevel carries level-1 state from one result to the next.
 */
package cn.braletor.terminalsdk.ams;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.braletor.terminalsdk.ams.wigdets.AmsShowErrorWindow;
import cn.braletor.terminalsdk.base.BaseUrl;
import cn.braletor.terminalsdk.base.ChnnelCibn;
import cn.braletor.terminalsdk.base.config.Constant;
import cn.braletor.terminalsdk.base.jni.HttpRequest;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.bean.AmsAuthResultBean;
import cn.braletor.terminalsdk.tms.DeviceAuthMethod;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AmsClient {

    static final String TAG = AmsClient.class.getSimpleName();

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static AmsClient amsClient;

    /**
     * Key for the pending listener in hashMap; every listener lookup goes through it, and the
     * alternate key value makes distinguishAuthCode skip the code checks.
     */
    String keyName = "amsAuthKey_cibn";//默认session key
    private Context context;

    HashMap hashMap = new HashMap();

    /**
     * These codes are matched as literal numbers in AmsMessageCallback and AmsDeviceAuthCallback,
     * so a changed value must be changed there too.
     */
    private final int RSEQUEST_SUCCESS = 2000; // 请求结果成功
    private final int RSEQUEST_FAILE = 2001;  //需校验渠道、版本和等级
    private final int RSEQUEST_SUCCESS_START = 2002; //设备认证成功之后
    private final int RSEQUEST_ERROR = 1000;
    private final int RSEQUEST_ISSHOW = 1001;//请求唤醒是否显示dialog


    public static AmsClient getInstance() {
        if (amsClient == null) {
            synchronized (AmsClient.class) {
                if (amsClient == null) {
                    amsClient = new AmsClient();
                }
            }
        }
        return amsClient;
    }

    /**
     * Bound to the main looper, so parsing may run on the HTTP callback thread while message
     * handling, listener calls and window work run on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new AmsMessageCallback(this));

    /**
     * Chooses the error-window behaviour by level. Level 1 shows a closable window once; if the
     * next result is level 1 again the flag is still set, so success is reported at once and the
     * flag stays true. Levels 2 and 3 show the window with no close listener, so no result reaches
     * the listener from here. Any other level shows a closable window that reports success when it
     * is closed.
     */
    void judgeLevel(AmsAuthResultBean resultBean) {
        Log.d(TAG, "judgeLevel ---->" + resultBean.getCode() + resultBean.getMessage());
        switch (resultBean.getLevel()) {
            default:
                Constant.showFirstLevel = false;
                AmsShowErrorWindow.getInstance().init(context, resultBean, true);
                AmsShowErrorWindow.getInstance().closeShield(new AmsLevelDefaultShieldListener(this, resultBean));
                break;

            case 1:
                if (Constant.showFirstLevel) {
                    toSendSuccessMessage(resultBean);
                } else {
                    Constant.showFirstLevel = true;
                    AmsShowErrorWindow.getInstance().init(context, resultBean, true);
                    AmsShowErrorWindow.getInstance().closeShield(new AmsLevelOneShieldListener(this, resultBean));
                }
                break;
            case 2:
                Constant.showFirstLevel = false;
                AmsShowErrorWindow.getInstance().init(context, resultBean);
                break;
            case 3:
                Constant.showFirstLevel = false;
                AmsShowErrorWindow.getInstance().init(context, resultBean);
                break;
        }
    }

    /**
     * Wraps what and obj in a Message and queues it on mHandler; handling happens later on the
     * main thread.
     */
    void setMsg(int what, Object obj) {
        Message message = new Message();
        message.obj = obj;
        message.what = what;
        mHandler.sendMessage(message);
    }

    /**
     * Reports success directly, not through mHandler. The code is forced to 0 first, so an empty
     * message becomes "code:0", and the listener is removed so it fires once.
     */
    void toSendSuccessMessage(AmsAuthResultBean resultBean) {
        resultBean.setCode(0);
        String msg = resultBean.getMessage();
        if (msg == null || msg.equals("")) {
            msg = "code:" + resultBean.getCode();
        }
        if (hashMap.get(keyName) != null) {
            ((AmsAuthLisitener) hashMap.get(keyName)).onSuccess(resultBean.getCode(), msg);
            hashMap.remove(keyName);
        }
    }


    /**
     * Sends the HTTP request; the outcome comes back through AmsHttpResponseHandler.
     */
    final synchronized void amsAuth() {
        HttpRequest.getInstance().excute("comcaAmsAuth", BaseUrl.utermUrl, new AmsHttpResponseHandler(this));
    }

    public AmsClient() {
    }

    final void distinguishAuthCode(String response) {

        // These defaults make an empty or unparseable response count as code 0, level 0; on a
        // parse exception, fields read before it keep their values.
        AmsAuthResultBean resultBean = new AmsAuthResultBean();
        resultBean.setCode(0);
        resultBean.setMessage("认证成功");
        resultBean.setLevel(0);

        try {
            if (response != null && !response.equals("")) {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.has("code")) {
                    resultBean.setCode(jsonObject.getInt("code"));
                }
                if (jsonObject.has("version")) {
                    if (jsonObject.getString("version") != null && !jsonObject.getString("version").equals("")) {
                        // version and channelCode arrive as JSON array text and are turned into
                        // string lists.
                        List<String> versionList = JSON.parseArray(jsonObject.getString("version"), String.class);
                        resultBean.setVersion(versionList);
                    }
                }
                if (jsonObject.has("level")) {
                    resultBean.setLevel(jsonObject.getInt("level"));
                }
                if (jsonObject.has("message")) {
                    if (jsonObject.getString("message") != null && !jsonObject.getString("message").equals("")) {
                        resultBean.setMessage(jsonObject.getString("message"));
                    }
                }
                if (jsonObject.has("channelCode")) {
                    if (jsonObject.getString("channelCode") != null && !jsonObject.getString("channelCode").equals("")) {
                        List<String> chnnelCode = JSON.parseArray(jsonObject.getString("channelCode"), String.class);
                        resultBean.setChannelCode(chnnelCode);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Either of the two listed package names, or the alternate key name, posts the parsed
        // result as success message 2000 whatever its code.
        String packageName = ChnnelCibn.setPackageName();
        if (packageName != null && (packageName.equals("cn.braletor.ott") ||
                packageName.equals("cn.braletor.paysdk")) || keyName.equals("amsAuthKey_leshi")) {
            setMsg(RSEQUEST_SUCCESS, resultBean);
            return;
        }
        // Example: code 4005 posts 2001 for the channel and version check; code 4001 posts 2000; a
        // code not listed here posts nothing.
        switch (resultBean.getCode()) {
            case 0:
            case 5001:
            case 4001:
            case 4002:
            case 4003:
                setMsg(RSEQUEST_SUCCESS, resultBean);
                break;
            case 4004:
            case 4005:
            case 4006:
                setMsg(RSEQUEST_FAILE, resultBean);
                break;

        }
    }


    /**
     * Must run before a result reaches judgeLevel, since that method uses the context stored here.
     * A null listener keeps any earlier one.
     */
    public void initAmsAuth(Context context, AmsAuthLisitener authLisitener) {
        this.context = context;
        if (authLisitener != null) {
            hashMap.put(keyName, authLisitener);
        }
        DeviceAuthMethod.getInstance().deviceAuth(new AmsDeviceAuthCallback(this));
    }


    /**
     * Entry for an externally obtained response: empty input is dropped without calling the
     * listener, type 5002 ignores the response and sends a fresh request, and result is only
     * logged.
     */
    public void unknownAmsAuth(final int result, final String response, final int type) {
        Log.d(TAG, "result ---->>" + result + "---response---->>" + response + "--------type-------->>" + type);
        if (TextUtils.isEmpty(response)) {
            Log.e(TAG, "unknownAmsAuth onSucess --> response is null or empty !!!");
            return;
        }

        Lg.d(TAG, "unknownAmsAuth onSuccess --> " + response);
        if (type == 5002) {
            amsAuth();
            return;
        }
        distinguishAuthCode(response);
    }


    public boolean isShowDialog() {

        return AmsShowErrorWindow.getInstance().isShowDialog();
    }

    /**
     * Replaces the pending listener without starting authentication; null is ignored.
     */
    public void setAuthLisitener(AmsAuthLisitener amsLisitener) {
        if (amsLisitener != null) {
            hashMap.put(keyName, amsLisitener);
        }
    }

    /**
     * After 3 seconds, message 1001 asks the error window to show itself.
     */
    public void setShowMsg() {
        mHandler.sendEmptyMessageDelayed(RSEQUEST_ISSHOW, 3000);
    }
}
