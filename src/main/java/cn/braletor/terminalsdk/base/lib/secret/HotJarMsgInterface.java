package cn.braletor.terminalsdk.base.lib.secret;

/**
 * Set by a hot-update jar (CibnBase.setHotJarInit) to receive the server messages meant for it.
 */
public interface HotJarMsgInterface {
    void onMessage(int msgType, String data);
}
