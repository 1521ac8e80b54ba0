/*
 * Runs one second after the countdown ends: stops the timer and terminates the process with status
 * 0.
 */
package cn.braletor.terminalsdk.ams.wigdets;

final class ExitRunnable implements Runnable {
    final MessageCallback messageCallback;

    ExitRunnable(MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
    }

    @Override
    public final void run() {
        this.messageCallback.window.cancelCountDown();
        System.exit(0);
    }
}
