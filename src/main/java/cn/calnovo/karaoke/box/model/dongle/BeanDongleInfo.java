/*
 * Plain holder of a dongle's USB vendor id, product id, class, subclass and protocol numbers.
 * Vendor and product id have getters and setters; class, subclass and protocol have setters but no
 * getters.
 */
package cn.calnovo.karaoke.box.model.dongle;

/**
 * A USB microphone dongle, as a USB device filter.
 */
public class BeanDongleInfo {
    private int vendorId;
    private int productId;
    private int clazz;
    private int subclass;
    private int protocol;

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setClazz(int clazz) {
        this.clazz = clazz;
    }

    public void setSubclass(int subclass) {
        this.subclass = subclass;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
