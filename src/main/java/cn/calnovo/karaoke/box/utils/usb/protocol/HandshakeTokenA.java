package cn.calnovo.karaoke.box.utils.usb.protocol;

import cn.calnovo.karaoke.box.utils.dongle.protocol.base.DongleProtocol;

/**
 * Dongle protocol 1, chosen when a dongle answers the handshake query with this code. The code is
 * the device's own, like a key: it comes from the setting dongle.handshake.a, and without it no
 * dongle gets this protocol.
 */
public class HandshakeTokenA extends DongleProtocol {
    private static final HandshakeTokenA instance = new HandshakeTokenA();

    public static HandshakeTokenA getInstance() {
        return instance;
    }

    public String getHandshakeCode() {
        return System.getProperty("dongle.handshake.a", "");
    }

    @Override
    public int getProtocolId() {
        return 1;
    }
}
