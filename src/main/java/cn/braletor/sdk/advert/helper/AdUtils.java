/*
 * Static helpers that pack a dotted version string into a comparable long and decode image bytes
 * into a Bitmap.
 */
package cn.braletor.sdk.advert.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AdUtils {

    public static long parseVersion(String in) {
        long c = 0;
        try {
            // Example: "1.2.3" gives 1, then (1<<16)+2 = 65538, then (65538<<16)+3 = 4295098371. A
            // non-numeric part throws, is caught, and the value built so far is returned.
            String[] s = in.split("\\.");
            if (s.length > 0) {
                c += Integer.valueOf(s[0]) & 0xff; //IP.0
            }
            if (s.length > 1) {
                c <<= 16; //IP.x c为Long型
                c += Integer.valueOf(s[1]) & 0xffff; //IP.0.x
            }
            if (s.length > 2) {
                c <<= 16; //IP.x  //c为Long型
                c += Integer.valueOf(s[2]) & 0xffff; //IP.0.0.x
            }
            if (s.length > 3) {
                c <<= 24; //IP.x  //c为Long型
                c += Integer.valueOf(s[3]) & 0xffffff; //IP.0.0.0.x
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public static Bitmap decodeBitmap(byte[] data) {
        // Empty input returns null without calling BitmapFactory.
        if (data.length ==0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
