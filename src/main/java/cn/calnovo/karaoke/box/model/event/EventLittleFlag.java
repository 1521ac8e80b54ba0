package cn.calnovo.karaoke.box.model.event;

/**
 * mEventType 0 shows the flag icon iconResId, 1 hides it.
 */
public class EventLittleFlag {
    public int mEventType;
    public int iconResId;

    public EventLittleFlag(int eventType) {
        this.mEventType = eventType;
    }

    public EventLittleFlag(int eventType, int iconResId) {
        this.mEventType = eventType;
        this.iconResId = iconResId;
    }
}
