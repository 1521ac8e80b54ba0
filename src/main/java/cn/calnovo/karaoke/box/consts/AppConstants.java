/*
 * Holds the application id and key as public static, reassignable fields.
 */
package cn.calnovo.karaoke.box.consts;

public class AppConstants {
    public static long appId = 0L;
    public static String appKey = "YOUR_APP_KEY";
}
