/*
 * Turns the numbered messages posted to the client's main-thread handler into listener calls. 1000
 * schedules a new request after 3 seconds and reports the error; 2000 reports success; 2002
 * follows device authentication by sending the AMS request. 2001 compares the result's channel
 * list with a stored channel key and its version list with the app version; a mismatch re-posts
 * the result as 2000, while a match or empty lists pass it to judgeLevel. Each listener call
 * removes the listener from the client's map.
 */
package cn.braletor.terminalsdk.ams;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.braletor.terminalsdk.ams.wigdets.AmsShowErrorWindow;
import cn.braletor.terminalsdk.base.config.Constant;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.base.utils.SharePrefUtils;
import cn.braletor.terminalsdk.bean.AmsAuthResultBean;

import java.util.List;

final class AmsMessageCallback implements Handler.Callback {
    final AmsClient client;

    AmsMessageCallback(AmsClient client) {
        this.client = client;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        String msgString;
        if (msg == null) return false;
        switch (msg.what) {
            case 1000:
                // The retry is queued before the listener check, so a failing request is retried
                // every 3 seconds for as long as it keeps failing, even with no listener.
                client.mHandler.postDelayed(new AmsAuthRetryTask(this), 3000);
                // obj is the String error text here; without one a fixed text is used.
                msgString = msg.obj != null ? (String) msg.obj : " AmsAuth is error";
                Lg.d(client.TAG, "error ---->>>>" + msgString);
                // The listener gets the error once and is then removed; with none registered, only
                // the retry happens.
                if (client.hashMap.get(client.keyName) != null) {
                    ((AmsAuthLisitener) client.hashMap.get(client.keyName)).onError(msgString);
                } else {
                    break;
                }
                client.hashMap.remove(client.keyName);
                break;

            case 1001:
                AmsShowErrorWindow.getInstance().isShow();
                break;

            case 2000:
                AmsAuthResultBean resultBeanSuccess;
                // A 2000 message with no bean is treated as code 0 with message "0".
                if (msg.obj != null) {
                    resultBeanSuccess = (AmsAuthResultBean) msg.obj;
                } else {
                    resultBeanSuccess = new AmsAuthResultBean();
                    resultBeanSuccess.setCode(0);
                    resultBeanSuccess.setLevel(0);
                    resultBeanSuccess.setMessage("0");
                }
                int responseCode = resultBeanSuccess.getCode();
                Lg.d(client.TAG, "responseCode ---->>>>" + responseCode);
                String messageSuccess = resultBeanSuccess.getMessage();
                // Empty text falls back to "code:" plus the code, e.g. "code:0".
                if (messageSuccess == null || messageSuccess.equals("")) {
                    messageSuccess = "code:" + responseCode;
                }
                if (client.hashMap.get(client.keyName) != null) {
                    ((AmsAuthLisitener) client.hashMap.get(client.keyName)).onSuccess(responseCode, messageSuccess);
                } else {
                    break;
                }
                client.hashMap.remove(client.keyName);
                break;

            case 2001:
                AmsAuthResultBean resultBeanFaile;
                if (msg.obj != null) {
                    resultBeanFaile = (AmsAuthResultBean) msg.obj;
                } else {
                    resultBeanFaile = new AmsAuthResultBean();
                    resultBeanFaile.setCode(0);
                    resultBeanFaile.setLevel(0);
                    resultBeanFaile.setMessage("0");
                }
                Lg.d(client.TAG, "ChannelCode ------>" + resultBeanFaile.getChannelCode());
                Lg.d(client.TAG, "Version ------>" + resultBeanFaile.getVersion());
                boolean isCode = false;
                boolean isVersion = false;
                // With both lists present, both must match; with only one present, only that one
                // is checked.
                if (resultBeanFaile.getChannelCode() != null && resultBeanFaile.getChannelCode().size() > 0 &&
                        resultBeanFaile.getVersion() != null && resultBeanFaile.getVersion().size() > 0) {
                    for (String chnnelStr : (List<String>) resultBeanFaile.getChannelCode()) {
                        // The stored channel key is read from shared preferences, defaulting to
                        // empty text, and compared by exact string equality.
                        String chnnelCodeStr = SharePrefUtils.getString("cibnkey1024", "");
                        Log.d(client.TAG, "chnnelStr ------>" + chnnelCodeStr);
                        Log.d(client.TAG, "getChannelCode ------>" + chnnelStr);
                        if (chnnelStr.equals(chnnelCodeStr)) {
                            isCode = true;
                        }
                    }
                    for (String chnnelVersionStr : (List<String>) resultBeanFaile.getVersion()) {
                        Log.d(client.TAG, "getVersionName ------>" + Constant.getVersionName());
                        Log.d(client.TAG, "s ------>" + chnnelVersionStr);
                        if (chnnelVersionStr.equals(Constant.getVersionName())) {
                            isVersion = true;
                        }
                    }
                    Lg.d(client.TAG, "i ------>" + (isCode ? 1 : 0) + "--------j----------->" + (isVersion ? 1 : 0));
                    // Example: channels ["A"] with stored key "A", versions ["1.0"] with app
                    // version "2.0": isCode is true, isVersion is false, so the result goes out as
                    // success with code 0 and no window is shown.
                    if (!(isCode && isVersion)) {
                        resultBeanFaile.setCode(0);
                        client.setMsg(2000, resultBeanFaile);
                        // Returning here skips judgeLevel; the value is false, the same as at the
                        // end.
                        return false;
                    }
                } else if (resultBeanFaile.getVersion() != null && resultBeanFaile.getVersion().size() > 0) {
                    for (String chnnelVersionStr : (List<String>) resultBeanFaile.getVersion()) {
                        Log.d(client.TAG, "getVersionName ------>" + Constant.getVersionName());
                        Log.d(client.TAG, "s ------>" + chnnelVersionStr);
                        if (chnnelVersionStr.equals(Constant.getVersionName())) {
                            isVersion = true;
                        }
                    }
                    Lg.d(client.TAG, "i ------>" + (isVersion ? 1 : 0));
                    if (!isVersion) {
                        resultBeanFaile.setCode(0);
                        client.setMsg(2000, resultBeanFaile);
                        return false;
                    }

                } else if (resultBeanFaile.getChannelCode() != null && resultBeanFaile.getChannelCode().size() > 0) {
                    for (String chnnelStr : (List<String>) resultBeanFaile.getChannelCode()) {
                        String chnnelCodeStr = SharePrefUtils.getString("cibnkey1024","");
                        Log.d(client.TAG, "chnnelStr ------>" + chnnelCodeStr);
                        Log.d(client.TAG, "getChannelCode ------>" + chnnelStr);
                        if (chnnelStr.equals(chnnelCodeStr)) {
                            isCode = true;
                        }
                    }
                    Lg.d(client.TAG, "i ------>" + (isCode ? 1 : 0));
                    if (!isCode) {
                        // This branch does not reset the code, so the listener's success call
                        // carries the original code, such as 4004.
                        client.setMsg(2000, resultBeanFaile);
                        return false;
                    }
                }
                // Reached when every present list matched, or when both lists are empty or
                // missing.
                client.judgeLevel(resultBeanFaile);
                break;

            case 2002:
                // Posted after device authentication succeeds.
                client.amsAuth();
                break;
        }


        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    }


}
