package cn.calnovo.karaoke.box.model.net;

/**
 * A QR code to scan: qrcode is the encoded text and uuid the session it answers for. The song
 * ordering code comes as musicwxCode; payBgimg and x, y, w, h place a payment QR code.
 */
public class QrcodeBean {
    public String uuid;
    public String qrcode;
    public String musicwxCode;
    public String payBgimg;
    public String x;
    public String y;
    public String w;
    public String h;
}
