package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.utils.Utils;

import java.lang.reflect.Type;

/**
 * Stand-in for RxEasyHttp's CallBackProxy: made as an anonymous subclass, e.g.
 * {@code new CallBackProxy<RequestResult<T>, T>(callBack) {}}, it names the reply class (T) that
 * carries the callback's data.
 */
public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final CallBack<R> callBack;

    public CallBackProxy(CallBack<R> callBack) {
        this.callBack = callBack;
    }

    public CallBack<R> getCallBack() {
        return callBack;
    }

    /** The reply's type, e.g. RequestResult<MenuBean> for a CallBack<CacheResult<MenuBean>>. */
    public Type getType() {
        return Utils.resultType(getClass(), Utils.dataType(callBack.getType()));
    }
}
