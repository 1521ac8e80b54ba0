/*
 * Callback for the second requestEpgByGet request sent by SystemConfig.getTID. It only logs: an
 * error for a null or empty response, otherwise the response text, and on failure the message,
 * with null shown as empty.
 */
package cn.braletor.terminalsdk.base.config;

import android.text.TextUtils;
import android.util.Log;

import cn.braletor.terminalsdk.base.jni.HttpResponseListener;

final class EpgRequestListener2 implements HttpResponseListener{

	@Override
	public final void onSuccess(String response) {
		if(TextUtils.isEmpty(response)){
			Log.e("SystemConfig", "requestEpgByGet onSucess -->2 response is null or empty !!!");
			return;
		}
		Log.i("SystemConfig", "requestEpgByGet response2--->>"+response);
		
	}

	@Override
	public final void onError(String message) {
		Log.e("SystemConfig",
				"requestEpgByGet onError , " + (message == null ? "" : message));
	}
}
