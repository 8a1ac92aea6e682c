package app.cache;

import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

/**
 * Cache for compositions, holding up to 20 entries in an LRU cache keyed by string
 */
public class CompositionCache {
    private static final CompositionCache instance = new CompositionCache();
    /**
     * The limit counts entries, because sizeOf is not overridden. Adding a 21st key evicts the
     * least recently used one.
     */
    private final LruCache<String, LottieComposition> cache = new LruCache<>(20);

    /**
     * Package-private constructor; use {@link #getInstance()}
     */
    CompositionCache() {
    }

    /**
     * Gets the singleton instance of the composition cache
     * @return The singleton instance of CompositionCache
     */
    public static CompositionCache getInstance() {
        return instance;
    }

    /**
     * Retrieves a composition from the cache by key
     * @param key The cache key for the composition
     * @return The cached composition, or null if the key is null or not found
     */
    public LottieComposition get(String key) {
        // A null key is answered as a miss here, because LruCache rejects null keys with an
        // exception.
        if (key == null) {
            return null;
        }
        return this.cache.get(key);
    }

    /**
     * Stores a composition in the cache with the specified key; a null key is ignored
     * @param key The cache key for the composition
     * @param composition The composition to cache
     */
    public void put(String key, LottieComposition composition) {
        if (key == null) {
            return;
        }
        // A repeated key replaces the earlier composition. A null composition is rejected by
        // LruCache with an exception.
        this.cache.put(key, composition);
    }
}
