/*
 * Builds MainActivity through a Robolectric ActivityController with touch mode off and sends D-pad
 * key events to it. One test checks that DPAD_RIGHT from the last title tab moves focus to the
 * song-choose button. The other opens PlayerFragment and checks that DPAD_RIGHT advances the
 * selection of the control bar's GridView by one. startMain gives each test a fresh activity, and
 * closeMain destroys it and restores touch mode, so the setting does not leak into later tests run
 * in the same process.
 */
package cn.calnovo.karaoke.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.calnovo.karaoke.box.MainLooper.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The remote on the main screen: the title bar's tabs lead to its buttons, the player page's control bar. */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeysTest extends PortalTest {
    /**
     * Replaced before each test and torn down after it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void startMain() {
        // A TV box has no touch screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void closeMain() {
        // Takes the activity through the rest of its lifecycle.
        controller.pause().stop().destroy();
        // Restores the default so that later tests start in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Sends a full press, down then up, then idles the main looper, so focus changes and any work
     * posted in response have run before the test asserts.
     */
    private void press(int keyCode) {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightOnTheLastTabReachesTheFirstTitleButton() throws Exception {
        RadioGroup tabs = controller.get().findViewById(R.id.fragment_maintitle_radiogroup);
        // The first page, once loaded, gives its start focus (posted); the remote then moves from the last tab.
        Object home = controller.get().getCurrentFragment();
        // focusPending is a private field of the current fragment, read by reflection. Waiting for
        // it, and for at least two tabs, ensures the page has loaded and posted its start focus.
        await(() -> tabs.getChildCount() >= 2 && ReflectionHelpers.<Boolean>getField(home, "focusPending"));
        // Runs that posted focus now, so it cannot take focus back after the test moves focus to
        // the last tab.
        shadowOf(Looper.getMainLooper()).idle();
        RadioButton last = (RadioButton) tabs.getChildAt(tabs.getChildCount() - 1);
        // The tab is both checked and focused, so the key arrives as if the user had moved there.
        last.setChecked(true);
        last.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(controller.get().findViewById(R.id.fragment_maintitle_songchoose).hasFocus());
    }

    @Test
    public void thePlayerPageShowsItsControlBarAndTheRemoteMovesAlongIt() throws Exception {
        controller.get().startPage(PlayerFragment.class);
        await(() -> controller.get().findViewById(R.id.player_layout_bottom_control) != null
                && ((GridView) controller.get().findViewById(R.id.player_layout_bottom_control)).getChildCount() > 1);
        GridView bar = controller.get().findViewById(R.id.player_layout_bottom_control);
        // Every adapter item has a child view, so the whole bar is laid out before keys are sent.
        assertEquals(bar.getAdapter().getCount(), bar.getChildCount());
        bar.requestFocus();
        // The starting selection is recorded so the check holds from wherever the bar begins, for
        // example 0 becoming 1.
        int selected = bar.getSelectedItemPosition();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(selected + 1, bar.getSelectedItemPosition());
    }
}
