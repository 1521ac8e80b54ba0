/*
 * Holds the settings for one HTTP call, seeded from EasyHttp's global defaults, and turns them
 * into a library request object. The constructor copies the global cache, retry, base URL,
 * language and user-agent headers, common headers and common params. Callers then adjust these
 * through chained setters that return this. build() picks a request class by HTTP method and
 * pushes every stored setting into it. getBaseRequest() builds on first use and reuses the result.
 * enqueue() stores the callback and hands the task to a RequestExecutor, and cancel() disposes
 * whatever subscription was stored through setSubscription.
 */
package com.calnovo.sdk.http.model;

import android.content.Context;
import android.text.TextUtils;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.BaseRequest;

import lib.net.http.task.BaseTask;
import request.app.AppDeleteRequest;
import request.app.AppGetRequest;
import request.app.AppPostRequest;
import request.app.AppPutRequest;
import request.manager.RequestExecutor;
import lib.net.http.util.IdGenerator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class RequestTaskWrapper extends BaseTask {
    protected Context context;
    protected String baseUrl;
    protected HttpUrl httpUrl;
    protected int retryCount;
    protected int retryDelay;
    protected int retryIncreaseDelay;
    protected boolean isSyncRequest;
    //Add the okhttp cache function
    protected Cache cache = null;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    /**
     * setCacheTime clamps any value at or below -1 to -1, so -1 is the lowest value this field
     * ever holds.
     */
    protected long cacheTime = -1;


    protected String url;

    /**
     * Starts empty; the headers and params methods merge into these objects rather than replacing
     * them, and removeAll* clears them.
     */
    protected HttpHeaders headers = new HttpHeaders();
    protected HttpParams params = new HttpParams();

    protected List<Cookie> cookies = new ArrayList<>();
    /**
     * Used by build() when setHttpMethod is never called.
     */
    protected HttpMethod mHttpMethod = HttpMethod.POST;
    private CallBack mListener;
    /**
     * Passed unchanged to the request in build(); stays true unless parse(false) is called.
     */
    private boolean parse = true;
    private Disposable mSubscription;
    private BaseRequest mBaseRequest;
    private Observable mObservable;

    public RequestTaskWrapper(String url) {
        this.url = url;
        this.context = EasyHttp.getContext();
        EasyHttp easyHttp = EasyHttp.getInstance();

        // httpUrl is parsed only for a non-empty base URL, so it stays null otherwise.
        // addCookie(String, String) takes its cookie domain from httpUrl.host(), so it needs a
        // usable base URL.
        baseUrl = EasyHttp.getBaseUrl();
        if (!TextUtils.isEmpty(baseUrl)) {
            httpUrl = HttpUrl.parse(baseUrl);
        }
        //以下使用全局的参数,开放使用者自己设置
        cacheMode = EasyHttp.getCacheMode();
        cacheTime = EasyHttp.getCacheTime();
        retryCount = EasyHttp.getRetryCount();
        retryDelay = EasyHttp.getRetryDelay();
        retryIncreaseDelay = EasyHttp.getRetryIncreaseDelay();
        cache = EasyHttp.getHttpCache();

//Accept-Language
        String acceptLanguage = HttpHeaders.getAcceptLanguage();
        if (!TextUtils.isEmpty(acceptLanguage)) {
            headers("Accept-Language", acceptLanguage);
        }
//User-Agent
        String userAgent = HttpHeaders.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            headers("User-Agent", userAgent);
        }

        // Common params and headers are merged after the language and user-agent headers have been
        // added.
        if (easyHttp.getCommonParams() != null) params.put(easyHttp.getCommonParams());
        if (easyHttp.getCommonHeaders() != null) headers.put(easyHttp.getCommonHeaders());

        // The id joins the constructor's url and a generated value, for example "user/info" gives
        // "user/info:" plus the generator's output. A later setUrl does not change it.
        setId(url + ":" + IdGenerator.generate());
    }

    /**
     * 使用同的参数构建不同的ok request
     *
     * @return
     */
    public BaseRequest build() {
        // If the method matches none of the four branches, mBaseRequest keeps whatever it held
        // before.
        if (HttpMethod.GET == getHttpMethod()) {
            mBaseRequest = new AppGetRequest(url);
        } else if (HttpMethod.POST == getHttpMethod()) {
            mBaseRequest = new AppPostRequest(url);
        } else if (HttpMethod.DELETE == getHttpMethod()) {
            mBaseRequest = new AppDeleteRequest(url);
        } else if (HttpMethod.PUT == getHttpMethod()) {
            mBaseRequest = new AppPutRequest(url);
        }
        // Each call copies the current field values into a new request object. Setters called
        // afterwards do not reach a request that was already returned.
        mBaseRequest.okCache(cache)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .cacheKey(cacheKey)
                .baseUrl(baseUrl)
                .retryCount(retryCount)
                .retryDelay(retryDelay)
                .retryIncreaseDelay(retryIncreaseDelay)
                .syncRequest(isSyncRequest)
                .headers(headers)
                .params(params)
                .addCookies(cookies)
                .parse(parse);
        return mBaseRequest;
    }

    /**
     * 异步请求
     *
     * @param executor
     * @param back
     * @param <T>      请求数据类型
     * @return
     */
    public <T> Disposable enqueue(RequestExecutor executor, final CallBack<T> back) {
        // The callback is stored before the task goes to the executor, so it is already in place
        // when getListener is read.
        setListener(back);
        return executor.subscribe(this);
    }

    public RequestTaskWrapper addCookie(String name, String cookieVal) {
        Cookie coo1 = new Cookie.Builder().name(name)
                .value(cookieVal)
                .domain(httpUrl.host())
                .build();
        this.cookies.add(coo1);
        return this;
    }


    public RequestTaskWrapper addCookie(Cookie cookie) {
        cookies.add(cookie);
        return this;
    }

    public RequestTaskWrapper addCookies(List<Cookie> cookies) {
        this.cookies.addAll(cookies);
        return this;
    }

    @Override
    public void cancel() {
        // Nothing can be cancelled until setSubscription has stored a Disposable. The canceled
        // flag makes a second call a no-op.
        if (mSubscription == null) return;
        if (isCanceled()) return;
        EasyHttp.cancelSubscription(mSubscription);
        setCanceled(true);
    }

    public BaseRequest getBaseRequest() {
        // Builds only when nothing has been built yet. Later setter changes need an explicit
        // build() to take effect here.
        if (mBaseRequest == null) build();
        return mBaseRequest;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public HttpHeaders getHttpHeaders() {
        return headers;
    }

    public HttpMethod getHttpMethod() {
        return mHttpMethod;
    }

    public HttpParams getHttpParams() {
        return params;
    }

    public <T> CallBack<T> getListener() {
        return mListener;
    }

    public Observable getObservable() {
        return mObservable;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public Disposable getSubscription() {
        return mSubscription;
    }

    public String getUrl() {
        return url;
    }

    public RequestTaskWrapper headers(HttpHeaders headers) {
        // Merges into the existing headers, so earlier entries stay unless the same names are
        // written again.
        this.headers.put(headers);
        return this;
    }

    public RequestTaskWrapper headers(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public boolean isSyncRequest() {
        return isSyncRequest;
    }

    public RequestTaskWrapper params(HttpParams params) {
        this.params.put(params);
        return this;
    }

    public RequestTaskWrapper params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestTaskWrapper params(Map<String, String> params) {
        this.params.put(params);
        return this;
    }

    public RequestTaskWrapper parse(boolean flag) {
        parse = flag;
        return this;
    }

    public RequestTaskWrapper removeAllHeaders() {
        // Also drops the Accept-Language, User-Agent and common headers added by the constructor.
        headers.clear();
        return this;
    }

    public RequestTaskWrapper removeAllParams() {
        // Also drops the common params added by the constructor.
        params.clear();
        return this;
    }

    public RequestTaskWrapper removeHeader(String key) {
        headers.remove(key);
        return this;
    }

    public RequestTaskWrapper removeParam(String key) {
        params.remove(key);
        return this;
    }

    public RequestTaskWrapper setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        // An empty base URL is stored, but httpUrl keeps the host parsed from the previous base
        // URL.
        if (!TextUtils.isEmpty(baseUrl)) {
            httpUrl = HttpUrl.parse(baseUrl);
        }
        return this;
    }

    public RequestTaskWrapper setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public RequestTaskWrapper setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public RequestTaskWrapper setCacheTime(long cacheTime) {
        // For example, -5 becomes -1, while 0 and 300 are stored as given.
        if (cacheTime <= -1) cacheTime = -1;
        this.cacheTime = cacheTime;
        return this;
    }

    public RequestTaskWrapper setHttpMethod(HttpMethod mHttpMethod) {
        this.mHttpMethod = mHttpMethod;
        return this;
    }

    public <T> RequestTaskWrapper setListener(CallBack<T> callBack) {
        this.mListener = callBack;
        return this;
    }

    public RequestTaskWrapper setObservable(Observable observable) {
        this.mObservable = observable;
        return this;
    }

    public RequestTaskWrapper setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public RequestTaskWrapper setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public RequestTaskWrapper setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public RequestTaskWrapper setSubscription(Disposable subscription) {
        this.mSubscription = subscription;
        return this;
    }

    /**
     * Sets isSyncRequest, which build() passes to the request's syncRequest.
     */
    public RequestTaskWrapper setSyscRequest(boolean isSyncRequest) {
        this.isSyncRequest = isSyncRequest;
        return this;
    }

    public RequestTaskWrapper setUrl(String url) {
        // Only affects requests built after this call. The task id keeps the constructor's url.
        this.url = url;
        return this;
    }
}
