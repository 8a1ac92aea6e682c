package app.task;

import java.util.concurrent.Executor;

/**
 * Supplies the executor on which constraint listeners are notified.
 */
public interface TaskExecutor {
    Executor getExecutor();
}
