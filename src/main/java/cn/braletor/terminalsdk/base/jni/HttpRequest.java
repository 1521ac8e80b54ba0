package cn.braletor.terminalsdk.base.jni;

import cn.braletor.terminalsdk.base.utils.Lg;

import java.lang.reflect.Method;

/**
 * Sends a request by the name of the JNIRequest method that makes it, with that method's
 * arguments; the overload whose parameters take the arguments is the one called.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private static final HttpRequest instance = new HttpRequest();

    public static HttpRequest getInstance() {
        return instance;
    }

    public Object excute(String methodName, Object... args) {
        for (Method method : JNIRequest.class.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && takes(method.getParameterTypes(), args)) {
                try {
                    method.setAccessible(true);
                    return method.invoke(JNIRequest.getInstance(), args);
                } catch (Exception e) {
                    Lg.e(TAG, methodName + " failed: " + e.getCause());
                    return null;
                }
            }
        }
        Lg.e(TAG, "no request " + methodName + " for these arguments");
        return null;
    }

    private static boolean takes(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (types[i].isPrimitive() ? args[i] == null : args[i] != null && !types[i].isInstance(args[i])) return false;
        }
        return true;
    }
}
