/*
 * Computes the MD5 digest of a string's default-charset bytes as 32 lowercase hex characters, and
 * returns null if anything throws.
 */
package cn.braletor.sdk.advert.helper;

import java.security.MessageDigest;

public class Md5Utils {

    public final static String md5(String s) {
        try {
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                int val = ((int) md[i]) & 0xff;
                // Values below 16 get a leading zero so each byte gives two digits; for example, 5
                // becomes "05".
                if (val < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(val));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
