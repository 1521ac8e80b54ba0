/*
 * Event pairing a recorder type with the boolean isConnect flag, both given at construction.
 */
package cn.calnovo.karaoke.box.model.event;

import cn.calnovo.karaoke.box.dialog.recorder.RecorderType;

public class EventRecorderType {
    public boolean isConnect;
    public RecorderType type;

    public EventRecorderType(boolean isConnect, RecorderType type) {
        this.isConnect = isConnect;
        this.type = type;
    }
}
