package com.calnovo.epg.model.target;

/**
 * Opens a product by namespace, type and id.
 */
public class TargetGoodsOpen {
    public String ns;
    public String type;
    public String id;

    public String getNs() {
        return ns;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
