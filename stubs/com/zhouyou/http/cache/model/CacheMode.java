package com.zhouyou.http.cache.model;

/** Stand-in for RxEasyHttp's CacheMode: the cache modes the app picks (RxCache.transformer does each). */
public enum CacheMode {
    /** Only the server; nothing is stored. */
    NO_CACHE,
    /** The server first, its answer stored; the stored answer only when the server fails. */
    FIRSTREMOTE,
    /** The stored answer at once, then the server's when it differs; the server's is stored. */
    CACHEANDREMOTEDISTINCT
}
