package cn.calnovo.karaoke.box.utils.usb.protocol;

import cn.calnovo.karaoke.box.utils.dongle.protocol.base.DongleProtocol;

/**
 * Dongle protocol 2, chosen when a dongle answers the handshake query with this code. The code is
 * the device's own, like a key: it comes from the setting dongle.handshake.b, and without it no
 * dongle gets this protocol.
 */
public class HandshakeTokenB extends DongleProtocol {
    private static final HandshakeTokenB instance = new HandshakeTokenB();

    public static HandshakeTokenB getInstance() {
        return instance;
    }

    public String getHandshakeCode() {
        return System.getProperty("dongle.handshake.b", "");
    }

    @Override
    public int getProtocolId() {
        return 2;
    }
}
