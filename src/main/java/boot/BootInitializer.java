package boot;

import app.mainthread.MainThreadDispatcher;

/**
 * Process start: creates the main-thread event dispatcher on the main thread, before any worker
 * thread posts to it.
 */
public class BootInitializer {

    public static void init() {
        MainThreadDispatcher.getInstance();
    }
}
