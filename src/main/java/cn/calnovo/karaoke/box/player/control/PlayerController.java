/*
 * Adds no members; it is PlayerControls under another name.
 */
package cn.calnovo.karaoke.box.player.control;

public interface PlayerController extends PlayerControls {
}
