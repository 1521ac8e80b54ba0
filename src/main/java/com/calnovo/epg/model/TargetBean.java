package com.calnovo.epg.model;

/**
 * Where a tile leads: targetType (pageOpen, urlOpen, webOpen, apkOpen, apkGroup, adOpen,
 * goodsOpen) and targetData, the JSON of the matching model.target class.
 */
public class TargetBean {
    public String targetType;
    public String targetData;

    public String getTargetType() {
        return targetType;
    }

    public String getTargetData() {
        return targetData;
    }
}
