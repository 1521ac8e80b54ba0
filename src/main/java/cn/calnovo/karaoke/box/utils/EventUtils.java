/*
 * Thin wrappers that post toast events, with or without a debug string, or any other object to the
 * default EventBus for its subscribers to handle.
 */
package cn.calnovo.karaoke.box.utils;

import cn.calnovo.karaoke.box.model.event.EventToast;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件工具
 */
public class EventUtils {

    public static void showToast(int stringId) {
        EventBus.getDefault().post(new EventToast(stringId));
    }

    public static void showToast(int stringId, String debug) {
        EventBus.getDefault().post(new EventToast(stringId, debug));
    }

    public static void post(Object object) {
        EventBus.getDefault().post(object);
    }
}
