package cn.calnovo.karaoke.box.model.net;

/**
 * An order to pay by scanning payCodeUrl; uuid identifies the order.
 */
public class PayQrBean {
    public String uuid;
    public String payCodeUrl;

    public String getUuid() {
        return uuid;
    }

    public String getPayCodeUrl() {
        return payCodeUrl;
    }
}
