package com.zhouyou.http.cache;

import com.alibaba.fastjson.JSON;
import com.zhouyou.http.cache.converter.IDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.cache.model.CacheResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import okio.ByteString;

/**
 * Stand-in for RxEasyHttp's RxCache: a disk cache of one file per key (named by the key's MD5 and
 * the cache version), written and read through the IDiskConverter, kept under maxSize bytes by
 * dropping the oldest files. A cacheTime of -1 never expires, else entries older than cacheTime
 * seconds are not read.
 */
public class RxCache {
    private final File dir;
    private final IDiskConverter converter;
    private final int version;
    private final long maxSize;
    private String cacheKey;
    private long cacheTime;

    public RxCache(File dir, IDiskConverter converter, int version, long maxSize, long cacheTime) {
        this.dir = dir;
        this.converter = converter;
        this.version = version;
        this.maxSize = maxSize;
        this.cacheTime = cacheTime;
    }

    public RxCache cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public RxCache cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /** The store itself; this cache is its own. */
    public RxCache getCacheCore() {
        return this;
    }

    private File file(String key) {
        return new File(dir, ByteString.encodeUtf8(key).md5().hex() + "." + version);
    }

    public boolean containsKey(String key) {
        return file(key).exists();
    }

    public synchronized boolean save(String key, Object data) {
        dir.mkdirs();
        boolean saved;
        try {
            saved = converter.writer(new FileOutputStream(file(key)), data);
        } catch (IOException e) {
            return false;
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long size = 0;
        for (File f : files) if ((size += f.length()) > maxSize) f.delete();
        return saved;
    }

    public synchronized <T> T load(String key, Type type) {
        File f = file(key);
        if (!f.exists() || cacheTime > -1 && System.currentTimeMillis() - f.lastModified() > cacheTime * 1000) return null;
        try {
            return converter.load(new FileInputStream(f), type);
        } catch (IOException e) {
            return null;
        }
    }

    /** Answers a request's data in the given mode, from the server (upstream) and this cache's key. */
    public <T> ObservableTransformer<T, CacheResult<T>> transformer(final CacheMode mode, final Type type) {
        return upstream -> {
            Observable<CacheResult<T>> remote = upstream.map(data -> {
                if (mode != CacheMode.NO_CACHE) save(cacheKey, data);
                return new CacheResult<>(false, data);
            });
            Observable<CacheResult<T>> cached = Observable.defer(() -> {
                T data = load(cacheKey, type);
                return data == null ? Observable.<CacheResult<T>>empty() : Observable.just(new CacheResult<>(true, data));
            });
            switch (mode) {
                case FIRSTREMOTE:
                    return remote.onErrorResumeNext((Throwable e) -> cached.switchIfEmpty(Observable.error(e)));
                case CACHEANDREMOTEDISTINCT:
                    return cached.concatWith(remote).distinct(result -> JSON.toJSONString(result.data));
                default:
                    return remote;
            }
        };
    }
}
