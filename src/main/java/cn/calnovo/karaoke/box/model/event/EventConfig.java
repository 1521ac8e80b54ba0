/*
 * Carries an update action name and an int state code as one event, plus a flag for whether an
 * update is available. The action strings and state codes are kept here as constants. The
 * two-argument constructor leaves hasUpdate at its default false, so only the three-argument one
 * can report an update.
 */
package cn.calnovo.karaoke.box.model.event;

/**
 * <p>描述：更新相关信息 @link {@link #ACTION_NONE}@link {@link #ACTION_UPDATE_APPLICATION}@link {@link #ACTION_UPDATE_SYSTEM}@link {@link #ACTION_UPDATE_SYSTEM_APPLICATION}</p>
 *
 */
public class EventConfig {

    public static final String ACTION_NONE = "ACTION_NONE";
    public static final String ACTION_UPDATE_APPLICATION = "ACTION_UPDATE_APPLICATION";
    public static final String ACTION_UPDATE_SYSTEM = "ACTION_UPDATE_SYSTEM";
    public static final String ACTION_UPDATE_SOUND_EFFECT = "ACTION_UPDATE_SOUND_EFFECT";
    public static final String ACTION_UPDATE_SYSTEM_APPLICATION = "ACTION_UPDATE_SYSTEM_APPLICATION";

    /**
     * The codes run 0x10 to 0x14 (16 to 20), the same values as EventUserInfo's USER_GET codes, so
     * only the event class tells the two sets apart.
     */
    public static final int CONFIG_GET_START = 0x10;    //获取系统信息开始
    public static final int CONFIG_GET_COMPLETED = 0x11;//获取系统信息完成
    public static final int CONFIG_GET_ERROR = 0x12;    //获取系统信息失败
    public static final int CONFIG_GET_SUCCEED = 0x13;  //获取系统信息成功
    public static final int CONFIG_GET_SUCCEED_CHANGED = 0x14;  //获取系统信息成功

    public String mEventAction;
    public int mEventState;
    public boolean hasUpdate;


    public EventConfig(String eventAction, int eventState) {
        mEventAction = eventAction;
        mEventState = eventState;
    }

    public EventConfig(String eventAction, int eventState, boolean update) {
        mEventAction = eventAction;
        mEventState = eventState;
        hasUpdate = update;
    }
}
