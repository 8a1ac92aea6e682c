/*
 * Singleton dispatcher that makes BaseDispatcher.dispatch run on the main thread. Calls from other
 * threads are reposted through a main-looper Handler and handled when the main thread reaches
 * them.
 */
package app.mainthread;

import app.base.BaseDispatcher;

import android.os.Handler;
import android.os.Looper;

public class MainThreadDispatcher extends BaseDispatcher {
     private static volatile MainThreadDispatcher instance;

    private MainThreadDispatcher() {
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MainThreadDispatcher getInstance() {
        if (instance == null) {
            synchronized (MainThreadDispatcher.class) {
                if (instance == null) {
                    instance = new MainThreadDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void dispatch(final Object value) {
        // Looper.myLooper is null on threads without a looper; that also counts as off the main
        // thread, so the call is reposted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getInstance().dispatch(value);
                }
            });
        } else {
            super.dispatch(value);
        }
    }
}
