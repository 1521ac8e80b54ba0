package cn.braletor.terminalsdk.base.lib.secret;

import cn.braletor.terminalsdk.ams.AmsClient;
import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.config.Constant;
import cn.braletor.terminalsdk.base.config.SystemConfig;
import cn.braletor.terminalsdk.base.utils.Lg;

import java.io.File;

/**
 * Hands the terminal server's messages on: auth validity to the licence check, the others to the
 * hot-update jar when one is loaded.
 */
public class UtermNotifyMessageDispatcher {
    private static final String TAG = "UtermNotifyMessage";
    private static OnTestMsg onTestMsg;

    /** Sees every message before it is dispatched. */
    public interface OnTestMsg {
        void onMsg(int msgType, String data);
    }

    public static OnTestMsg getOnTestMsg() {
        return onTestMsg;
    }

    public static void setOnTestMsg(OnTestMsg listener) {
        onTestMsg = listener;
    }

    public static void handleAuth(int result, String data, int msgType) {
        AmsClient.getInstance().unknownAmsAuth(result, data, msgType);
    }

    public static void handleSo(String data, int msgType) {
        handle(data, msgType);
    }

    public static void handleRestart(String data, int msgType) {
        handle(data, msgType);
    }

    public static void handleWhat(String data, int msgType) {
        handle(data, msgType);
    }

    /** Deletes the staged secret files before telling the hot jar. */
    public static void handleDEL(String data, int msgType) {
        for (String dir : new String[]{Constant.getDownFileLibsPathS(), Constant.getDownFileLibsPathJ()}) {
            File[] files = new File(dir).listFiles();
            if (files != null) for (File file : files) file.delete();
        }
        handle(data, msgType);
    }

    public static void handle(String data, int msgType) {
        HotJarMsgInterface hotJar = CibnBase.getInstance().getHotJarMsgInterface();
        if (hotJar != null && SystemConfig.isHotJar()) {
            hotJar.onMessage(msgType, data);
        } else {
            Lg.d(TAG, "no hot jar for message " + msgType);
        }
    }
}
