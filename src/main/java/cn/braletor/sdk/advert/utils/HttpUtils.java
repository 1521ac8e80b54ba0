/*
 * Runs the SDK's GET, POST and image requests on one shared OkHttp client. Every public method
 * only builds a request and passes it to enqueue, which sends it asynchronously. Success, HTTP
 * error and I/O failure all end in deliver. deliver posts to the main looper, then hands the body
 * to the string callback if there is one, else to the image callback.
 */
package cn.braletor.sdk.advert.utils;

import android.os.Handler;
import android.os.Looper;

import cn.braletor.sdk.advert.Listener.AdImageCallBack;
import cn.braletor.sdk.advert.Listener.AdStringCallBack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP for the SDK. Callbacks (which may be null) run on the main thread, since the
 * listeners behind them change views.
 */
public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();
    /**
     * One client serves every call, so its connection pool and dispatcher threads are shared
     * across requests.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUtils getInstance() {
        return instance;
    }

    public void getJson(String url, AdStringCallBack callBack) {
        getJson(url, null, callBack);
    }

    public void getJson(String url, Map<String, String> params, AdStringCallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException on the caller's thread for an address it
        // can't parse, before anything is queued.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // addQueryParameter percent-encodes each name and value, e.g. {q: "a b"} becomes
                // ?q=a%20b.
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()), callBack, null);
    }

    public void postJson(String url, String json, AdStringCallBack callBack) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)), callBack, null);
    }

    public void postString(String url, String text, AdStringCallBack callBack) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(MediaType.get("text/plain; charset=utf-8"), text)), callBack, null);
    }

    public void asyncGetImage(String url, AdImageCallBack callBack) {
        // Passing only the image callback makes deliver hand over the raw bytes instead of a UTF-8
        // string.
        enqueue(new Request.Builder().url(url), null, callBack);
    }

    private void enqueue(Request.Builder request, final AdStringCallBack stringCallBack, final AdImageCallBack imageCallBack) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failure, timeout or cancellation ends here, with the exception's text
                // as the error.
                deliver(null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read in full, which also closes it, before the status is
                    // checked, so error replies are consumed too.
                    byte[] body = response.body().bytes();
                    // A non-2xx reply counts as an error: body becomes null and the error reads,
                    // e.g., "HTTP 404".
                    deliver(response.isSuccessful() ? body : null, "HTTP " + response.code());
                } catch (IOException e) {
                    deliver(null, e.toString());
                }
            }

            void deliver(final byte[] body, final String error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With both callbacks null the result is dropped; each public method sets
                        // exactly one of them.
                        if (stringCallBack != null) {
                            if (body != null) stringCallBack.onResult(new String(body, StandardCharsets.UTF_8));
                            else stringCallBack.onError(error);
                        } else if (imageCallBack != null) {
                            if (body != null) imageCallBack.onSuccess(body);
                            else imageCallBack.onError(error);
                        }
                    }
                });
            }
        });
    }
}
