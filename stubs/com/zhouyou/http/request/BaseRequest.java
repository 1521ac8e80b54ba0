package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.api.ApiService;
import com.zhouyou.http.cache.RxCache;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.cache.model.CacheResult;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.func.ApiResultFunc;
import com.zhouyou.http.func.CacheResultFunc;
import com.zhouyou.http.func.RetryExceptionFunc;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.utils.RxUtil;
import com.zhouyou.http.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Stand-in for RxEasyHttp's BaseRequest: one request's settings. build() makes its Retrofit
 * service on the EasyHttp client (its interceptors, timeouts, proxy) with this request's base URL,
 * headers, cookies and OkHttp cache; execute sends it (the subclass picks the HTTP method), retries
 * a failed send, parses the reply and answers through the cache mode.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected String url;
    protected String baseUrl;
    protected Cache cache;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected long cacheTime = -1;
    protected String cacheKey;
    protected int retryCount;
    protected int retryDelay;
    protected int retryIncreaseDelay;
    protected boolean isSyncRequest;
    protected boolean parse = true;
    protected HttpHeaders headers = new HttpHeaders();
    protected HttpParams params = new HttpParams();
    protected List<Cookie> cookies = new ArrayList<>();
    protected Retrofit retrofit;
    protected ApiService apiManager;
    protected RxCache rxCache;

    public BaseRequest(String url) {
        this.url = url;
        baseUrl = EasyHttp.getBaseUrl();
    }

    public R okCache(Cache cache) { this.cache = cache; return (R) this; }

    public R cacheMode(CacheMode cacheMode) { this.cacheMode = cacheMode; return (R) this; }

    public R cacheTime(long cacheTime) { this.cacheTime = cacheTime; return (R) this; }

    public R cacheKey(String cacheKey) { this.cacheKey = cacheKey; return (R) this; }

    public R baseUrl(String baseUrl) { this.baseUrl = baseUrl; return (R) this; }

    public R retryCount(int retryCount) { this.retryCount = retryCount; return (R) this; }

    public R retryDelay(int retryDelay) { this.retryDelay = retryDelay; return (R) this; }

    public R retryIncreaseDelay(int retryIncreaseDelay) { this.retryIncreaseDelay = retryIncreaseDelay; return (R) this; }

    public R syncRequest(boolean isSyncRequest) { this.isSyncRequest = isSyncRequest; return (R) this; }

    public R headers(HttpHeaders headers) { this.headers.put(headers); return (R) this; }

    public R params(HttpParams params) { this.params.put(params); return (R) this; }

    public R addCookies(List<Cookie> cookies) { this.cookies.addAll(cookies); return (R) this; }

    public R parse(boolean parse) { this.parse = parse; return (R) this; }

    /**
     * Only the OkHttp cache, base URL, headers and cookies set here change the client.
     * RxEasyHttp's request also takes per-request timeouts, interceptors and converter factories,
     * which this stub has no setters for.
     */
    public R build() {
        OkHttpClient.Builder client = EasyHttp.getOkHttpClient().newBuilder();
        if (cache != null) client.cache(cache);
        client.interceptors().add(0, chain -> {
            Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, String> header : headers.headersMap.entrySet()) request.header(header.getKey(), header.getValue());
            for (Cookie cookie : cookies) request.addHeader("Cookie", cookie.name() + "=" + cookie.value());
            return chain.proceed(request.build());
        });
        retrofit = EasyHttp.getRetrofitBuilder().baseUrl(baseUrl).client(client.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        apiManager = retrofit.create(ApiService.class);
        rxCache = EasyHttp.getRxCache().cacheKey(cacheKey).cacheTime(cacheTime);
        return (R) this;
    }

    /** Sends this request with the subclass's HTTP method. */
    protected abstract Observable<ResponseBody> generateRequest();

    private <T> Observable<CacheResult<T>> toObservable(Type type, Type dataType) {
        build();
        return generateRequest().retryWhen(new RetryExceptionFunc(retryCount, retryDelay, retryIncreaseDelay))
                .map(new ApiResultFunc<T>(type, parse))
                .compose(isSyncRequest ? RxUtil.<T>_main() : RxUtil.<T>_io_main())
                .compose(rxCache.<T>transformer(cacheMode, dataType));
    }

    public <T> Observable<T> execute(CallClazzProxy<? extends ApiResult<T>, T> proxy) {
        return this.<T>toObservable(proxy.getType(), proxy.getCallType()).map(new CacheResultFunc<T>());
    }

    public <T> Observable<T> execute(Class<T> clazz) {
        return execute((Type) clazz);
    }

    public <T> Observable<T> execute(Type type) {
        return execute(new CallClazzProxy<ApiResult<T>, T>(type) {
        });
    }

    public <T> Disposable execute(CallBack<T> callBack) {
        return execute(new CallBackProxy<ApiResult<T>, T>(callBack) {
        });
    }

    /** Reports to the proxy's callback: a CacheResult when the callback takes one, else the data. */
    public <T> Disposable execute(CallBackProxy<? extends ApiResult<T>, T> proxy) {
        final CallBack<T> callBack = proxy.getCallBack();
        Observable<CacheResult<Object>> observable = toObservable(proxy.getType(), Utils.dataType(callBack.getType()));
        return (Utils.isCacheResult(callBack.getType()) ? observable : observable.map(new CacheResultFunc<>()))
                .subscribeWith(new BaseSubscriber<Object>() {
                    @Override
                    protected void onStart() {
                        callBack.onStart();
                    }

                    @Override
                    public void onNext(Object t) {
                        callBack.onSuccess((T) t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        callBack.onCompleted();
                    }
                });
    }
}
