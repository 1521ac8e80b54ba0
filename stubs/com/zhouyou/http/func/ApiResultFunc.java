package com.zhouyou.http.func;

import com.alibaba.fastjson.JSON;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.Type;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

/**
 * Stand-in for RxEasyHttp's ApiResultFunc: parses a reply body of the given ApiResult type with
 * fastjson and hands on its data, or fails with the reply's code and message when it is not ok.
 * Unparsed (parse false), the body text itself is the data.
 */
public class ApiResultFunc<T> implements Function<ResponseBody, T> {
    private final Type type;
    private final boolean parse;

    public ApiResultFunc(Type type, boolean parse) {
        this.type = type;
        this.parse = parse;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T apply(ResponseBody body) throws Exception {
        String json = body.string();
        if (!parse) return (T) json;
        ApiResult<T> result = JSON.parseObject(json, type);
        if (!result.isOk()) throw new ApiException(result.getMsg(), result.getCode());
        return result.getData();
    }
}
