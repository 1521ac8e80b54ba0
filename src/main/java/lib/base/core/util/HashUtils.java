/*
 * Text and file digests both go through hex, so they differ only in their input and letter case;
 * hash and md5 are the same call, as are fileMd5 and getFileMd5.
 */
package lib.base.core.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5: of a text as lower-case hex (request sign, passwords, cache names), of a file's bytes as upper-case hex. */
public class HashUtils {

    private static String hex(byte[] digest) {
        // BigInteger with signum 1 reads the digest as unsigned, and %032x puts leading zeros
        // back, so a digest starting with byte 0x0a still gives 32 characters beginning "0a".
        return String.format("%032x", new BigInteger(1, digest));
    }

    public static String hash(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        return hash(text);
    }

    /** "" when the file can't be read. */
    public static String fileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) digest.update(buffer, 0, n);
            return hex(digest.digest()).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMd5(String path) {
        return fileMd5(path);
    }
}
