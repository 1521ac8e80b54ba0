package com.calnovo.sdk.http.model;

import com.zhouyou.http.model.ApiResult;

/**
 * The portal's reply, {"status": 200, "msg": "...", "data": ...}: status 200 is success, and any
 * other status is the error code that the callbacks get (e.g. -1 VIP expired, 405-407 and 503
 * device refused).
 */
public class RequestResult<T> extends ApiResult<T> {
    public int getStatus() {
        return getCode();
    }

    public void setStatus(int status) {
        setCode(status);
    }

    @Override
    public boolean isOk() {
        return getCode() == 200;
    }
}
