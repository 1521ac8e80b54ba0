package com.calnovo.epg.model.target;

import com.calnovo.epg.model.TargetBean;

/**
 * The data of an EPG tile: its name and its target.
 */
public class TargetInfo {
    public String name;
    public TargetBean target;

    public String getName() {
        return name;
    }

    public TargetBean getTarget() {
        return target;
    }
}
