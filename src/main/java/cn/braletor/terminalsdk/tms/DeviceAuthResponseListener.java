/*
 * Handles the registration reply for its DeviceAuthMethod owner, reporting the result through the
 * owner's stored callback. Each outcome clears the owner's authInProgress so a later
 * deviceAuth(callback) can send again. Transport errors, empty bodies and JSON that fails to parse
 * become authError calls. Parsed codes 4001, 4002, 4003 and 5001 also become authError, each with
 * its code appended. Any other code takes the success branch: it stores the ids in CibnBase, calls
 * authSuccess and sends message 0x65 to the owner's handler.
 */
package cn.braletor.terminalsdk.tms;

import android.text.TextUtils;
import android.util.Log;

import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.jni.HttpResponseListener;
import cn.braletor.terminalsdk.bean.DeviceAuthenResultBean;

import com.alibaba.fastjson.JSON;

final class DeviceAuthResponseListener implements HttpResponseListener {

    /**
     * The callback, flag and handler are read and written on this owner rather than kept in the
     * listener.
     */
    final DeviceAuthMethod owner;

    DeviceAuthResponseListener(DeviceAuthMethod deviceAuthMethod) {
        this.owner = deviceAuthMethod;
    }

    @Override
    public final void onError(String response) {
        // A null response is logged and reported as an empty string instead of the text "null".
        Log.e(DeviceAuthMethod.TAG, "comcaUserAmsRegister onError , " + (response == null ? "" : response));
        if (this.owner.callback != null) {
            this.owner.callback.authError("comcaUserAmsRegister onError , " + (response == null ? "" : response));
        }
        this.owner.authInProgress = false;
        this.owner.authInProgress = false;
    }

    @Override
    public final void onSuccess(String response) {
        DeviceAuthenResultBean deviceAuthenResultBean = null;
        Log.d(DeviceAuthMethod.TAG, "comcaUserAmsRegister----response>>>>" + response);
        // TextUtils.isEmpty covers both null and "", and either one ends here with authError and a
        // cleared flag.
        if (TextUtils.isEmpty(response)) {
            Log.e(DeviceAuthMethod.TAG, "comcaUserAmsRegister onSucess --> response is null or empty !!!");
            if (this.owner.callback != null) {
                this.owner.callback.authError("comcaUserAmsRegister onError , null !");
            }
            this.owner.authInProgress = false;
            return;
        }

        Log.d(DeviceAuthMethod.TAG, "comcaUserAmsRegister onSuccess --> " + response);
        try {
            // Any parse exception is printed, reported as authError, and ends the call with the
            // flag cleared.
            deviceAuthenResultBean = (DeviceAuthenResultBean) JSON.parseObject(response, DeviceAuthenResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.owner.callback != null) {
                this.owner.callback.authError("comcaUserAmsRegister onError , 解析失败 !");
            }
            this.owner.authInProgress = false;
            return;
        }
        // Known failure codes are checked in order, and each ends with authError carrying the
        // code. For example, code 4002 produces the 签名失败 message followed by 4002.
        if (deviceAuthenResultBean != null && deviceAuthenResultBean.getCode() == 4001) {
            Log.i(DeviceAuthMethod.TAG, "comcaUserAmsRegister onSuccess--> 时间戳无效 !");
            if (this.owner.callback != null) {
                this.owner.callback.authError("comcaUserAmsRegister onError , 时间戳无效 !" + (deviceAuthenResultBean == null ? "" : deviceAuthenResultBean.getCode()));
            }
            this.owner.authInProgress = false;
        }else if (deviceAuthenResultBean != null && deviceAuthenResultBean.getCode() == 4002) {
            Log.i(DeviceAuthMethod.TAG, "comcaUserAmsRegister onSuccess--> 签名失败 !");
            if (this.owner.callback != null) {
                this.owner.callback.authError("comcaUserAmsRegister onError , 签名失败 !" + (deviceAuthenResultBean == null ? "" : deviceAuthenResultBean.getCode()));
            }
            this.owner.authInProgress = false;
        }else if (deviceAuthenResultBean != null && deviceAuthenResultBean.getCode() == 4003) {
            Log.i(DeviceAuthMethod.TAG, "comcaUserAmsRegister onSuccess--> 参数错误 !");
            if (this.owner.callback != null) {
                this.owner.callback.authError("comcaUserAmsRegister onError , 参数错误 !" + (deviceAuthenResultBean == null ? "" : deviceAuthenResultBean.getCode()));
            }
            this.owner.authInProgress = false;
        }else if (deviceAuthenResultBean != null && deviceAuthenResultBean.getCode() == 5001) {
            Log.i(DeviceAuthMethod.TAG, "comcaUserAmsRegister onSuccess--> 服务器错误 !");
            if (this.owner.callback != null) {
                this.owner.callback.authError("comcaUserAmsRegister onError , 服务器错误 !" + (deviceAuthenResultBean == null ? "" : deviceAuthenResultBean.getCode()));
            }
            this.owner.authInProgress = false;
        } else {
            // A null id is stored as "", so after this branch both statics are non-null and a
            // later deviceAuth(callback) returns them without a request.
            CibnBase.cibnAppId = deviceAuthenResultBean.getData().getAppId() == null ? "" : deviceAuthenResultBean.getData().getAppId();
            CibnBase.cibnTermId = deviceAuthenResultBean.getData().getTermId() != null ? deviceAuthenResultBean.getData().getTermId() : "";
            if (this.owner.callback != null) {
                this.owner.callback.authSuccess(CibnBase.cibnAppId, CibnBase.cibnTermId);
            }
            // The owner's handler matches 0x65 against messageWhat and retries only if an id is
            // still null.
            this.owner.mHandler.sendEmptyMessage(0x65);
            // Cleared last, after authSuccess and the message, so the flag stays set while the
            // callback runs.
            this.owner.authInProgress = false;
        }
    }
}
