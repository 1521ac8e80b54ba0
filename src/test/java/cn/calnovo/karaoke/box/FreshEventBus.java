package cn.calnovo.karaoke.box;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test starts with a new default EventBus, as a new process of the app does: Robolectric keeps
 * the sandbox's classes between tests but drops the main looper's queue, so an EventBus whose
 * main-thread poster had a message queued at a test's end would deliver nothing to later tests.
 */
public class FreshEventBus implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field instance = Class.forName("org.greenrobot.eventbus.EventBus", true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
