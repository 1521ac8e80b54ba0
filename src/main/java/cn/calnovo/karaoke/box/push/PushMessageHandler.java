package cn.calnovo.karaoke.box.push;

import android.content.Context;

import cn.calnovo.karaoke.box.command.CommandDispatcher;

/**
 * Hands the payload of a push message (Umeng custom or mpush body) to the remote command
 * dispatcher. One dispatcher is kept so its queue-jump throttle spans messages.
 */
public class PushMessageHandler {
    private static final PushMessageHandler instance = new PushMessageHandler();
    private final CommandDispatcher dispatcher = new CommandDispatcher();

    public static PushMessageHandler getInstance() {
        return instance;
    }

    public void handleMessage(Context context, String message) {
        dispatcher.handleCommand(context, message);
    }
}
