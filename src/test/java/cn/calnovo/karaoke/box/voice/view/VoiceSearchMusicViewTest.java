/*
 * Runs MainActivity under Robolectric, feeds voice commands as JSON to VoiceDispatcher, and reads
 * the serial numbers the search dialog lists. The first test expects a song search to list 10001
 * and a singer search to list 10002 and 10015. The second points the shared EasyHttp base URL at a
 * local server that fails every call, and counts how often the recommendations path is asked. Each
 * test collects device info before building the activity and destroys the activity at its end.
 */
package cn.calnovo.karaoke.box.voice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;

import cn.calnovo.karaoke.box.PortalTest;
import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.voice.sk.VoiceDispatcher;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.sun.net.httpserver.HttpServer;
import com.zhouyou.http.EasyHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchMusicViewTest extends PortalTest {
    /** The serial numbers of the songs that the voice search dialog lists, once it lists some (10 s at most). */
    private static List<String> listed() throws InterruptedException {
        List<String> songs = new ArrayList<>();
        // Each round advances the main looper by 50 ms, so posted UI work and delayed tasks run,
        // then sleeps 50 ms for background threads. The loop ends at the first non-empty list or
        // after 10 s, and then returns an empty list.
        for (long end = System.currentTimeMillis() + 10000; songs.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // No dialog yet, or a dialog without that list view, leaves list null, so the inner
            // loop reads nothing this round.
            AdapterView<?> list = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.dialog_search_music_multi_view);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                songs.add(((MusicListInfoBean.MusicInfo) list.getAdapter().getItem(i)).getSerialNo());
            }
        }
        return songs;
    }

    @Test
    public void aSpokenSongOrSingerListsTheirSongs() throws Exception {
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        VoiceDispatcher.getInstance().dispatch("[{\"clientContext\":\"MUSIC_SEARCH\",\"params\":\"晴天的风\",\"extra\":\"我想唱晴天的风\"}]");
        assertEquals(Arrays.asList("10001"), listed());
        // The second search is read from whichever dialog is now the latest; listed returns at its
        // first non-empty adapter.
        VoiceDispatcher.getInstance().dispatch("[{\"clientContext\":\"ACTOR_SEARCH\",\"params\":\"周明\",\"extra\":\"周明的歌\"}]");
        assertEquals(Arrays.asList("10002", "10015"), listed());
        controller.pause().stop().destroy();
    }

    /** A portal that fails every call: the voice search falls back to the recommendations once, and asks no more. */
    @Test
    public void aFailingPortalIsAskedForRecommendationsOnce() throws Exception {
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port. The handler counts only paths ending in
        // /rank/playbill, and answers every call with 500 and no body (length -1).
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/rank/playbill")) asked.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        down.start();
        // Saved so the finally block can restore it for later tests, since the EasyHttp instance
        // is shared.
        String portalUrl = EasyHttp.getBaseUrl();
        EasyHttp.getInstance().setBaseUrl("http://127.0.0.1:" + down.getAddress().getPort() + "/ott/");
        try {
            VoiceDispatcher.getInstance().dispatch("[{\"clientContext\":\"MUSIC_SEARCH\",\"params\":\"晴天的风\",\"extra\":\"我想唱晴天的风\"}]");
            // the recommendations' call and its two retries (20 s at most), then 5 s more
            for (long end = System.currentTimeMillis() + 20000; asked.get() < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // first is the count once three calls were seen or 20 s passed; the 5 s that follow
            // must add none, so the assertions pass only if the fallback stops after one attempt
            // and its retries.
            int first = asked.get();
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(first >= 3);
            assertEquals(first, asked.get());
        } finally {
            EasyHttp.getInstance().setBaseUrl(portalUrl);
            down.stop(0);
        }
        controller.pause().stop().destroy();
    }
}
