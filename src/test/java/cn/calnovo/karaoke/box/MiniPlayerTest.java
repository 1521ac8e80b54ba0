/*
 * Starts the app, waits up to 20 s for PlayController to report a playing song, then presses MENU
 * on the home page. It checks that the PlayerWindow is shown and that the location and size it
 * reports for its media window equal the player container's place on screen and its measured size.
 */
package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.view.PlayerWindow;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The floating mini player, from the app's start (same sandbox settings as AppStart). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = {AppStart.Player.class, AppStart.Retriever.class})
public class MiniPlayerTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStart.startStandIns();
    }

    @Test
    public void menuOnTheHomePageWhileASongPlaysShowsThePictureInTheMiniPlayer() throws Exception {
        MainActivity main = (MainActivity) AppStart.start();
        // A song of the playbill plays; the user declines the app update that the portal offers.
        for (long end = System.currentTimeMillis() + 20000; !playing() && AppStart.idle(end); ) {
            // Any other activity in front, such as the update offer, is dismissed with BACK so
            // that MENU later reaches MainActivity.
            if (!(AppStart.current() instanceof MainActivity)) AppStart.press("BACK");
        }
        assertTrue(playing());
        AppStart.press("MENU");
        PlayerWindow window = main.findViewById(R.id.activity_main_player_window);
        View picture = main.findViewById(R.id.activity_main_player_container);
        assertTrue(window.isShown());
        int[] at = new int[2];
        // Fills at with the container's x and y on screen, the same form the window's location is
        // compared in.
        picture.getLocationOnScreen(at);
        assertArrayEquals(window.getMediaWindowLocation(), at);
        assertArrayEquals(window.getMediaWindowSize(), new int[]{picture.getWidth(), picture.getHeight()});
        // Rules out a container of zero size, which a window reporting zeros would also match.
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
    }

    // A status not yet reported, null, counts as not playing.
    private static boolean playing() {
        return PlayController.getInstance().getPlayerStatus() != null && PlayController.getInstance().getPlayerStatus().playing;
    }
}
