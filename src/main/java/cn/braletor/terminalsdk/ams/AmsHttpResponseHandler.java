/*
 * Forwards the AMS HTTP response to the client: a body goes to distinguishAuthCode, while an error
 * or empty body posts message 1000, which reports the error and retries after 3 seconds.
 */
package cn.braletor.terminalsdk.ams;

import android.text.TextUtils;
import android.util.Log;

import cn.braletor.terminalsdk.base.jni.HttpResponseListener;
import cn.braletor.terminalsdk.base.utils.Lg;

        final class AmsHttpResponseHandler implements HttpResponseListener {
        final AmsClient client;
        AmsHttpResponseHandler(AmsClient client) {
        this.client = client;
        }

@Override
public final void onError(String errorMsg) {
        Lg.d(AmsClient.TAG, "comcaAmsAuth onError ----->" + (errorMsg == null ? "" : errorMsg));
        client.setMsg(1000, errorMsg);
        }

@Override
public final void onSuccess(String response) {
        if (TextUtils.isEmpty(response)) {
        Lg.d(AmsClient.TAG, "comcaAmsAuth onSucess --> response is null or empty !!!");
        // An empty body is reported with the text "null".
        client.setMsg(1000, "null");
        return;
        }
        Log.d(AmsClient.TAG, "comcaAmsAuth onSuccess --> " + response);
        client.distinguishAuthCode(response);
        }
        }
