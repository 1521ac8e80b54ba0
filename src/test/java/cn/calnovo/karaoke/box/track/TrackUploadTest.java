package cn.calnovo.karaoke.box.track;

import static org.junit.Assert.assertTrue;
import static cn.calnovo.karaoke.box.MainLooper.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSONArray;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Tracking: the events that the app queues go up to the portal's log/collect once a report cycle (60 s) is past. */
@RunWith(RobolectricTestRunner.class)
public class TrackUploadTest extends PortalTest {
    @Test
    public void theHomePagesTabEventReachesThePortalOnTheReportCycle() throws Exception {
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        await(() -> main.findViewById(R.id.fragment_maintitle_radiogroup) != null && ((RadioGroup) main.findViewById(R.id.fragment_maintitle_radiogroup)).getChildCount() > 0);
        JSONArray events = portal.device(DeviceInfo.getInstance().getDeviceId()).getJSONArray("events");
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> !events.isEmpty());
        assertTrue(events.toJSONString().contains("\"event\":\"epg_tab_selected\""));

        // An event sent from a page keeps its code: the player's 点歌 (as the voice command sends it).
        main.startPage(PlayerFragment.class);
        await(() -> main.getCurrentFragment() instanceof PlayerFragment && main.getCurrentFragment().isResumed());
        EventBus.getDefault().post(new EventKeyFunction(9));
        // The next cycle is counted from the end of the last report, which runs on its own thread.
        for (long end = System.currentTimeMillis() + 20000; !events.toJSONString().contains("song_full_select") && System.currentTimeMillis() < end; Thread.sleep(200)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        assertTrue(events.toJSONString().contains("\"location\":\"0002\""));
        controller.pause().stop().destroy();
    }
}
