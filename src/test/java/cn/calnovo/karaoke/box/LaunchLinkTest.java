package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.activity.SplashActivity;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.fragment.CommonVideoFragment;
import cn.calnovo.karaoke.box.fragment.SettingsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Another app's link calnovo://karaoke.box.example?data=... starts the app on the page that its data names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class LaunchLinkTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStart.startStandIns();
    }

    @Test
    public void theLinkOpensTheAppOnThePageItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uri.encode escapes the braces, quotes and colons, so the whole JSON arrives as the one
        // query value named data.
        String data = "{\"version\":0,\"function\":\"openPage\",\"data\":{\"pageCode\":\"0008\"}}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calnovo://karaoke.box.example?data=" + Uri.encode(data)));
        // MATCH_DEFAULT_ONLY keeps only activities whose filter has the DEFAULT category, as for a
        // link that another app starts.
        ResolveInfo found = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(SplashActivity.class.getName(), found.activityInfo.name);

        // A user who agreed to the privacy terms and granted the permissions before.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The agreement flag is stored as the string "true", not a boolean.
        PreferenceStore.getInstance().putString("PRIVACY_PROTOCOL_IS_AGREE", "true");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent next = null;
        // The splash's next step comes from posted and background work, so the looper is advanced
        // in 50 ms steps with a real sleep between, for up to 60 s, stopping once an activity has
        // been started.
        for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started no activity", next);
        // Robolectric records the started intent but does not launch it; building MainActivity
        // from it hands over the link's data.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs the work posted during setup, such as the page change the data asks for, before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().getCurrentFragment() instanceof SettingsFragment);
        main.pause().stop().destroy();
    }

    /**
     * The video's address comes from the portal.server system property.
     */
    @Test
    public void anOpenVideoLinkPlaysItsVideoWithoutThePlayerWindow() throws Exception {
        String data = "{\"version\":0,\"function\":\"openVideo\",\"data\":{\"pageCode\":\"0026\",\"url\":\"" + System.getProperty("portal.server") + "/media/launch.mp4\"}}";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("data", data)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().getCurrentFragment() instanceof CommonVideoFragment);
        main.pause().stop().destroy();
    }
}
