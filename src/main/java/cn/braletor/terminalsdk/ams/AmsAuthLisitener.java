package cn.braletor.terminalsdk.ams;

/**
 * Result of the licence (AMS) check: a code the app may go on with, or the error of a failed
 * request.
 */
public interface AmsAuthLisitener {
    void onSuccess(int code, String message);

    void onError(String message);
}
