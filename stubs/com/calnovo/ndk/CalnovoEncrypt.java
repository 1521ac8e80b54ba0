package com.calnovo.ndk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the native key library com.calnovo.ndk: the keys for request signing, RSA, the
 * cache and the device file come from the setting keys.properties beside this class on the class
 * path (src/main/resources/com/calnovo/ndk), made on this machine and read by the portal stand-in too.
 */
public class CalnovoEncrypt {
    private static final Properties keys = new Properties();

    static {
        try (InputStream in = CalnovoEncrypt.class.getResourceAsStream("keys.properties")) {
            keys.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppIdKey() {
        return keys.getProperty("appIdKey");
    }

    public static String getAppKey() {
        return keys.getProperty("appKey");
    }

    public static String getRsaKey() {
        return keys.getProperty("rsaKey");
    }

    public static String getEpgdataKey() {
        return keys.getProperty("epgdataKey");
    }

    public static String getSharedKey() {
        return keys.getProperty("sharedKey");
    }
}
