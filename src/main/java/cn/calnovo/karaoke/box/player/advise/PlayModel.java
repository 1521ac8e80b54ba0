package cn.calnovo.karaoke.box.player.advise;

/**
 * ORDER plays the queue once, SINGLE repeats one song, RECYCLE puts each played song back.
 */
public enum PlayModel {
    ORDER, SINGLE, RECYCLE
}
