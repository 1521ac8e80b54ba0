/*
 * On every broadcast it receives, whatever its action or extras, posts a new EventHdmiChange
 * through EventUtils; the intent itself is never read.
 */
package cn.calnovo.karaoke.box.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calnovo.karaoke.box.model.event.EventHdmiChange;
import cn.calnovo.karaoke.box.utils.EventUtils;

/**
 * 收到广播时发出 HDMI 变化事件
 */
public final class HdmiChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventUtils.post(new EventHdmiChange());
    }

}
