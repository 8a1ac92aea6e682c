package executor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the app's database and widget work, so tasks run in order.
 */
public class BackgroundExecutor {

    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "background");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<String, Future<?>> PENDING = new HashMap<>();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Runs the task after the delay; a task scheduled earlier under the same key and not yet run
     * is dropped.
     */
    public static synchronized void schedule(String key, Runnable task, long delayMillis) {
        Future<?> pending = PENDING.remove(key);
        if (pending != null) {
            pending.cancel(false);
        }
        PENDING.put(key, EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS));
    }
}
