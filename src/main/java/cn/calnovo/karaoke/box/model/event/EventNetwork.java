/*
 * Wraps one MainService.NetworkInfoExt as an event object; toString shows the wrapped value, or
 * null when none was given.
 */
package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.service.MainService;

public class EventNetwork {
    public MainService.NetworkInfoExt info;

    public EventNetwork(MainService.NetworkInfoExt info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "EventNetwork{" +
                "info=" + info +
                '}';
    }
}
