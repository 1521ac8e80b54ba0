/*
 * Lists the USB control requests a microphone dongle understands, each as the five setup-packet
 * fields passed to a control transfer, and lets a protocol subclass report its id and which
 * requests it supports. Queries use request type 0xA1 with bRequest 1 and read back wLength bytes,
 * while handshake, set and step commands use 0x21 with bRequest 9.
 */
package cn.calnovo.karaoke.box.utils.dongle.protocol.base;

public abstract class DongleProtocol {

    /**
     * A query and its matching setter share wValue where both exist, as 0x0E11 for the handshake
     * and 0x0E12 for the output mode; plus and minus steps carry no data (wLength 0) and setters
     * carry one byte.
     */
    public enum Order {
        //握手查询
        MIC_HAND_SHAKE_QUERY(0xA1, 1, 0x0E11, 4, 8),
        //握手
        MIC_HAND_SHAKE(0x21, 9, 0x0E11, 4, 8),
        //麦克风音量加
        MIC_VOICE_PLUS(0x21, 9, 0xB001, 4, 0x00),
        //麦克风音量减
        MIC_VOICE_MINUS(0x21, 9, 0xB002, 4, 0x00),
        //麦克风音量设置
        MIC_VOICE_SET(0x21, 9, 0xB003, 4, 0x01),
        //麦克风混响加
        MIC_REVERB_PLUS(0x21, 9, 0xB00A, 4, 0x00),
        //麦克风混响减
        MIC_REVERB_MINUS(0x21, 9, 0xB00B, 4, 0x00),
        //麦克风混响设置
        MIC_REVERB_SET(0x21, 9, 0xB00C, 4, 0x01),
        //输出模式设置
        MIC_OUTPUT_MODEL_SET(0x21, 9, 0x0E12, 4, 0x01),
        //输出模式查询
        MIC_OUTPUT_MODEL_QUERY(0xA1, 1, 0x0E12, 4, 0x04),
        //麦克风音量查询
        MIC_VOICE_QUERY(0xA1, 1, 0xF001, 4, 0x04),
        //麦克风混响查询
        MIC_REVERB_QUERY(0xA1, 1, 0xF004, 4, 0x04);

        public int bmRequestType;
        public int bRequest;
        public int wvalue;
        public int wIndex;
        public int wLength;

        /**
         * Each constant fixes all five values, and every request here targets wIndex 4.
         */
        Order(int bmRequestType, int bRequest, int wvalue, int wIndex, int wLength) {
            this.bmRequestType = bmRequestType;
            this.bRequest = bRequest;
            this.wvalue = wvalue;
            this.wIndex = wIndex;
            this.wLength = wLength;
        }
    }

    public abstract int getProtocolId();


    /**
     * Returns true for all twelve current constants; a constant added later returns false until it
     * is listed here, and a subclass can override this to narrow the set. A null order throws
     * NullPointerException at the switch.
     */
    public boolean supportsOrder(Order order) {
        switch (order) {
            case MIC_VOICE_PLUS:
            case MIC_VOICE_MINUS:
            case MIC_VOICE_SET:
            case MIC_REVERB_PLUS:
            case MIC_REVERB_MINUS:
            case MIC_REVERB_SET:
            case MIC_VOICE_QUERY:
            case MIC_REVERB_QUERY:
            case MIC_HAND_SHAKE_QUERY:
            case MIC_HAND_SHAKE:
            case MIC_OUTPUT_MODEL_SET:
            case MIC_OUTPUT_MODEL_QUERY:
                return true;
        }
        return false;
    }
}
