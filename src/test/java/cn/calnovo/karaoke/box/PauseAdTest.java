package cn.calnovo.karaoke.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.player.core.KaraokePlayerView;
import cn.calnovo.karaoke.box.xiaomi.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import standin.StandIns;

/** The pause ad: the app joins the ad SDK at its start, and the player shows the ad while a song is paused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class PauseAdTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        AppStart.startStandIns();
    }

    @Test
    public void pausingASongShowsTheAdAndReportsItResumingHidesIt() throws Exception {
        MainActivity main = (MainActivity) AppStart.start();
        for (long settle = System.currentTimeMillis() + 3000; AppStart.idle(settle); ) ; // the start's work, a new version's offer among it
        if (AppStart.current() != main) AppStart.press("BACK"); // the offer of a new version: later
        // The player's page, as its tile on the home page opens it, while the start's songs play.
        main.startPage(PlayerFragment.class);
        KaraokePlayerView player = main.findViewById(R.id.activity_main_karaoke_player);
        View content = main.findViewById(R.id.rlt_ad_content);
        await(player::isStopped); // true while a song plays
        long shown = reports("start"), ended = reports("end");
        EventBus.getDefault().post(new EventKeyFunction(5)); // the remote's OK on the player, or its play/pause control
        await(() -> !player.isStopped() && content.findViewById(1000) instanceof ImageView && content.findViewById(1000).isShown()
                && ((ImageView) content.findViewById(1000)).getDrawable() instanceof BitmapDrawable);
        ImageView ad = content.findViewById(1000);
        assertEquals(0xFFFF4081, ((BitmapDrawable) ad.getDrawable()).getBitmap().getPixel(0, 0));
        await(() -> reports("start") > shown);
        EventBus.getDefault().post(new EventKeyFunction(5));
        await(player::isStopped);
        assertEquals(View.GONE, ad.getVisibility());
        await(() -> reports("end") > ended);
    }

    /** The logs of the pause ad space that the ad stand-in received, of one event (start: an impression). */
    private static long reports(String event) {
        synchronized (StandIns.ad.received) {
            return StandIns.ad.received.stream().filter(entry -> entry.startsWith("/adslog ") && entry.contains("\"adspaceid\":\"YOUR_PAUSE_AD_ID\"")
                    && entry.contains("\"adspacetype\":\"4\"") && entry.contains("\"dispevent\":\"" + event + "\"")).count();
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call() && AppStart.idle(end); ) ;
        assertTrue(condition.call());
    }
}
