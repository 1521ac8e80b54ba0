/*
 * Receives push messages from the push SDK and hands non-empty message bodies to
 * PushMessageHandler; kick-user notifications are ignored.
 */
package cn.calnovo.karaoke.box.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.calnovo.karaoke.box.push.PushMessageHandler;

import com.calnovo.sdk.push.CalnovoPushReceiver;

import lib.base.core.util.StringUtils;

import java.util.Locale;

public class CalnovoMessageReceiver extends CalnovoPushReceiver {
    @Override
    protected void onMessage(Context context, Intent data) {
        // The payload comes in the "body" extra. It is logged even when empty, but only a
        // non-empty one is forwarded.
        String msg = data.getStringExtra("body");
        Log.i("TAQ", String.format(Locale.getDefault(), "push-%s: %s", "msg", msg));
        if (StringUtils.isNotEmpty(msg)) {
            PushMessageHandler.getInstance().handleMessage(context, msg);
        }
    }

    @Override
    protected void onKickUser(Context context, Intent data) {

    }
}
