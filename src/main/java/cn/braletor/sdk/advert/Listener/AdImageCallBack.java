/*
 * Image download callback: subclasses must handle the byte payload, while error and start default
 * to doing nothing.
 */
package cn.braletor.sdk.advert.Listener;

public abstract class AdImageCallBack {

    public abstract void onSuccess(byte[] data);

    public void onError(String errorMessage) {

    }

    public void onStart() {

    }

}
