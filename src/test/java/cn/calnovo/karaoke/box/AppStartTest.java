package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.api.ServerUrls;
import cn.calnovo.karaoke.box.fragment.HomeFragment;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.portal.PortalServer;

/** The start of AppStart, as a test (same sandbox settings, so ServerUrls loads after the stand-ins). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = {AppStart.Player.class, AppStart.Retriever.class})
public class AppStartTest {
    private static PortalServer portal;
    private static String portalUrl;

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStart.startStandIns();
        // A portal of this test's own (before App.onCreate reads its URL), so only this start registers the device there.
        portal = new PortalServer(0, null, System.getProperty("push.server"));
        portalUrl = ServerUrls.portalUrl;
        ServerUrls.portalUrl = portal.url() + "/ott/";
    }

    @AfterClass
    public static void stopPortal() {
        ServerUrls.portalUrl = portalUrl;
        portal.stop();
    }

    @Test
    public void theSplashLeadsToTheHomePageWithThePortalsTabsAndRegistersTheDevice() throws Exception {
        Activity main = AppStart.start();
        assertTrue(main instanceof MainActivity);
        assertTrue(((MainActivity) main).getCurrentFragment() instanceof HomeFragment);
        ViewGroup tabs = main.findViewById(R.id.fragment_maintitle_radiogroup);
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("排行", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The splash asks MainService to register the device; the host runs the service.
        String device = DeviceInfo.getInstance().getDeviceId();
        for (long end = System.currentTimeMillis() + 10000; portal.device(device).get("registered") == null && AppStart.idle(end); ) ;
        assertNotNull(portal.device(device).get("registered"));
    }
}
