/*
 * A singleton that init registers for activity lifecycle callbacks. Created activities join the
 * component list and leave it when destroyed, and each start or stop changes a counter passed to
 * the mode listeners. release finishes or stops each listed component; after it, counts go
 * unreported until an activity is created. Services are listed only through addComponent.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The application and its live components (activities, services). Tells mode listeners how many
 * activities are started: 0 means the app is idle in the background, -1 that it was released.
 */
public class AppComponent implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onApplicationCreate(Application application);
    }

    public interface ModeListener {
        void onModeChanged(int mode);
    }

    private static final AppComponent INSTANCE = new AppComponent();

    private final List<Object> components = new ArrayList<>();
    private final List<ModeListener> modeListeners = new ArrayList<>();
    private Application application;
    /**
     * Started but not yet stopped activities; never below 0.
     */
    private int startedCount;
    private boolean released;
    private boolean appInitialized;
    /**
     * Only turns on logging of each reported mode.
     */
    private boolean debug;

    public static AppComponent getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Only the first non-null application is kept, so callbacks are registered once and later
        // calls do nothing.
        if (this.application == null && application != null) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * For a component that may start before the application was set up; the listener hears of it
     * only when this call sets the application.
     */
    public void init(Context context, Listener listener) {
        if (application == null) {
            // The cast expects the application context to be the Application; once application is
            // set, neither this nor the listener runs again.
            init((Application) context.getApplicationContext());
            if (listener != null) {
                listener.onApplicationCreate(application);
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public void addComponent(Object component) {
        // Duplicates are skipped, so release handles each component once.
        if (!components.contains(component)) {
            components.add(component);
        }
    }

    public void removeComponent(Object component) {
        components.remove(component);
    }

    public boolean isAppInitialized() {
        return appInitialized;
    }

    public void setAppInitialized(boolean appInitialized) {
        this.appInitialized = appInitialized;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void addModeListener(ModeListener listener) {
        if (!modeListeners.contains(listener)) {
            modeListeners.add(listener);
        }
    }

    /**
     * Exit: finishes every activity, stops every service and tells the listeners -1.
     */
    public void release() {
        released = true;
        // Loops over a copy, so components can leave the list while release runs.
        for (Object component : new ArrayList<>(components)) {
            if (component instanceof Activity) {
                ((Activity) component).finish();
            } else if (component instanceof Service) {
                ((Service) component).stopSelf();
            }
        }
        notifyMode(-1);
    }

    private void notifyMode(int mode) {
        if (debug) {
            Log.d("AppComponent", "mode " + mode);
        }
        // A copy, so a listener may register others while being told.
        for (ModeListener listener : new ArrayList<>(modeListeners)) {
            listener.onModeChanged(mode);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A new activity clears released, so counts are reported again after an exit.
        released = false;
        addComponent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: the first activity starting reports 1; opening a second, which starts before
        // the first stops, reports 2 and then 1.
        startedCount++;
        if (!released) {
            notifyMode(startedCount);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0, so a stop whose start was never counted, as for an activity started before
        // init, can't make the count negative.
        startedCount = Math.max(0, startedCount - 1);
        if (!released) {
            notifyMode(startedCount);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeComponent(activity);
    }
}
