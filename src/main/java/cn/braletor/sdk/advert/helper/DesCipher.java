/*
 * Provides DES encryption with hex or ISO-8859-1 string output, and decryption of hex input.
 * Public methods convert strings to bytes with the platform default charset, pass them to the
 * private encrypt or decrypt helpers, and encode the result. Each call builds a fresh key and
 * Cipher from the raw key bytes. Cipher.getInstance("DES") leaves the mode and padding to the
 * provider's default.
 */
package cn.braletor.sdk.advert.helper;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    private static final String ALGORITHM = "DES";

    public static String decryptHex(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Hex digits are ASCII, so default-charset conversion of data keeps one byte per digit.
        // The decrypted plaintext is also decoded with the platform default charset.
        byte[] gbkkey = key.getBytes();
        byte[] gbkdata = data.getBytes();
        byte[] gbktext = hexToBytes(gbkdata);
        byte[] cipherByte = decrypt(gbktext, gbkkey);
        return new String(cipherByte);
    }

    private static byte[] hexToBytes(byte[] data) {
        // Each output byte needs two hex digits, so input of odd length is rejected.
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }
        byte[] b = new byte[data.length / 2];
        for (int n = 0; n < data.length; n += 2) {
            String item = new String(data, n, 2);
            // Example: "7F" parses to 127, and "A0" parses to 160, which the byte cast stores as
            // -96. Non-hex characters throw NumberFormatException.
            b[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b;
    }

    /**
     * 加密
     *
     * @param src 数据源
     * @param key 密钥
     * @return 返回加密后的数据
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] encrypt(byte[] src, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        // DESKeySpec uses only the first eight key bytes and throws InvalidKeyException if fewer
        // are supplied.
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        // 正式执行加密操作
        return cipher.doFinal(src);
    }

    public static final String encryptToHex(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Output is uppercase hex, two characters per ciphertext byte, so decryptHex can read it
        // back with the same key.
        return bytesToHex(encrypt(data.getBytes(), key.getBytes()));
    }

    // 字节数组转换成十六进制字符串
    private static String bytesToHex(byte[] b) {
        String stmp;
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns negative bytes into 0 to 255. Single-digit values get a
            // leading zero; for example, byte 10 becomes "0a" and later "0A".
            stmp = (Integer.toHexString(b[n] & 0xFF));
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 解密
     *
     * @param src 数据源
     * @param key 密钥
     * @return 返回解密后的原始数据
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    private static byte[] decrypt(byte[] src, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        // Uses the same key derivation as encrypt, so the key bytes under the default charset must
        // match exactly for decryption to succeed.
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        // 正式执行解密操作
        return cipher.doFinal(src);
    }

    public static final String encryptToString(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // ISO-8859-1 maps every byte value to one character, so the ciphertext bytes can be
        // recovered exactly by re-encoding with the same charset.
        return new String(encrypt(data.getBytes(), key.getBytes()), Charset.forName("ISO-8859-1"));
    }
}
