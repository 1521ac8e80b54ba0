/*
 * Two dispatch modes, normal or loop, held by play advice objects.
 */
package cn.calnovo.karaoke.box.player.advise;

public enum PlayDispatcherType {
    NORMAL,
    LOOP
}
