/*
 * Static ad settings: an enabled flag starting false, a writable version, two fixed names, two
 * keys, and the salt ending AdLogBean's auth digest input.
 */
package cn.braletor.sdk.advert.config;

public class AdConfig2 {

    public static boolean enabled = false;

    /** ad version */
    public static String version = "1.0";

    public static final String splashAdvertName = "splash_advert_new";
    public static final String splashScreenName = "splash_screen_new";

    public static final String keyA = "YOUR_KEY_A";
    public static final String keyB = "YOUR_KEY_B";
    //Signature salt
    public static final String signSalt ="YOUR_SIGN_SALT";
}
