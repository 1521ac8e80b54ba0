package com.zhouyou.http.model;

import java.util.LinkedHashMap;
import java.util.Locale;

/** Stand-in for RxEasyHttp's HttpHeaders: the headers that one request sends. */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public void put(HttpHeaders headers) {
        headersMap.putAll(headers.headersMap);
    }

    public void remove(String key) {
        headersMap.remove(key);
    }

    public void clear() {
        headersMap.clear();
    }

    /** The device's language, e.g. "zh-CN". */
    public static String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    /** The platform's HTTP user agent. */
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
