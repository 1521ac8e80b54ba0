package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.utils.Utils;

import java.lang.reflect.Type;

/**
 * Stand-in for RxEasyHttp's CallClazzProxy: made as an anonymous subclass, e.g.
 * {@code new CallClazzProxy<RequestResult<T>, T>(type) {}}, it names the reply class (T) that
 * carries data of the given type.
 */
public abstract class CallClazzProxy<T extends ApiResult<R>, R> {
    private final Type type;

    public CallClazzProxy(Type type) {
        this.type = type;
    }

    /** The data's type. */
    public Type getCallType() {
        return type;
    }

    /** The reply's type, e.g. RequestResult<BeanOssAccess>. */
    public Type getType() {
        return Utils.resultType(getClass(), type);
    }
}
