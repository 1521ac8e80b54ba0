/*
 * Checks that LoginFragment's scan login finishes only after the phone side confirms. The test
 * reads the private uuid field by reflection once the page has one. userFetch watches started
 * services for ACTION_GETUSER for 4 s and expects none. The test then opens the portal's
 * /ott/phone/login address with that uuid and expects one within 8 s.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;

/** The login page's scan login: its poll logs in (the user is fetched) only once the phone confirms the code. */
@RunWith(RobolectricTestRunner.class)
public class LoginScanTest extends PortalTest {
    /** Runs the main looper for about the given time; the first ACTION_GETUSER started, or null. */
    private static Intent userFetch(Application app, long millis) throws InterruptedException {
        // Each pass moves the looper's clock forward 50 ms, running the tasks due by then, and
        // also sleeps 50 ms of real time. Started services are drained, and those that don't match
        // are discarded.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if ("ACTION_GETUSER".equals(started.getAction())) return started;
            }
        }
        return null;
    }

    @Test
    public void theScanLoginEndsOnlyWhenThePhoneConfirms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().collectDeviceInfo(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().startPage(LoginFragment.class);
        // uuid is private, so it is read by reflection; the loop below treats null as "no code
        // yet".
        Field uuid = LoginFragment.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        String[] code = new String[1];
        // Polls for up to 10 s, stepping the looper the same way so the page's requests can
        // complete.
        for (long end = System.currentTimeMillis() + 10000; code[0] == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Object page = controller.get().getCurrentFragment();
            if (page instanceof LoginFragment) code[0] = (String) uuid.get(page);
        }
        assertNotNull("the login page shows a code", code[0]);
        // A null result means no ACTION_GETUSER start was seen during about 4 s of looper time.
        assertNull("not logged in before the phone confirms", userFetch(app, 4000));
        // A GET on this address with the page's uuid acts as the phone's confirmation; the
        // response is not read, and the stream is closed.
        new URL(portal.url() + "/ott/phone/login?uuid=" + code[0]).openStream().close();
        assertNotNull("the poll logs in and fetches the user", userFetch(app, 8000));
        controller.pause().stop().destroy();
    }
}
