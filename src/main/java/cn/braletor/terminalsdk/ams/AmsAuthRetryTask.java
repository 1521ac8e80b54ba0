/*
 * Runnable queued after a failed request; it sends the AMS authentication request again.
 */
package cn.braletor.terminalsdk.ams;

final class AmsAuthRetryTask implements Runnable {

    final AmsMessageCallback callback;

    AmsAuthRetryTask(AmsMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.client.amsAuth();
    }
}
