/*
 * Small stream helpers that read or write a whole UTF-8 text, and close a stream without throwing.
 */
package lib.base.core.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class IoUtils {

    /** Reads the stream to its end as UTF-8 text. */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // The bytes are decoded only once, at the end, so a multi-byte character split across two
        // 8192-byte reads stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void writeString(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // A null is skipped, and an IOException from close is swallowed.
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }
}
