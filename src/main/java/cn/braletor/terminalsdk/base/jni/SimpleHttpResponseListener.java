package cn.braletor.terminalsdk.base.jni;

/**
 * Result of a cached EPG request, which knows the address it was sent to.
 */
public abstract class SimpleHttpResponseListener {
    protected String requestUrl;

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public abstract void handleResponse(String response);

    public abstract void handleError(int errorCode);
}
