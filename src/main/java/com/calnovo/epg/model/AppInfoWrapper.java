package com.calnovo.epg.model;

/**
 * Pairs an app's package name with the id of the EPG tile that shows it.
 */
public class AppInfoWrapper {
    private final String packageName;
    private final int viewId;

    public AppInfoWrapper(String packageName, int viewId) {
        this.packageName = packageName;
        this.viewId = viewId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getViewId() {
        return viewId;
    }
}
