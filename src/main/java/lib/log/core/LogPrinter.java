package lib.log.core;

import android.util.Log;

/** Prints the lines of Logger to logcat under its config's tag, for the levels and tags isLoggable accepts. */
public class LogPrinter {
    private final LogConfig config;

    public LogPrinter(LogConfig config) {
        this.config = config;
    }

    public boolean isLoggable(int level, String tag) {
        return true;
    }

    void print(int level, String message) {
        if (isLoggable(level, config.tag)) Log.println(level, config.tag, message);
    }

    /** A plain line through Logger. */
    public static void print(String message) {
        Logger.log(message);
    }
}
