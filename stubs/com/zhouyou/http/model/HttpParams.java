package com.zhouyou.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for RxEasyHttp's HttpParams: the parameters that one request sends. */
public class HttpParams {
    /**
     * Holds string parameters only. RxEasyHttp's HttpParams also keeps files to upload in a map of
     * their own.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(Map<String, String> params) {
        urlParamsMap.putAll(params);
    }

    public void put(HttpParams params) {
        urlParamsMap.putAll(params.urlParamsMap);
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
    }

    public void clear() {
        urlParamsMap.clear();
    }
}
