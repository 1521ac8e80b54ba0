package lib.net.http.util;

import java.util.concurrent.atomic.AtomicLong;

/** Ids that are unique within the process. */
public class IdGenerator {
    private static final AtomicLong NEXT = new AtomicLong();

    public static String generate() {
        return String.valueOf(NEXT.incrementAndGet());
    }
}
