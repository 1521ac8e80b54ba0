/*
 * Finds the activity in front by reading the framework's private ActivityThread records through
 * reflection.
 */
package cn.braletor.terminalsdk.base.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public class ActivityProxy {
    /**
     * The resumed activity of this process, read from ActivityThread's records; null when none is
     * resumed or the records can't be read.
     */
    public static Activity getTopAcitivty() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Field activities = activityThread.getDeclaredField("mActivities");
            activities.setAccessible(true);
            // The first record found not paused is returned; if several are unpaused, the map's
            // iteration order decides.
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                paused.setAccessible(true);
                if (!paused.getBoolean(record)) {
                    Field activity = record.getClass().getDeclaredField("activity");
                    activity.setAccessible(true);
                    return (Activity) activity.get(record);
                }
            }
        } catch (Exception e) {
            // Any reflection failure, such as a field missing on this Android build, ends here and
            // yields null.
            Lg.e("ActivityProxy", "getTopAcitivty " + e);
        }
        return null;
    }
}
