package app.rules;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * How often ads may show. No server sends rules here, so the callers' limits stand as given.
 */
public class FrequencyRules {
    private static final Map<String, Long> lastAllowed = new HashMap<>();

    /**
     * Show requests needed between two ads of key at position: the given maximum.
     */
    public static int getInterval(String key, String position, int max) {
        return max;
    }

    /**
     * At most one ad of key per interval (ms); an allowed ad starts the next interval.
     */
    public static boolean isAllowed(String key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastAllowed.get(key);
        if (last != null && now - last < interval) {
            return false;
        }
        lastAllowed.put(key, now);
        return true;
    }

    public static boolean isExitNativeAllowed() {
        return true;
    }
}
