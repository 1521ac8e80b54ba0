/*
 * Drives the ad SDK under Robolectric against a local AdServer that the whole class shares. Each
 * test builds a fresh instance, re-inits the SDK with an app id newly issued by the server and
 * waits for AdConfig.initialized. The tests book ads on the server, call the SDK's request, pause
 * and resume methods, move the main looper's clock so ad timers run, and count onAdFinish calls.
 */
package cn.braletor.sdk.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.RelativeLayout;

import cn.braletor.sdk.advert.Listener.CIBNAdCallBack;
import cn.braletor.sdk.advert.config.AdConfig;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.adserver.AdServer;

/**
 * Also the example of the SDK's calls that the app does not make (splash and front ads), against
 * the ad service stand-in: mvn test -Dtest=CIBNAdTest. It runs on a plain Application (App.onCreate
 * is not called) with an ad service of its own, set before the SDK's ApiUrls reads advert.server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class CIBNAdTest {
    private static AdServer server;
    private final RelativeLayout layout = new RelativeLayout(RuntimeEnvironment.getApplication());
    /**
     * A one-slot array, so the anonymous callback can change it; JUnit makes a new instance per
     * test, so the count starts at 0 in every test.
     */
    private final int[] finished = {0};
    private final CIBNAdCallBack callBack = new CIBNAdCallBack() {
        // Errors are ignored; the tests look only at finishes.
        public void onError(int errorCode) {
        }

        public void onAdFinish() {
            finished[0]++;
        }
    };

    @BeforeClass
    public static void startAdServer() throws Exception {
        server = new AdServer(0);
        // This runs once before the first @Before, so the property is already set the first time
        // init reaches the SDK.
        System.setProperty("advert.server", server.url());
    }

    @AfterClass
    public static void stopAdServer() {
        server.stop();
    }

    @Before
    public void init() throws Exception {
        CIBNAd.init(RuntimeEnvironment.getApplication(), server.issueAppId("7", "box", "1", "1.0", "logo"), true);
        // init finishes in the background, so the test polls until the SDK's config says it is
        // ready.
        await(() -> AdConfig.initialized);
    }

    @Test
    public void emptyAdSpaceFinishesAtOnce() {
        // An empty ad space finishes synchronously, which is why the assertion needs no wait.
        CIBNAd.requestFrontAd("1", "2", "song", layout, "", callBack);
        assertEquals(1, finished[0]);
    }

    @Test
    public void splashAndFrontAdsPlayAndAreReported() throws Exception {
        // The returned URL is what the SDK's cache is keyed by below.
        String image = server.book("splash", 1, 1, png());
        CIBNAd.requestSplashAd(layout, "splash", callBack); // nothing cached yet: done at once, the splash gets cached
        assertEquals(1, finished[0]);
        await(() -> CIBNAd.getCache().hasFile(image));
        // Now that the image is cached, this request shows one view in the layout.
        CIBNAd.requestSplashAd(layout, "splash", callBack);
        assertEquals(1, layout.getChildCount());
        // Four seconds of looper time let the splash end, taking the count from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, finished[0]);
        await(() -> reported("/api/logReport", "\"adspaceid\":\"splash\""));

        String video = server.book("front", 2, 2, new byte[1]);
        // Without this entry ShadowMediaPlayer cannot prepare the URL; the entry gives 2000 ms of
        // running time and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 0));
        CIBNAd.requestFrontAd("1", "2", "song", layout, "front", callBack);
        await(() -> layout.getChildCount() == 2); // the video and its countdown
        // Three seconds outlast the 2000 ms video, so the count goes from 2 to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, finished[0]);
        // reported needs every part inside the same received entry.
        await(() -> reported("/adslog", "\"adspacetype\":\"3\"", "\"dispevent\":\"end\""));
    }

    @Test
    public void aFrontAdEndsThoughThePlayerHidesThePauseAdMeanwhile() throws Exception {
        server.book("pause", 1, 1, png());
        RelativeLayout pauseLayout = new RelativeLayout(RuntimeEnvironment.getApplication());
        CIBNAd.showPauseAd(pauseLayout, "pause");
        // The pause ad shows when a view with id 1000 appears in its layout.
        await(() -> pauseLayout.findViewById(1000) != null);
        CIBNAd.hidePauseAd();
        String video = server.book("front2", 2, 2, new byte[1]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 0));
        CIBNAd.requestFrontAd("1", "2", "song", layout, "front2", callBack);
        await(() -> layout.getChildCount() == 2);
        CIBNAd.hidePauseAd(); // the player plays on: the pause ad's slot is not the front ad's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // One finish shows that the front ad completed even though hidePauseAd was called while it
        // played.
        assertEquals(1, finished[0]);
    }

    @Test
    public void aFrontAdPausedTwiceKeepsItsTimeLeft() throws Exception {
        String video = server.book("front3", 2, 2, new byte[1]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2000, 0));
        CIBNAd.requestFrontAd("1", "2", "song", layout, "front3", callBack);
        await(() -> layout.getChildCount() == 2);
        // While paused, five seconds of looper time pass, well beyond the 2 s video, without a
        // finish; the second pause must not disturb the time left.
        CIBNAd.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        CIBNAd.pause();
        CIBNAd.resume();
        assertEquals(0, finished[0]);
        // After resume, three more seconds end the video, so the count becomes 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, finished[0]);
    }

    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 1×1 bitmap compressed to PNG makes the smallest image body the SDK can show.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static boolean reported(String... parts) {
        // Holds the received list's monitor while scanning it.
        synchronized (server.received) {
            return server.received.stream().anyMatch(entry -> Arrays.stream(parts).allMatch(entry::contains));
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of 20 ms sleep plus a main-looper idle, which runs callbacks that
        // background threads posted; that is about 6 s before the final assert fails.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
