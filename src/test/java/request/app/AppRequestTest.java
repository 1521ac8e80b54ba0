package request.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.net.KaraokeError;

import com.zhouyou.http.EasyHttp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The app's request classes against a local server, through the RxEasyHttp stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppRequestTest {
    private final MockWebServer server = new MockWebServer();
    private final List<KaraokeError> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        EasyHttp.init(RuntimeEnvironment.getApplication());
        EasyHttp.getInstance().setBaseUrl(server.url("/ott/").toString());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    @Subscribe
    public void onKaraokeError(KaraokeError error) {
        errors.add(error);
    }

    /** Runs the main looper, where the answers arrive, until done or 5 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void eachRequestGoesOutWithTheMethodItsNameSaysAndUnwrapsTheData() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        List<String> methods = Arrays.asList("GET", "POST", "PUT", "DELETE");
        for (String method : methods) {
            server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":\"" + method + "\"}"));
        }
        new AppGetRequest("song").execute(String.class).subscribe(got::add);
        idleUntil(() -> got.size() == 1);
        new AppPostRequest("song").execute(String.class).subscribe(got::add);
        idleUntil(() -> got.size() == 2);
        new AppPutRequest("song").execute(String.class).subscribe(got::add);
        idleUntil(() -> got.size() == 3);
        new AppDeleteRequest("song").execute(String.class).subscribe(got::add);
        idleUntil(() -> got.size() == 4);
        assertEquals(methods, got);
        for (String method : methods) assertEquals(method, server.takeRequest().getMethod());
    }

    @Test
    public void httpAndPortalErrorsReachErrorEventCallBackAsKaraokeErrors() throws Exception {
        for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"status\":405,\"msg\":\"device disabled\"}"));
        for (int n = 1; n <= 2; n++) {
            new AppPostRequest("config").retryCount(2).retryDelay(10).execute(new ErrorEventCallBack<String>() {
                @Override
                public void onSuccess(String config) {
                }
            });
            final int count = n;
            idleUntil(() -> errors.size() == count);
        }
        assertEquals(503, errors.get(0).getStatus());
        assertEquals(405, errors.get(1).getStatus());
        assertEquals("device disabled", errors.get(1).getShowMsg());
        assertEquals(4, server.getRequestCount());
    }
}
