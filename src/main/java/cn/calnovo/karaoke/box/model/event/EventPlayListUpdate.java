/*
 * Event naming a play dispatcher type. isLoop and isNormal compare it by identity against LOOP and
 * NORMAL, so a null type makes both false.
 */
package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;

/**
 * Tells which play list changed, by its dispatcher type.
 */
public class EventPlayListUpdate {
    public PlayDispatcherType type;

    public EventPlayListUpdate(PlayDispatcherType type) {
        this.type = type;
    }

    public boolean isLoop() {
        return type == PlayDispatcherType.LOOP;
    }

    public boolean isNormal() {
        return type == PlayDispatcherType.NORMAL;
    }
}
