package com.calnovo.epg.model.target;

/**
 * Opens a web page at linkurl with params.
 */
public class TargetWebOpen {
    public String linkurl;
    public String params;

    public String getLinkurl() {
        return linkurl;
    }

    public String getParams() {
        return params;
    }
}
