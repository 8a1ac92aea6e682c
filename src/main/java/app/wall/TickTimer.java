/*
 * A repeating timer on the main looper that holds at most one pending message with what = 1. It
 * starts only after resume is called. pause adds the time run since startTime to elapsed, so the
 * next resume waits only for the rest. Example: with an interval of 1000 ms, pausing after 300 ms
 * and then resuming fires 700 ms later.
 */
package app.wall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 可暂停的周期定时器
 */
public class TickTimer {

    private final long interval;
    private boolean running;
    private long startTime;
    private long elapsed;
    private Runnable callback;
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override public void handleMessage(Message msg) {
            // The next tick is scheduled before the callback runs, so a callback that calls pause
            // cancels it.
            handler.removeMessages(1);
            if (running) {
                startTime = SystemClock.elapsedRealtime();
                elapsed = 0L;
                handler.sendEmptyMessageDelayed(1, interval);
            }
            if (callback != null) {
                callback.run();
            }
        }
    };

    public TickTimer(Runnable runnable, long interval) {
        this.interval = interval;
        this.callback = runnable;
    }

    public void pause() {
        if (running) {
            running = false;
            elapsed += SystemClock.elapsedRealtime() - startTime;
        }
        handler.removeMessages(1);
    }

    public void reset() {
        elapsed = 0L;
        startTime = SystemClock.elapsedRealtime();
        handler.removeMessages(1);
        // A paused timer stays paused, but its progress is cleared, so the next resume waits a
        // full interval.
        if (running) {
            handler.sendEmptyMessageDelayed(1, interval);
        }
    }

    public void resume() {
        if (!running) {
            running = true;
            handler.removeMessages(1);
            // The clamp stops a negative delay when elapsed is longer than the interval.
            long remaining = Math.max(0L, interval - elapsed);
            handler.sendEmptyMessageDelayed(1, remaining);
            startTime = SystemClock.elapsedRealtime();
        }
    }
}
