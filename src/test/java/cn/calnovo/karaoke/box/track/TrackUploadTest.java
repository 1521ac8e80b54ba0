package cn.calnovo.karaoke.box.track;

import static org.junit.Assert.assertTrue;
import static cn.calnovo.karaoke.box.MainLooper.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSONArray;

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
        controller.pause().stop().destroy();
    }
}
