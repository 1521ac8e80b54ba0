/*
 * Tracks player preparation in three stages, and only PREPARED counts as prepared.
 */
package cn.calnovo.karaoke.box.player.advise;

public enum PlayerPrepare {
    NO_PREPARE, PREPARING, PREPARED;

    public boolean isPrepared() {
        return this == PREPARED;
    }
}
