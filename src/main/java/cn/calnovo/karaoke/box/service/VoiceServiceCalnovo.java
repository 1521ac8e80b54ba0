/*
 * Receives voice results through startService with a single known action and forwards them as a
 * broadcast to the app's SKReceiver. Unless the device is set to keep activities, every open
 * screen is closed first so the result starts from a clean state.
 */
package cn.calnovo.karaoke.box.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.calnovo.karaoke.box.app.ActivityStack;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.Logger;

import lib.base.core.util.StringUtils;

public class VoiceServiceCalnovo extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 接收语音结果并转发给 SKReceiver
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart and carries no voice result.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        if (StringUtils.isEmpty((CharSequence) action)) {
            return START_STICKY;
        }
        switch (action) {
            case "cn.calnovo.karaoke.voiceservice.calnovo":
                final Bundle bundleCalnovo = intent.getExtras();
                // Without a voiceResult key only a log line is written and nothing is forwarded.
                if (bundleCalnovo != null && bundleCalnovo.containsKey("voiceResult")) {
                    try {
                        // A failure while closing screens is printed and does not stop the result
                        // from being forwarded.
                        if (!DeviceInfo.getInstance().isKeepActivities()) {
                            //退出全部界面
                            ActivityStack.getInstance().finishAll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent voiceCalnovo2Home = new Intent("com.calnovo.karaoke.voice.result");
                    voiceCalnovo2Home.putExtra("voiceResult", bundleCalnovo.getString("voiceResult"));
                    // Setting both the package and the explicit component restricts delivery to
                    // SKReceiver inside this app.
                    voiceCalnovo2Home.setPackage(getPackageName());
                    ComponentName cn2 = new ComponentName(getPackageName(), "cn.calnovo.karaoke.box.voice.sk.SKReceiver");
                    voiceCalnovo2Home.setComponent(cn2);
                    sendBroadcast(voiceCalnovo2Home);
                } else {
                    Logger.getInstance().writeLog("语音唤醒：没有语音参数传入");
                }
                break;
            default:
                break;

        }
        return START_STICKY;
    }
}
