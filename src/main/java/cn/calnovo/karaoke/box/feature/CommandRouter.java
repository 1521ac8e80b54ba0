package cn.calnovo.karaoke.box.feature;

import android.content.Context;

/**
 * Gives the build's own features the first chance at a remote command. This build adds none, so
 * every command goes on to CommandDispatcher.
 */
public class CommandRouter {
    private static final CommandRouter instance = new CommandRouter();

    public static CommandRouter getInstance() {
        return instance;
    }

    public boolean tryHandle(Context context, int fun, String command) {
        return false;
    }
}
