package cn.braletor.sdk.advert.config;

/**
 * The SDK's shared state: ids from the decrypted app id, device and screen data read at init, the
 * location (ip, country/province/city) and terminal id (tid) that init fetches.
 */
public class AdConfig {
    public static String projId, appId, chnId, uniqueLogo, deviceId, mac, androidId, hid, termId, tid;
    public static String ip, countryId, provId, cityId;
    public static long appVer;
    public static int screenWidth, screenHeight, screenSize, densityDpi;
    public static float screenDensity;
    public static boolean initialized;
}
