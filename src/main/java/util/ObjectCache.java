package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed between components by key, where they can't travel in a Bundle.
 */
public class ObjectCache {

    private static final Map<String, Object> CACHE = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        CACHE.put(key, value);
    }

    public static synchronized Object get(String key, boolean remove) {
        return remove ? CACHE.remove(key) : CACHE.get(key);
    }
}
