/*
 * Receives the device authentication result for AmsClient. Success posts 2002 so the AMS request
 * runs next; failure restarts device authentication and reports success with code 0 to the
 * listener at once.
 */
package cn.braletor.terminalsdk.ams;

import android.util.Log;

import cn.braletor.terminalsdk.bean.AmsAuthResultBean;
import cn.braletor.terminalsdk.tms.DeviceAuthMethod;

final class AmsDeviceAuthCallback implements DeviceAuthMethod.DeviceAuthCallback{
    final AmsClient client;

    AmsDeviceAuthCallback(AmsClient client) {
        this.client = client;
    }

    @Override
    public final void authError(String token) {
        DeviceAuthMethod.getInstance().deviceAuthRun();
        AmsAuthResultBean amsAuthResultBean = new  AmsAuthResultBean();
        amsAuthResultBean.setCode(0);
        client.setMsg(2000,amsAuthResultBean);
    }

    @Override
    public final void authSuccess(String s, String token) {
        Log.d(AmsClient.TAG, "comcaAmsAuth----response>>>>");
        client.mHandler.sendEmptyMessage(2002);
    }
}
