package cn.braletor.terminalsdk.base;

/**
 * The terminal (uterm) server that device registration and the licence check go to. The system
 * property terminal.server (scheme://host:port), when set, replaces its host.
 */
public class BaseUrl {
    public static String utermUrl = System.getProperty("terminal.server", "http://uterm.terminal.example") + "/uterm";
}
