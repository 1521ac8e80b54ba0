/*
 * A LogConfig can't be made directly: LogConfigBuilder starts with the tag "Logger", and build
 * copies whatever tag was set last.
 */
package lib.log.core;

/** Settings of a LogPrinter: the logcat tag. */
public class LogConfig {
    /**
     * Package-private so that LogPrinter reads it directly.
     */
    final String tag;

    private LogConfig(String tag) {
        this.tag = tag;
    }

    public static LogConfigBuilder newBuilder() {
        return new LogConfigBuilder();
    }

    public static class LogConfigBuilder {
        private String tag = "Logger";

        public LogConfigBuilder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(tag);
        }
    }
}
