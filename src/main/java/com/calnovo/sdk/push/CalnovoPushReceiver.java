/*
 * Routes MPush broadcasts by intent action. A received message is decoded as UTF-8, acknowledged
 * when it carries a positive id, parsed as JSON and split by msgType. MESSAGE goes to onMessage
 * with its content string in the "body" extra, and NOTIFICATION goes to onNotification with the
 * original intent. Kick-user broadcasts reach the subclass's onKickUser. Bind, unbind,
 * connectivity and handshake broadcasts are only logged.
 */
package com.calnovo.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mpush.api.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CalnovoPushReceiver extends BroadcastReceiver {
    public static final String MESSAGE_BODY = "body";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (("com.mpush.MESSAGE_RECEIVED").equals(intent.getAction())) {
            byte[] messageBytes = intent.getByteArrayExtra("push_message");
            // An id of 0, the default when the extra is absent, means no ack is sent.
            int messageId = intent.getIntExtra("push_message_id", 0);
            String message = new String(messageBytes, Constants.UTF_8);
            // The ack is sent before the empty check and the JSON parse, so an empty or unparsable
            // message is still acknowledged.
            if (messageId > 0) {
                MPush.I.ack(messageId);//消息送达ack
            }
            if (TextUtils.isEmpty(message)) return;
            Log.d("mPush receive message：", message);
            try {
                JSONObject job = new JSONObject(message);
                // A missing or non-integer msgType throws JSONException, which is caught below, so
                // no callback runs. Values other than MESSAGE and NOTIFICATION are ignored.
                int msgType = job.getInt("msgType");
                if (msgType == MsgType.MESSAGE.getValue()) {
                    // The new intent carries only the content string under MESSAGE_BODY, not the
                    // extras of the received broadcast.
                    Intent mIntent = new Intent();
                    mIntent.putExtra(MESSAGE_BODY, job.getString("content"));
                    onMessage(context, mIntent);
                } else if (msgType == MsgType.NOTIFICATION.getValue()) {
                    onNotification(context, intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (("com.mpush.KICK_USER").equals(intent.getAction())) {
            onKickUser(context, intent);
        } else if (("com.mpush.NOTIFICATION_OPENED").equals(intent.getAction())) {
            intent.getStringExtra("my_extra");
        } else if (("com.mpush.BIND_USER").equals(intent.getAction())) {
            String userId = intent.getStringExtra("user_id");
            boolean success = intent.getBooleanExtra("bind_ret", false);
            Log.d("绑定用户:", userId + (success ? "成功" : "失败"));
        } else if (("com.mpush.UNBIND_USER").equals(intent.getAction())) {
            boolean success = intent.getBooleanExtra("bind_ret", false);
            Log.d("解绑用户:", success ? "成功" : "失败");
        } else if (("com.mpush.CONNECTIVITY_CHANGE").equals(intent.getAction())) {
            boolean connect = intent.getBooleanExtra("connect_state", false);
            Log.d(connect ? "MPUSH连接建立成功" : "MPUSH连接断开", "");
        } else if (("com.mpush.HANDSHAKE_OK").equals(intent.getAction())) {
            int heartbeat = intent.getIntExtra("heartbeat", 0);
            Log.d("MPUSH握手成功, 心跳:", heartbeat + "");
        }
    }

    /**
     * 接受到信息
     *
     * @param context
     * @param intent
     */
    protected abstract void onMessage(Context context, Intent intent);

    /**
     * 接受到通知
     *
     * @param context
     * @param intent
     */
    protected void onNotification(Context context, Intent intent) {
        // Reads push_message from the intent again and decodes it as UTF-8, the same way onReceive
        // does.
        byte[] messageBytes = intent.getByteArrayExtra("push_message");
        String content = new String(messageBytes, Constants.UTF_8);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        getNotification(content);
    }

    protected NotificationDO getNotification(String body) {
        try {
            JSONObject job = new JSONObject(body);
            // The outer "content" field holds a JSON string, which is parsed a second time. For
            // example, {"content":"{\"title\":\"Hi\"}"} yields the title "Hi". When the field is
            // missing, optString returns "" and parsing it throws.
            JSONObject messageObj = new JSONObject(job.optString("content"));
            NotificationDO ndo = new NotificationDO();
            ndo.setContent(messageObj.optString("content"));
            ndo.setTitle((messageObj.optString("title")));
            ndo.setTicker((messageObj.optString("ticker")));
            // The notification id falls back to 1 when "nid" is absent or not a number.
            ndo.setNid(messageObj.optInt("nid", 1));
            ndo.setExtras(messageObj.optJSONObject("extras"));
            return ndo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 被踢下线
     *
     * @param context
     * @param intent
     */
    protected abstract void onKickUser(Context context, Intent intent);
}
