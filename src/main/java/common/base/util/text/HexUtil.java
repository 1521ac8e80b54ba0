/*
 * Converts between text, bytes, hex strings and ints; hexToBytes followed by bytesToInt turns a
 * hex string into its number.
 */
package common.base.util.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HexUtil {

    /**
     * Charset.forName throws for an unknown or unsupported charset name.
     */
    public static byte[] stringToBytes(String text, String charset) {
        return text.getBytes(Charset.forName(charset));
    }

    /** The bytes as UTF-8 text. */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** "01F4" gives {0x01, 0xF4}. */
    public static byte[] hexToBytes(String hex) {
        // An odd length drops the last digit: "01F" gives one byte, 0x01.
        byte[] bytes = new byte[hex.length() / 2];
        // The cast keeps the low 8 bits, so "F4" (244) is stored as -12.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /** Big-endian: {0x01, 0xF4} gives 500. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        // The mask turns -12 back into 244. With more than four bytes, the first ones are shifted
        // out.
        for (byte b : bytes) value = value << 8 | (b & 0xFF);
        return value;
    }

    public static String intToHex(int value) {
        // No leading zeros, and upper case: 500 gives "1F4", -1 gives "FFFFFFFF".
        return Integer.toHexString(value).toUpperCase();
    }
}
