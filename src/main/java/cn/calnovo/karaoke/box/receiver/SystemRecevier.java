/*
 * Handles system broadcasts. Each minute's time tick reports the current playback position to
 * tracking. Closing system dialogs either forwards a key function or exits the app. Power and
 * screen actions are matched but do nothing.
 */
package cn.calnovo.karaoke.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.track.TrackConst;
import cn.calnovo.karaoke.box.track.TrackDot;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.AppUtils;

import lib.common.base.util.AppStateUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;

public class SystemRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // 每分钟广播
                case Intent.ACTION_TIME_TICK:
                    // The insertion-ordered map sends seriesID, left empty, then location, which
                    // holds the player's current position.
                    TrackReporter.report(TrackDot.play_time_tick, new LinkedHashMap<TrackConst, Object>() {{
                        put(TrackConst.seriesID, "");
                        put(TrackConst.location, PlayController.getInstance().getPosition());
                    }});
                    break;
                case Intent.ACTION_POWER_CONNECTED:
                    break;
                case Intent.ACTION_SCREEN_ON:
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    break;
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                    // When the app is the default launcher and in the foreground, a home or
                    // recents press becomes key function 29 on the EventBus, and the app does not
                    // exit.
                    if (AppUtils.isDefaultLauncher(context) && AppStateUtil.isForeground(context)) {
                        EventBus.getDefault().post(new EventKeyFunction(29));
                        return;
                    }
                    String reason = intent.getStringExtra("reason");
                    // Only "homekey" and "recentapps" exit the app; any other reason leaves it
                    // running.
                    switch (reason) {
                        case "homekey":
                        case "recentapps":
                            AppUtils.exitApp(context);
                            break;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
