package utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, at once or after a delay.
 */
public class VolumeDialogTimer {

    private static final VolumeDialogTimer INSTANCE = new VolumeDialogTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static VolumeDialogTimer getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        handler.removeCallbacks(task);
    }
}
