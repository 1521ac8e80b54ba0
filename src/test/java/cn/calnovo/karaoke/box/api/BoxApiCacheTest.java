/*
 * Starts an OkHttp MockWebServer and points ServerUrls.portalUrl at its /ott/ path. The server's
 * dispatcher answers every request with a VIP product body while serverUp is true, and with status
 * 500 afterwards. The test calls BoxApi.getProductDetail twice. The first answer must come from
 * the network; the second, made after serverUp is cleared, must come from the cache and be marked
 * isFromCache.
 */
package cn.calnovo.karaoke.box.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.model.net.ProductDetailBean;
import cn.calnovo.karaoke.box.utils.DeviceInfo;

import com.zhouyou.http.cache.model.CacheResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A FIRSTREMOTE call of BoxApi through the HTTP layer as App sets it up, against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BoxApiCacheTest {
    private static final MockWebServer server = new MockWebServer();
    /**
     * volatile because the dispatcher reads the flag on the server's thread while the test thread
     * changes it.
     */
    private static volatile boolean serverUp = true;

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serverUp ? new MockResponse().setBody("{\"status\":200,\"data\":{\"name\":\"VIP\"}}") : new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        ServerUrls.portalUrl = server.url("/ott/").toString();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    private static String productDetail() throws InterruptedException {
        // The polling loop reads this list on the test thread while the callback adds to it.
        List<String> answers = new CopyOnWriteArrayList<>();
        BoxApi.getInstance().getProductDetail("product", "detail", "7", new ErrorEventCallBack<CacheResult<ProductDetailBean>>() {
            @Override
            public void onSuccess(CacheResult<ProductDetailBean> result) {
                // Each answer is the product name, with " from cache" appended when the result
                // came from the cache, e.g. "VIP" or "VIP from cache".
                answers.add(result.data.getName() + (result.isFromCache ? " from cache" : ""));
            }
        });
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper so that callbacks
        // posted to it run; if nothing arrives, the result is "[]" and the assertion fails.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answers.toString();
    }

    @Test
    public void firstRemoteAnswersFromTheCacheWhenTheServerFails() throws Exception {
        DeviceInfo.getInstance().collectDeviceInfo(RuntimeEnvironment.getApplication());
        assertEquals("[VIP]", productDetail());
        // From here on every request gets a 500.
        serverUp = false;
        assertEquals("[VIP from cache]", productDetail());
    }
}
