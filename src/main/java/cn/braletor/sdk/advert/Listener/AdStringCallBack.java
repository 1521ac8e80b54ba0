/*
 * String result callback: only onResult is required, and the error and start hooks do nothing by
 * default.
 */
package cn.braletor.sdk.advert.Listener;

public abstract class AdStringCallBack {

    public abstract void onResult(String result);

    public void onError(String errorMessage) {

    }

    public void onStart() {

    }

}
