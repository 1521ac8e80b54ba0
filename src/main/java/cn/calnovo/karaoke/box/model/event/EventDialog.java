/*
 * Event carrying a single integer event type chosen by its sender.
 */
package cn.calnovo.karaoke.box.model.event;

public class EventDialog {
    public int mEventType;

    public EventDialog(int mEventType) {
        this.mEventType = mEventType;
    }
}
