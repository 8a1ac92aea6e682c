package z3;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A new request code for each PendingIntent, so that none replaces another.
 */
public class RequestCodes {
    private static final AtomicInteger next = new AtomicInteger(1000);

    public static int nextRequestCode() {
        return next.incrementAndGet();
    }
}
