package com.calnovo.epg.model.target;

/**
 * Opens a content list by namespace, type and id; groupType picks the album layout.
 */
public class TargetUrlOpen {
    public String ns;
    public String type;
    public String id;
    public String groupType;

    public String getNs() {
        return ns;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getGroupType() {
        return groupType;
    }
}
