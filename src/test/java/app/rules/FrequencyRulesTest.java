/*
 * Checks that FrequencyRules grants one ad per key within an interval. A second request for the
 * same key is refused, while another key has its own allowance. Idling the main looper for 1000 ms
 * moves Robolectric's clock, and after exactly one interval the first key is allowed again.
 */
package app.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrequencyRulesTest {

    @Test
    public void oneAdPerKeyAndInterval() {
        assertTrue(FrequencyRules.isAllowed("a", 1000));
        assertFalse(FrequencyRules.isAllowed("a", 1000));
        assertTrue(FrequencyRules.isAllowed("b", 1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(FrequencyRules.isAllowed("a", 1000));
    }
}
