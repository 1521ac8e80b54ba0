package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.Utils;

import java.lang.reflect.Type;

/** Stand-in for RxEasyHttp's CallBack: what a request reports, on the main thread. */
public abstract class CallBack<T> {
    public abstract void onStart();

    /** After onSuccess; not after onError. */
    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);

    /** The T that the subclass names, e.g. CacheResult<MenuBean>. */
    public Type getType() {
        return Utils.typeArgument(getClass(), CallBack.class);
    }
}
