package com.calnovo.epg.model.target;

/**
 * Opens the app page with pageCode (see ConstPage).
 */
public class TargetPageOpen {
    public String pageCode;

    public String getPageCode() {
        return pageCode;
    }
}
