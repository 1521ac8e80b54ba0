package cn.calnovo.karaoke.box.interfaces.base;

import cn.calnovo.karaoke.box.player.control.PlayerControls;

/**
 * A page item that hands the player controls on to its host.
 */
public interface BaseItem extends PlayerControls {
}
