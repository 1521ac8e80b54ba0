package cn.braletor.terminalsdk.player;

/**
 * The minute tick: closes the play-time segment of the running session at the position given.
 */
final class TimeTickTask implements Runnable {

    final PlayerClient client;
    final long position;

    TimeTickTask(PlayerClient client, long position) {
        this.client = client;
        this.position = position;
    }

    @Override
    public final void run() {
        PlayerLogCatchTools tools = client.logTools;
        if (tools != null) {
            tools.realBeforeSeekOrPreMinTime(position);
            tools.setPlayerCurrentPosition(position);
        }
    }
}
