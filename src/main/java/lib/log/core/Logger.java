/*
 * Each level method leads into print with an Android log level; print formats the line once and
 * hands the same line to every printer, in the order the printers were added.
 */
package lib.log.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static log front of the maker's log library: a line, formatted with String.format when it has
 * arguments, goes to every printer added with addPrinter.
 */
public class Logger {
    /**
     * A copy-on-write list lets addPrinter run while another thread is iterating the printers,
     * without a ConcurrentModificationException.
     */
    private static final List<LogPrinter> printers = new CopyOnWriteArrayList<>();

    public static void addPrinter(LogPrinter printer) {
        printers.add(printer);
    }

    private static void print(int level, String message, Object... args) {
        // Without arguments the message is printed as it is, so logd and warn never treat a % in
        // it as a format. With arguments the message is formatted: e.g. log("%d files", 3) gives
        // the line "3 files".
        String line = args.length == 0 ? message : String.format(message, args);
        for (LogPrinter printer : printers) printer.print(level, line);
    }

    public static void log(String message, Object... args) {
        print(Log.VERBOSE, message, args);
    }

    public static void logf(String format, Object... args) {
        print(Log.VERBOSE, format, args);
    }

    public static void logd(String message) {
        print(Log.DEBUG, message);
    }

    public static void debug(String message, Object... args) {
        print(Log.DEBUG, message, args);
    }

    public static void info(String message, Object... args) {
        print(Log.INFO, message, args);
    }

    public static void warn(String message) {
        print(Log.WARN, message);
    }

    public static void error(String message) {
        print(Log.ERROR, message);
    }
}
