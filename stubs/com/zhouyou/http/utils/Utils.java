package com.zhouyou.http.utils;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.zhouyou.http.cache.model.CacheResult;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/** Stand-in for RxEasyHttp's Utils: closing streams, and reading the types that subclasses name. */
public class Utils {
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The first type argument that a subclass of base names, e.g. CacheResult<MenuBean>. */
    public static Type typeArgument(Class<?> cls, Class<?> base) {
        for (Class<?> c = cls; c != null && c != base; c = c.getSuperclass()) {
            Type s = c.getGenericSuperclass();
            if (s instanceof ParameterizedType) {
                Type t = ((ParameterizedType) s).getActualTypeArguments()[0];
                if (!(t instanceof TypeVariable)) return t;
            }
        }
        return Object.class;
    }

    /** The reply class that an anonymous proxy names, around the data type, e.g. RequestResult<MenuBean>. */
    public static Type resultType(Class<?> proxy, Type data) {
        Type t = typeArgument(proxy, Object.class);
        return t instanceof ParameterizedType
                ? new ParameterizedTypeImpl(new Type[]{data}, null, ((ParameterizedType) t).getRawType()) : t;
    }

    public static boolean isCacheResult(Type type) {
        return type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == CacheResult.class;
    }

    /** The data inside a callback's type: X for CacheResult<X>, else the type itself. */
    public static Type dataType(Type callType) {
        return isCacheResult(callType) ? ((ParameterizedType) callType).getActualTypeArguments()[0] : callType;
    }
}
