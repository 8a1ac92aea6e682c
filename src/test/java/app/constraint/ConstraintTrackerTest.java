/*
 * Checks that a ConstraintTracker starts tracking when its first listener arrives and stops when
 * the last one leaves. It should forward only real state changes, using an executor that runs
 * tasks inline so the log order is the call order.
 */
package app.constraint;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import androidx.work.impl.constraints.ConstraintListener;

@RunWith(RobolectricTestRunner.class)
public class ConstraintTrackerTest {

    @Test
    public void tracksWhileListenedAndReportsOnlyRealChanges() {
        List<String> log = new ArrayList<>();
        ConstraintTracker<String> tracker = new ConstraintTracker<String>(RuntimeEnvironment.getApplication(), () -> Runnable::run) {
            @Override
            public String getInitialState() {
                return "idle";
            }

            @Override
            public void startTracking() {
                log.add("start");
            }

            @Override
            public void stopTracking() {
                log.add("stop");
            }
        };
        ConstraintListener<String> listener = state -> log.add(state);
        tracker.addListener(listener);
        // Adding the same listener again must neither start tracking a second time nor deliver the
        // state twice; the one "idle" in the log comes from the first add.
        tracker.addListener(listener);
        // Equal to the state already delivered, so nothing is logged; "busy" is a real change.
        tracker.setState("idle");
        tracker.setState("busy");
        tracker.removeListener(listener);
        // With no listener left, tracking has stopped and this change reaches no one.
        tracker.setState("idle");
        assertEquals("[start, idle, busy, stop]", log.toString());
    }
}
