/*
 * Checks that the dispatcher singleton passes an event posted from a worker thread to the
 * registered receiver's method whose parameter type matches, and that this happens only when the
 * main looper runs. It also checks that nothing arrives after unregistering. The receiver records
 * each string and the thread it arrived on, so the arrival thread can be compared with the main
 * looper's thread.
 */
package app.mainthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class MainThreadDispatcherTest {

    static class Receiver {
        final List<String> strings = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        /**
         * Counts Integer events; it stays at 0 here, showing that a String event is not handed to
         * the Integer method.
         */
        int numbers;

        @Subscribe
        public void onString(String value) {
            strings.add(value);
            threads.add(Thread.currentThread());
        }

        @Subscribe
        public void onNumber(Integer value) {
            numbers++;
        }
    }

    @Test
    public void eventFromWorkerReachesMatchingMethodOnMainThreadUntilUnregistered() throws Exception {
        Receiver receiver = new Receiver();
        MainThreadDispatcher dispatcher = MainThreadDispatcher.getInstance();
        dispatcher.register(receiver);
        Thread worker = new Thread(() -> dispatcher.post("from worker"));
        worker.start();
        // Joining makes sure the post has finished on the worker, so the still-empty list shows
        // that delivery waits in the main looper queue instead of running on the posting thread.
        worker.join();
        assertTrue(receiver.strings.isEmpty());
        // Delivery happens here, when the queued main-looper messages run.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("from worker"), receiver.strings);
        assertSame(Looper.getMainLooper().getThread(), receiver.threads.get(0));
        assertEquals(0, receiver.numbers);

        dispatcher.unregister(receiver);
        dispatcher.post("after unregister");
        // Idling drains anything the post queued, so a size still of 1 shows that the unregistered
        // receiver got nothing.
        ShadowLooper.idleMainLooper();
        assertEquals(1, receiver.strings.size());
    }
}
