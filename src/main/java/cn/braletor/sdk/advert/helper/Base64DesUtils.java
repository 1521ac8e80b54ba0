/*
 * Wraps DES/ECB encryption in Base64 text. encrypt turns UTF-8 text into Base64 ciphertext, and
 * decrypt reverses it with the same key. Both use Base64 flag 0, the default, which wraps lines.
 */
package cn.braletor.sdk.advert.helper;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Base64DesUtils {

    private static final Charset UTF8 = Charset.forName("utf-8");

    public static String encrypt(String data, String key) {
        return Base64.encodeToString(DesEcbUtils.encrypt(data.getBytes(UTF8), key), 0);
    }

    public static String decrypt(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Decryption failures reach the caller as checked exceptions, unlike encrypt.
        return new String(DesEcbUtils.decrypt(Base64.decode(data, 0), key), UTF8);
    }

}
