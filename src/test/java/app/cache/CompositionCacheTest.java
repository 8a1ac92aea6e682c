/*
 * Checks the Lottie composition cache's size bound and recency order, and which CacheKey fields
 * take part in equality and hashing.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.airbnb.lottie.LottieComposition;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompositionCacheTest {

    @Test
    public void keepsTwentyMostRecentlyUsedAndIgnoresNullKeys() {
        CompositionCache cache = new CompositionCache();
        // A null key is expected to be neither stored nor found.
        cache.put(null, new LottieComposition());
        assertNull(cache.get(null));
        for (int i = 0; i < 20; i++) {
            cache.put("c" + i, new LottieComposition());
        }
        // Reading c0 makes it most recent, so adding the 21st entry evicts c1, the oldest
        // untouched one.
        cache.get("c0");
        cache.put("c20", new LottieComposition());
        assertNotNull(cache.get("c0"));
        assertNull(cache.get("c1"));
        // The hash is expected to come from kind, tag and name only, leaving out the two numbers.
        assertEquals(CacheKey.combineHash('a', "t", "n"), new CacheKey(null, 'a', 1, 2, "n", "t").hashCode());
    }

    @Test
    public void keyWithSameKindTagAndNameFindsTheEntry() {
        Map<CacheKey, String> map = new HashMap<>();
        map.put(new CacheKey(null, 'a', 1, 2, "n", "t"), "found");
        // The numeric fields differ between the keys, yet the lookup still finds the entry.
        assertEquals("found", map.get(new CacheKey(null, 'a', 3, 4, "n", "t")));
    }
}
