/*
 * Holds the global HTTP settings in one lazily created instance. Setters chain on getInstance(),
 * and the static getters read the settings back when a request builds its OkHttp client, Retrofit
 * builder and RxCache.
 */
package com.zhouyou.http;

import android.app.Application;
import android.content.Context;

import com.zhouyou.http.cache.RxCache;
import com.zhouyou.http.cache.converter.IDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.CustomRequest;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Stand-in for RxEasyHttp (com.zhouyou.http), which no registry serves: the global settings that
 * every request starts from (base URL, OkHttp client with timeouts, interceptors and proxy,
 * Retrofit factories, retries, disk cache), handed on to OkHttp 3, Retrofit 2 and RxJava 2.
 */
public final class EasyHttp {
    private static volatile EasyHttp instance;
    private static Application context;
    private final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
    private String baseUrl;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private File cacheDirectory;
    private long cacheMaxSize = Long.MAX_VALUE;
    private int cacheVersion = 1;
    private IDiskConverter diskConverter;
    private HttpHeaders commonHeaders;
    private HttpParams commonParams;

    public static void init(Application app) {
        context = app;
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) instance = new EasyHttp();
            }
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static CustomRequest custom() {
        return new CustomRequest();
    }

    public static void cancelSubscription(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    public static OkHttpClient getOkHttpClient() {
        return getInstance().okHttpClientBuilder.build();
    }

    /** A new Retrofit builder with the factories added here. */
    public static Retrofit.Builder getRetrofitBuilder() {
        Retrofit.Builder builder = new Retrofit.Builder();
        for (Converter.Factory factory : getInstance().converterFactories) builder.addConverterFactory(factory);
        for (CallAdapter.Factory factory : getInstance().callAdapterFactories) builder.addCallAdapterFactory(factory);
        return builder;
    }

    /** The disk cache, in the cache directory set here or else the app's cache folder. */
    public static RxCache getRxCache() {
        EasyHttp http = getInstance();
        File dir = http.cacheDirectory != null ? http.cacheDirectory : new File(context.getCacheDir(), "data-cache");
        return new RxCache(dir, http.diskConverter, http.cacheVersion, http.cacheMaxSize, http.cacheTime);
    }

    public static String getBaseUrl() {
        return getInstance().baseUrl;
    }

    public static CacheMode getCacheMode() {
        return getInstance().cacheMode;
    }

    public static long getCacheTime() {
        return getInstance().cacheTime;
    }

    public static int getRetryCount() {
        return getInstance().retryCount;
    }

    public static int getRetryDelay() {
        return getInstance().retryDelay;
    }

    public static int getRetryIncreaseDelay() {
        return getInstance().retryIncreaseDelay;
    }

    /** The app caches through getRxCache(), not OkHttp's own cache. */
    public static Cache getHttpCache() {
        // Always null in this stub, unlike RxEasyHttp, which gives the OkHttp Cache when one is
        // set.
        return null;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        if (commonHeaders == null) commonHeaders = new HttpHeaders();
        commonHeaders.put(headers);
        return this;
    }

    public EasyHttp addCommonParams(HttpParams params) {
        if (commonParams == null) commonParams = new HttpParams();
        commonParams.put(params);
        return this;
    }

    /** Request logging is not kept here. */
    public EasyHttp debug(String tag, boolean isPrintException) {
        // Ignores both arguments in this stub, unlike RxEasyHttp, which adds a request-logging
        // interceptor.
        return this;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        okHttpClientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        return this;
    }

    public EasyHttp setWriteTimeOut(long writeTimeout) {
        okHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp setCacheMaxSize(long cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    public EasyHttp setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /** Keeps OkHttp's platform trust; the app's servers are plain HTTP. */
    public EasyHttp setCertificates() {
        // Leaves the client's SSL socket factory unchanged in this stub, unlike RxEasyHttp, which
        // sets one.
        return this;
    }

    public EasyHttp setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public EasyHttp setCacheDiskConverter(IDiskConverter converter) {
        this.diskConverter = converter;
        return this;
    }

    public EasyHttp setCacheDirectory(File directory) {
        this.cacheDirectory = directory;
        return this;
    }

    public EasyHttp addConverterFactory(Converter.Factory factory) {
        converterFactories.add(factory);
        return this;
    }

    public EasyHttp addCallAdapterFactory(CallAdapter.Factory factory) {
        callAdapterFactories.add(factory);
        return this;
    }

    public EasyHttp addInterceptor(Interceptor interceptor) {
        okHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    public EasyHttp setOkproxy(Proxy proxy) {
        okHttpClientBuilder.proxy(proxy);
        return this;
    }
}
