/*
 * Hex conversion, plus DES/ECB/PKCS5Padding encryption and decryption keyed by a string's
 * default-charset bytes. encrypt catches every failure, prints the stack trace and returns null.
 * decrypt lets each checked exception reach the caller.
 */
package cn.braletor.sdk.advert.helper;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEcbUtils {
    public static String bytesToHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String s = Integer.toHexString(buf[i] & 0xFF);
            // Each byte becomes exactly two uppercase hex digits; for example, 0x0b becomes "0B".
            strbuf.append((s.length() == 1) ? "0" + s.toUpperCase() : s.toUpperCase());
        }
        return strbuf.toString();
    }

    public static byte[] hexToBytes(String str) {
        // Empty input returns null rather than an empty array.
        if (str.length() < 1) {
            return null;
        }
        // The length is halved with integer division, so an odd trailing character is dropped;
        // "ABC" yields one byte, 0xAB.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length() / 2; i++) {
            int high = Integer.parseInt(str.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(str.substring(i * 2 + 1, i * 2 + 2), 16);
            // high * 16 + low ranges from 0 to 255, and the cast stores values above 127 as
            // negative bytes.
            bytes[i] = (byte) (high * 16 + low);
        }
        return bytes;
    }

    /**
     * 使用 指定的 密钥 对 字节数组数据 进行  DES 加密操作.
     *
     * @return 加密后的结果字节数组.
     */
    public static byte[] encrypt(byte[] data, String key) {
        try {
            final byte[] keyBytes = key.getBytes();
            // DESKeySpec needs at least eight key bytes and uses only the first eight.
            final DESKeySpec desSpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desSpec);

            // PKCS5 padding rounds the output up to the next multiple of 8 bytes, so 5 input bytes
            // give 8 and 8 input bytes give 16.
            final Cipher cipherCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipherCipher.init(Cipher.ENCRYPT_MODE, secretKey);

            return cipherCipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 使用 指定的 密钥 对 字节数组 数据 进行 DES 解密操作.
     *
     * @return 解密后的 结果字节数组.
     * @throws java.security.spec.InvalidKeySpecException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.InvalidKeyException
     */
    public static byte[] decrypt(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] keyBytes = key.getBytes();
        final DESKeySpec desSpec = new DESKeySpec(keyBytes);
        final SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desSpec);

        final Cipher cipherCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipherCipher.init(Cipher.DECRYPT_MODE, secretKey);

        return cipherCipher.doFinal(data);
    }

}
