/*
 * Tests a timer that calls its callback once per interval on the main looper. Pausing keeps the
 * time already run, so resuming waits only for the remainder. Reset starts a full interval again.
 * Time moves only when Robolectric's main looper is idled for a given span.
 */
package app.wall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TickTimerTest {
    /**
     * New per test instance, so each test counts from 0.
     */
    private int ticks;

    private void advance(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void ticksEachIntervalAndResumesWithTheRemainingTime() {
        TickTimer timer = new TickTimer(() -> ticks++, 5000);
        timer.resume();
        advance(5000);
        assertEquals(1, ticks);
        advance(3000);
        // Paused 3000 ms into the second interval, so 2000 ms remain; the 10000 ms while paused
        // add nothing.
        timer.pause();
        advance(10000);
        assertEquals(1, ticks);
        timer.resume();
        // 1999 of the remaining 2000 ms gives no tick yet, and one more millisecond fires the
        // second tick.
        advance(1999);
        assertEquals(1, ticks);
        advance(1);
        assertEquals(2, ticks);
        // A full 5000 ms interval starts from here: 4999 ms gives nothing, and 5000 ms gives the
        // third tick.
        timer.reset();
        advance(4999);
        assertEquals(2, ticks);
        advance(1);
        assertEquals(3, ticks);
    }

    @Test
    public void secondPauseAddsToTheTimeAlreadyRun() {
        TickTimer timer = new TickTimer(() -> ticks++, 5000);
        timer.resume();
        advance(3000);
        timer.pause();
        // Each pause and resume keeps the time already run: 3000 + 1000 + 1000 = 5000 ms, enough
        // for exactly one tick.
        timer.resume();
        advance(1000);
        timer.pause();
        timer.resume();
        advance(1000);
        assertEquals(1, ticks);
    }
}
