/*
 * Drives MainActivity on its home page through a back press and checks the exit dialog that
 * appears. MainService is first run with ACTION_GET_BOOT_CONFIG, and the test waits until the
 * loaded boot config has exit recommendations, so they are in place before back is pressed. The
 * dialog fragment is then found by its tag. The test checks that its scroll view is visible and
 * that its grid holds two items, and clicks the first item to reach a MusicIntroduceFragment.
 */
package cn.calnovo.karaoke.box.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.calnovo.karaoke.box.MainLooper.await;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.fragment.MusicIntroduceFragment;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.kotlin.BootConfigUtil;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExitAppDialogTest extends PortalTest {
    @Test
    public void backOnTheHomePageShowsThePortalsRecommendationsThatOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceInfo.getInstance().collectDeviceInfo(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The service is built by hand and given one start command (startId 1); without it no boot
        // config fetch is started for the wait below.
        Robolectric.buildService(MainService.class, new Intent(app, MainService.class).setAction("ACTION_GET_BOOT_CONFIG")).create().startCommand(0, 1);
        await(() -> BootConfigUtil.Companion.getInstanceLazy().loadBootConfig(app).getExitRecommend() != null);

        main.onBackPressed();
        // A one-slot array lets the lambda passed to await store the fragment it found, since a
        // lambda may only capture effectively final locals.
        Fragment[] dialog = {null};
        // The fragment and its view are both required: findFragmentByTag can return the fragment
        // before its view is created, and getView() would then be null on the next line.
        await(() -> (dialog[0] = main.getSupportFragmentManager().findFragmentByTag("exit_app_dialog")) != null && dialog[0].getView() != null);
        GridView recommended = dialog[0].getView().findViewById(R.id.dialog_exit_app_grid_view);
        assertEquals(View.VISIBLE, dialog[0].getView().findViewById(R.id.dialog_exit_app_scroll_view).getVisibility());
        assertEquals(2, recommended.getAdapter().getCount());
        // A null view with position 0 and id 0 fires the grid's item click listener for the first
        // recommendation.
        recommended.performItemClick(null, 0, 0);
        await(() -> main.getCurrentFragment() instanceof MusicIntroduceFragment);
        assertTrue(main.getCurrentFragment() instanceof MusicIntroduceFragment);
        // Takes the activity through pause, stop and destroy so it doesn't stay alive after the
        // test.
        controller.pause().stop().destroy();
    }
}
