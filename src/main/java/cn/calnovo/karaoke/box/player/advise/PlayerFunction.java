/*
 * Enumerates player functions. INVALID is the only constant.
 */
package cn.calnovo.karaoke.box.player.advise;

public enum PlayerFunction {
    INVALID
}
