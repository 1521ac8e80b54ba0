package cn.calnovo.karaoke.box.model.event;

/**
 * A toast from a string resource id, optionally followed by msg, shown at the default place
 * (gravity 0).
 */
public class EventToast {
    private int msgId;
    private String msg;

    public EventToast(int msgId) {
        this.msgId = msgId;
    }

    public EventToast(int msgId, String msg) {
        this.msgId = msgId;
        this.msg = msg;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getMsg() {
        return msg;
    }

    public int getGravity() {
        return 0;
    }
}
