/*
 * Starts the app in a landscape, TV-sized Robolectric sandbox with the AppStart player and
 * retriever shadows and waits until a song plays. It then adds a second display and broadcasts an
 * HDMI plug intent, so that PresentationManager shows a QrPresentation on that display. The test
 * checks that the presentation's window holds a shown GLPlayerSurfaceView, a visible QR image and
 * a DanmuSurfaceViewText. The danmu view must receive a text sent through the push server's HTTP
 * send endpoint. Finally the display is removed and the broadcast is sent again, and the
 * presentation must close. The recursive find helper locates views by class, both in the main
 * activity and in the presentation's decor view.
 */
package cn.calnovo.karaoke.box;

import static cn.calnovo.karaoke.box.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.display.PresentationManager;
import cn.calnovo.karaoke.box.display.QrPresentation;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.danmu.DanmuSurfaceViewText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Deque;

import tv.danmaku.ijk.media.player.render.opengl.GLPlayerSurfaceView;

/** The second HDMI screen, from the app's start (same sandbox settings as AppStart). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = {AppStart.Player.class, AppStart.Retriever.class})
public class SecondScreenTest {

    // Runs once for the class, before any test starts the app.
    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStart.startStandIns();
    }

    @Test
    public void aScreenPluggedInWhileASongPlaysShowsItsVideoTheQrAndPhonesDanmuUntilUnplugged() throws Exception {
        // AppStart.start returns the activity in front; it is cast because the broadcasts and view
        // lookups below go through MainActivity.
        MainActivity main = (MainActivity) AppStart.start();
        // A song of the playbill plays; the user declines the app update that the portal offers.
        await(() -> {
            // On each check the condition presses BACK while anything other than MainActivity is
            // in front, so the update offer shown at start cannot block the playback check.
            if (!(AppStart.current() instanceof MainActivity)) AppStart.press("BACK");
            // A null status counts as not playing yet.
            return PlayController.getInstance().getPlayerStatus() != null && PlayController.getInstance().getPlayerStatus().playing;
        });
        // addDisplay returns the new display's id, which is kept both to match against the
        // presentation and to remove the display later.
        int display = ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        // The same intent is sent again after removeDisplay below; only the set of displays
        // differs between the two sends.
        main.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED"));
        await(PresentationManager.INSTANCE::isShown);
        QrPresentation presentation = PresentationManager.INSTANCE.getPresentation();
        // Confirms that the presentation went to the added display and not to the default one.
        assertEquals(display, presentation.getDisplay().getDisplayId());
        View screen = presentation.getWindow().getDecorView();
        // The video: the player draws into the shared texture that the second screen's view shows.
        await(() -> find(main.findViewById(R.id.activity_main_player_container), GLPlayerSurfaceView.class) != null);
        // isShown is true only when the view and every ancestor are visible and attached.
        assertTrue(find(screen, GLPlayerSurfaceView.class).isShown());
        // The phone-order QR, within its panel.
        ImageView qr = screen.findViewById(R.id.display_iv_qr_music);
        await(() -> screen.findViewById(R.id.ll_qr_content).isShown() && qr.getDrawable() != null);
        // getGlobalVisibleRect returns false for a fully clipped view, so this proves the QR is
        // actually on screen.
        assertTrue(qr.getGlobalVisibleRect(new Rect()));

        // Looked up before the message is sent, so the private queue read afterwards belongs to
        // this same view.
        DanmuSurfaceViewText danmu = find(screen, DanmuSurfaceViewText.class);
        // The push server's address comes from the push.server system property; msgType=2 and this
        // box's device id route the message to the app.
        HttpURLConnection phone = (HttpURLConnection) new URL(System.getProperty("push.server") + "/send?msgType=2&deviceId="
                + DeviceInfo.getInstance().getDeviceId()).openConnection();
        phone.setDoOutput(true);
        try (OutputStream out = phone.getOutputStream()) {
            out.write("{\"fun\":14,\"target\":{\"model\":\"danmu\",\"danmu\":{\"type\":\"txt\",\"data\":{\"content\":\"唱得好\"}}}}".getBytes(StandardCharsets.UTF_8));
        }
        // A 200 shows only that the push server took the message; its arrival in the view is
        // awaited separately.
        assertEquals(200, phone.getResponseCode());
        await(() -> !danmu.isPaused());
        // mWaitingItems is a private queue of the view, read by reflection; its first item must
        // carry the text that was sent.
        Deque<?> waiting = ReflectionHelpers.getField(danmu, "mWaitingItems");
        assertEquals("唱得好", ReflectionHelpers.getField(waiting.peekFirst(), "mCharSequence").toString());

        ShadowDisplayManager.removeDisplay(display);
        main.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED"));
        await(() -> !PresentationManager.INSTANCE.isShown());
        // Checks the presentation captured earlier, so the dialog itself must be dismissed, not
        // just the manager's flag.
        assertFalse(presentation.isShowing());
    }

    // Depth-first search that returns the first view of the given class, checking the view itself
    // before its children in index order, or null if none matches. The loop re-tests instanceof on
    // each pass, so a leaf ends the loop without a failing cast.
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
