/*
 * Runs RequestManager2 requests against an OkHttp MockWebServer that EasyHttp uses as its base
 * URL, with two retries 10 ms apart. The dispatcher echoes the HTTP method for html/getRes and
 * records those requests. It answers config with 503 three times, then with a portal status 405,
 * and gives any other path a plain status 200. KaraokeErrors posted to EventBus are collected by
 * the subscriber, and answers arrive on the main looper, which idleUntil drives.
 */
package request.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.net.KaraokeError;

import com.calnovo.sdk.http.model.HttpMethod;
import com.calnovo.sdk.http.model.RequestTaskWrapper;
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import request.manager.RequestManager2;

/** Requests set up as BoxApi sets them up (a RequestTaskWrapper run by RequestManager2) against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppRequestTest {
    private final MockWebServer server = new MockWebServer();
    private final List<KaraokeError> errors = new CopyOnWriteArrayList<>();
    /**
     * Filled by the server thread and drained by take() in the test, which blocks until each
     * request arrives.
     */
    private final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    /**
     * Counts config calls across both subscriptions of the error test, retries included.
     */
    private final AtomicInteger configCalls = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Answers by path: the apps of earlier tests may still send their own calls to the base URL.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/ott/html/getRes")) {
                    requests.add(request);
                    // The data field holds the HTTP method, so observeAs with String.class yields,
                    // for example, "POST".
                    return new MockResponse().setBody("{\"status\":200,\"data\":\"" + request.getMethod() + "\"}");
                }
                if (!request.getPath().startsWith("/ott/config")) return new MockResponse().setBody("{\"status\":200}");
                // Calls 1 to 3 get HTTP 503; from the 4th on, HTTP 200 carrying portal status 405.
                return configCalls.incrementAndGet() <= 3 ? new MockResponse().setResponseCode(503) : new MockResponse().setBody("{\"status\":405,\"msg\":\"device disabled\"}");
            }
        });
        server.start();
        EasyHttp.init(RuntimeEnvironment.getApplication());
        // Two retries: one request sends up to three calls, which use up the three 503s.
        EasyHttp.getInstance().setBaseUrl(server.url("/ott/").toString()).setRetryCount(2).setRetryDelay(10).setRetryIncreaseDelay(10);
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
        // 500 rounds of idling plus a 10 ms sleep is about 5 s; on timeout it returns quietly and
        // the assertions then fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void eachMethodGoesOutAsSetWithItsParamsAndUnwrapsTheData() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        for (HttpMethod method : HttpMethod.values()) {
            RequestTaskWrapper task = new RequestTaskWrapper("html/getRes").setHttpMethod(method);
            task.params("param", "a b");
            RequestManager2.getInstance().observeAs(task, String.class).subscribe(got::add);
            // ordinal + 1 works because HttpMethod.values() runs in declaration order, the same
            // order asserted at the end.
            idleUntil(() -> got.size() == method.ordinal() + 1);
            RecordedRequest request = requests.take();
            // GET and DELETE carry the params in the query and POST and PUT in a form body, with
            // the space as %20; the trailing space in the query case stands for their empty body.
            boolean inQuery = method == HttpMethod.GET || method == HttpMethod.DELETE;
            assertEquals(method + (inQuery ? " /ott/html/getRes?param=a%20b " : " /ott/html/getRes param=a%20b"),
                    request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
        }
        assertEquals(Arrays.asList("GET", "POST", "PUT", "DELETE"), got);
    }

    @Test
    public void httpAndPortalErrorsReachErrorEventCallBackAsKaraokeErrors() throws Exception {
        // First subscription: the call and its two retries get 503, giving error 503 with
        // configCalls at 3. Second: the 4th call gets 405 inside an HTTP 200, a portal error with
        // no retry, leaving configCalls at 4.
        for (int n = 1; n <= 2; n++) {
            RequestManager2.getInstance().subscribeWith(new RequestTaskWrapper("config"), new ErrorEventCallBack<String>() {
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
        assertEquals(4, configCalls.get());
    }
}
