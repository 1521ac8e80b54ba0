/*
 * Receives push intents and extracts a custom payload string, which is handed to
 * PushMessageHandler when non-empty. The from extra decides how the body is read. Source 0 and
 * unknown values parse it as a Umeng JSON message, record a click with UTrack and take its custom
 * field. Sources 1 and 2 use the body itself as the payload. Parse and handling errors are printed
 * and swallowed.
 */
package cn.calnovo.karaoke.box.service;

import android.content.Context;
import android.content.Intent;

import cn.calnovo.karaoke.box.push.PushMessageHandler;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import lib.base.core.util.StringUtils;
import lib.log.core.Logger;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengMessageService {

    /**
     * Prefix joined directly onto each log line, without a separator.
     */
    private String TAG = "umengpush";

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            String custom = "";
            UMessage msg;
            // 0友盟推送 1局域网推送 2自建推送
            switch (intent.getIntExtra("from", 0)) {
                case 0:
                    Logger.log(TAG + "友盟推送");
                    JSONObject umengJson = new JSONObject(message);
                    msg = new UMessage(umengJson);

                    Logger.log(TAG + "custom=" + msg.custom);
                    Logger.log(TAG + "title=" + msg.title);
                    Logger.log(TAG + "text=" + msg.text);

                    // The click is recorded before the payload is handled, so tracking happens
                    // even if handling later fails.
                    UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
                    custom = msg.custom;
                    break;
                case 1:
                    Logger.log(TAG + "局域网推送");
                    custom = message;
                    break;
                case 2:
                    Logger.log(TAG + "自建推送");
                    custom = message;
                    break;
                // Same parsing as source 0, only without the log lines.
                default:
                    JSONObject customJson = new JSONObject(message);
                    msg = new UMessage(customJson);
                    UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
                    custom = msg.custom;
                    break;
            }
            // An empty payload, such as a message without a custom field, is dropped silently.
            if (StringUtils.isNotEmpty(custom)) {
                PushMessageHandler.getInstance().handleMessage(context, custom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
