/*
 * Receives the voice-result broadcast and routes its JSON payload according to whether voice
 * handling is enabled on this device. When enabled, the raw string goes to VoiceDispatcher.
 * Otherwise only an actor or music search starts the app's launch activity with the payload
 * wrapped in a small JSON command, and then ends this process. Other actions, a missing
 * voiceResult extra and other command types are ignored, and thrown errors are logged.
 */
package cn.calnovo.karaoke.box.voice.sk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.Logger;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;


import java.util.HashMap;
import java.util.List;

/**
 * Description: 接收sk的广播
 */
public class SKReceiver extends BroadcastReceiver {

    // 语音类型与参数键的对应表，构建后未被保存
    static {
        new HashMap<String, String>() {
            {
                put("MUSIC_CONTORL", "funCode");
                put("PAGE_CHANGE", "pageCode");
                put("OPEN_APK", "apkPackage");
                put("MUSIC_SEARCH", "searchMusicStr");
                put("ACTOR_SEARCH", "searchActorStr");
            }
        };
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        lib.log.core.Logger.debug("s_k_test--action:"+action);
        Log.e("CalnovoLog","进入语音命令分发"+action);
        if ("com.calnovo.karaoke.voice.result".equals(action)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey("voiceResult")) {
                try {
                    if (DeviceInfo.getInstance().isVoiceEnabled()){
                        handleVoiceResult(bundle);
                    }else{
                        // Only the first parsed bean decides; a null or empty array returns
                        // without action.
                        List<VoiceResultBean> beans = JSON.parseArray(bundle.getString("voiceResult"),VoiceResultBean.class);
                        if(beans == null || beans.size() == 0){
                            return;
                        }
                        VoiceResultBean vrb = beans.get(0);
                        String clientContext = vrb.getClientContext();
                        if ("ACTOR_SEARCH".equals(clientContext)
                                || "MUSIC_SEARCH".equals(clientContext)){
                            // The command keeps the raw payload under data, e.g.
                            // {"version":0,"function":"skVoice","data":"[...]"}.
                            JSONObject commandJson = new JSONObject();
                            commandJson.put("version", 0);

                            commandJson.put("function", "skVoice");
                            commandJson.put("data", bundle.getString("voiceResult"));

                            Intent startMainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            // A receiver context is not an activity, so starting one needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            startMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startMainIntent.putExtra("data",commandJson.toJSONString());
                            context.startActivity(startMainIntent);
                            // The intent is handed to the system before the process is killed, so
                            // the command reaches the launched activity only through the data
                            // extra.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }
                } catch (Exception e) {
                    // Parse and launch errors alike end here; nothing is rethrown to the system.
                    e.printStackTrace();
                    Logger.getInstance().writeLog("语音唤醒：接收到的参数异常："+e.toString());
                }
            }
        }
    }

    private void handleVoiceResult(Bundle bundle) {
        VoiceDispatcher.getInstance().dispatch(bundle.getString("voiceResult"));
    }
}
