package cn.braletor.terminalsdk.base.jni;

/**
 * Result of a request sent through JNIRequest: the reply, or the native error code as text.
 */
public interface HttpResponseListener {
    void onSuccess(String response);

    void onError(String errorMsg);
}
