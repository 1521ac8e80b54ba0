/*
 * Wraps an InputStream so that skip keeps going until n bytes are skipped or the stream ends,
 * because one skip call on the inner stream may skip fewer bytes.
 */
package cn.braletor.terminalsdk.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class FullSkipInputStream extends FilterInputStream {

    public FullSkipInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final long skip(long n) throws IOException {
        long nSkipped = 0;
        long skipped_temp = 0;
        while (nSkipped < n) {
            skipped_temp = in.skip(n - nSkipped);
            // A zero skip may be a stall or the end of the stream, so one byte is read to tell the
            // two apart; -1 stops the loop with a short count.
            if (skipped_temp == 0L) {
                int oneByte = read();
                if (oneByte < 0) {
                    break;
                } else {
                    skipped_temp = 1;
                }
            }
            nSkipped += skipped_temp;
        }
        return nSkipped;
    }
}
