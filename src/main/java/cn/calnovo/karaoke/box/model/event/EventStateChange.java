/*
 * Event naming a changed state; the State enum has VIP as its only value.
 */
package cn.calnovo.karaoke.box.model.event;

public class EventStateChange {
    public State state;

    public EventStateChange(State state) {
        this.state = state;
    }

    public enum State {
        VIP
    }
}
