/*
 * Opens MainActivity's home page, checks its third tab "应用", clicks the shown tile holding "示例应用",
 * and waits for an AppInstallService intent. That intent must name package com.example.demo and a
 * downloaded file that is not empty. The local await runs main-looper tasks one at a time instead
 * of using MainLooper.await. tile and holds search the decor view for a shown FocusableEpgItemView
 * holding the given text.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.service.AppInstallService;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.epg.view.FocusableEpgItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The home page's app grid (the portal's localApk page): its app tile downloads the app and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppGridTest extends PortalTest {
    /** Runs the main looper's tasks one by one until done (20 s at most): a tile showing a download state lays itself out again and again. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The limit is 20 s of wall-clock time, and the method returns quietly whether or not done
        // became true, so callers assert afterwards.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Sleeps 10 ms only while the looper is idle, giving background work time to post.
            // Otherwise it runs at most 20 tasks per pass and then checks done again, so a tile
            // that keeps posting layouts can't hide the moment done turns true.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The shown tile that holds this text. */
    private static FocusableEpgItemView tile(View view, String text) {
        // isShown() skips tiles on hidden tabs or pages, so a tile elsewhere with the same text
        // isn't picked.
        if (view instanceof FocusableEpgItemView && view.isShown() && holds(view, text)) return (FocusableEpgItemView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            FocusableEpgItemView found = tile(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * True if view or any of its descendants is a TextView whose text equals text.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void theAppTileDownloadsItsAppAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().collectDeviceInfo(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Checking a tab needs all three in place; index 2 is the third tab.
        await(() -> main.findViewById(R.id.fragment_maintitle_radiogroup) != null && ((RadioGroup) main.findViewById(R.id.fragment_maintitle_radiogroup)).getChildCount() == 3);
        RadioGroup tabs = main.findViewById(R.id.fragment_maintitle_radiogroup);
        assertEquals("应用", ((TextView) tabs.getChildAt(2)).getText().toString());
        ((RadioButton) tabs.getChildAt(2)).setChecked(true);
        await(() -> tile(main.getWindow().getDecorView(), "示例应用") != null);
        tile(main.getWindow().getDecorView(), "示例应用").performClick();

        Intent[] install = {null};
        await(() -> {
            // Consumes started-service intents until one targets AppInstallService; the others are
            // dropped.
            for (Intent started; install[0] == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (AppInstallService.class.getName().equals(started.getComponent().getClassName())) install[0] = started;
            }
            return install[0] != null;
        });
        assertNotNull("the downloaded app goes to the installer", install[0]);
        assertEquals("com.example.demo", install[0].getStringExtra("com.calnovo.karaoke.service.extra.packageName"));
        // File.length() is 0 for a missing file, so this checks both that the download exists and
        // that it has content.
        assertTrue(new File(install[0].getStringExtra("com.calnovo.karaoke.service.extra.filePath")).length() > 0);
        controller.pause().stop().destroy();
    }
}
