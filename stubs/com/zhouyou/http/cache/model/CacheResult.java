package com.zhouyou.http.cache.model;

/** Stand-in for RxEasyHttp's CacheResult: a result and whether it came from the disk cache. */
public class CacheResult<T> {
    public boolean isFromCache;
    public T data;

    public CacheResult(boolean isFromCache, T data) {
        this.isFromCache = isFromCache;
        this.data = data;
    }
}
