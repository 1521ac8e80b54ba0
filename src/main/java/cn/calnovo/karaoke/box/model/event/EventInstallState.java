package cn.calnovo.karaoke.box.model.event;

/**
 * state is an install action, e.g. Intent.ACTION_PACKAGE_ADDED or
 * "android.intent.action.PACKAGE_INSTALL_FAIL".
 */
public class EventInstallState {
    public String state;
    public String packageName;

    public EventInstallState(String state, String packageName) {
        this.state = state;
        this.packageName = packageName;
    }
}
