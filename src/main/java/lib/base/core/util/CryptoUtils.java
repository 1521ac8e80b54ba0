/*
 * Both public methods go through aes, which builds a new Cipher on every call, so no cipher object
 * is shared between calls.
 */
package lib.base.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding) with the key's UTF-8 bytes; the cipher text is Base64. null when it fails. */
public class CryptoUtils {

    private static byte[] aes(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as the AES key as they are, so they must be 16, 24 or 32
        // bytes long; e.g. a 10-character ASCII key makes init throw, and the caller returns null.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    public static String encrypt(String text, String key) {
        try {
            return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String text, String key) {
        try {
            return new String(aes(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.DEFAULT), key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
