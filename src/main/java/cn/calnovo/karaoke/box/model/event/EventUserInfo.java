/*
 * Holds an int event type, for which the USER_GET constants are defined, and an optional source
 * string; the one-argument constructor leaves mActionFrom null.
 */
package cn.calnovo.karaoke.box.model.event;

/**
 * Describe：用户信息 @link {@link #USER_GET_COMPLETED}.
 */
public class EventUserInfo {


    /**
     * Same values 0x10 to 0x14 as EventConfig's CONFIG_GET codes.
     */
    public static final int USER_GET_START = 0x10;    //获取用户信息开始
    public static final int USER_GET_COMPLETED = 0x11;//获取用户信息完成
    public static final int USER_GET_ERROR = 0x12;    //获取用户信息失败
    public static final int USER_GET_SUCCEED = 0x13;  //获取用户信息成功
    public static final int USER_GET_SUCCEED_CHANGED = 0x14;  //获取用户信息成功
    public String mActionFrom;

    public int mEventType;

    public EventUserInfo(int eventType) {
        mEventType = eventType;
    }

    public EventUserInfo(int eventType, String actionFrom) {
        mEventType = eventType;
        this.mActionFrom = actionFrom;
    }
}
