package com.zhouyou.http.exception;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * Stand-in for RxEasyHttp's ApiException: a failed call with a code, the server's status (see
 * ApiResultFunc), the HTTP status, or one of the codes below.
 */
public class ApiException extends Exception {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1005;
    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * This maps failures onto fewer codes than RxEasyHttp does. For example, RxEasyHttp gives an
     * SSL handshake failure a code of its own, but here it falls under NETWORK_ERROR as an
     * IOException.
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) return (ApiException) e;
        int code = e instanceof HttpException ? ((HttpException) e).code()
                : e instanceof JSONException || e instanceof ClassCastException ? PARSE_ERROR
                : e instanceof SocketTimeoutException ? TIMEOUT_ERROR
                : e instanceof IOException ? NETWORK_ERROR : UNKNOWN;
        ApiException ex = new ApiException(e.getMessage(), code);
        ex.initCause(e);
        return ex;
    }
}
