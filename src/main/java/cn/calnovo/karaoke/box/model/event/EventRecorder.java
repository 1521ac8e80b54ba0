/*
 * Event carrying a single integer event type set at construction.
 */
package cn.calnovo.karaoke.box.model.event;

public class EventRecorder {
    public int mEventType;

    public EventRecorder(int mEventType) {
        this.mEventType = mEventType;
    }
}
