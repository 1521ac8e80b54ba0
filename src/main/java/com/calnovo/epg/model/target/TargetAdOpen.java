package com.calnovo.epg.model.target;

/**
 * Plays the ad video at adUrl.
 */
public class TargetAdOpen {
    public String adUrl;

    public String getAdUrl() {
        return adUrl;
    }
}
