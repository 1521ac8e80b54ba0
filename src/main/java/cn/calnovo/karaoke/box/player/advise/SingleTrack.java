package cn.calnovo.karaoke.box.player.advise;

/**
 * The stereo side that carries the wanted voice when a file has a single audio track.
 */
public enum SingleTrack {
    LEFT, RIGHT
}
