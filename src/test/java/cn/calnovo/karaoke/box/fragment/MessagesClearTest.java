/*
 * Tests MessagesFragment's clear button with remote keys. openClearDialog opens the page outside
 * touch mode, waits until the grid holds messages, clicks clear and waits for the universal
 * dialog. confirmClear gives that dialog's window focus and sends DPAD_RIGHT and then DPAD_CENTER.
 * One test expects the clear button to become invisible afterwards. The other stops the portal
 * first and expects a failure toast with the list and the button still visible, then starts the
 * portal again.
 */
package cn.calnovo.karaoke.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.calnovo.karaoke.box.MainLooper.await;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/** Clearing the messages: the remote reaches the confirm dialog's 确定 and OK clears them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class MessagesClearTest extends PortalTest {
    /**
     * Sends a full key press, down and then up, through the window's view root, then idles the
     * main looper so the posted work runs.
     */
    private static void press(ViewRootImpl window, int keyCode) {
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity's 消息 page with the portal's messages, and the confirm dialog of its 清空. */
    private static ActivityController<MainActivity> openClearDialog() throws Exception {
        // Leaving touch mode lets D-pad keys move focus between views, as on a remote.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.startPage(MessagesFragment.class);
        // At least one message must be listed, so there is something for clear to remove.
        await(() -> main.findViewById(R.id.fragment_message_list) != null && ((GridView) main.findViewById(R.id.fragment_message_list)).getCount() > 0);
        View clear = main.findViewById(R.id.fragment_message_clear);
        clear.performClick();
        // Waits until the latest dialog has inflated its universal root view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_universal_root) != null);
        return controller;
    }

    /** The remote's RIGHT and OK on the confirm dialog: 确定. */
    private static void confirmClear() {
        ViewRootImpl window = ShadowDialog.getLatestDialog().getWindow().getDecorView().getViewRootImpl();
        ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
        // The order matters: RIGHT moves focus first, then CENTER clicks whichever button has
        // focus.
        press(window, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(window, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Test
    public void theRemoteConfirmsTheClearDialog() throws Exception {
        ActivityController<MainActivity> controller = openClearDialog();
        MainActivity main = controller.get();
        View clear = main.findViewById(R.id.fragment_message_clear);
        confirmClear();
        await(() -> clear.getVisibility() != View.VISIBLE);
        // A successful clear leaves the button INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailedClearKeepsTheMessagesShown() throws Exception {
        ActivityController<MainActivity> controller = openClearDialog();
        MainActivity main = controller.get();
        View clear = main.findViewById(R.id.fragment_message_clear);
        // The portal goes away, so the clear request fails.
        portal.stop();
        try {
            confirmClear();
            String failed = main.getString(R.string.dialog_message_clear_failed);
            await(() -> ShadowToast.showedCustomToast(failed, R.id.toast_text));
            assertTrue(ShadowToast.showedCustomToast(failed, R.id.toast_text));
            // The fill layer next to the list stays GONE, so no empty-state layer covers the kept
            // messages.
            assertEquals(View.GONE, ((View) main.findViewById(R.id.fragment_message_list).getParent()).findViewById(R.id.uniform_filllayer).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_message_list).getVisibility());
            assertEquals(View.VISIBLE, clear.getVisibility());
        } finally {
            // The finally block tears down the activity and starts the portal again even when an
            // assertion fails.
            controller.pause().stop().destroy();
            startPortal();
        }
    }
}
