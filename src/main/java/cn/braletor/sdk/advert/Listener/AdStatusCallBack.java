/*
 * Bare start and finish notifications with no payload and no error path.
 */
package cn.braletor.sdk.advert.Listener;

public interface AdStatusCallBack {

    public void onStart();

    public void onFinish();
}
