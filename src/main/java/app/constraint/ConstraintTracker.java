/*
 * Shares one tracked value of type T among listeners. Tracking starts when the first listener
 * joins and stops when the last one leaves. Subclasses supply the initial value and the start and
 * stop hooks, and report changes through setState, which hands each change to the listeners on the
 * task executor's executor. One lock guards both the listener set and the state.
 */
package app.constraint;

import android.content.Context;

import androidx.work.Logger;

import androidx.work.impl.constraints.ConstraintListener;
import app.task.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ConstraintTracker<T> {

    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    protected final Context appContext;

    protected final TaskExecutor taskExecutor;

    private final Object lock = new Object();

    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();

    T state;

    ConstraintTracker(Context appContext, TaskExecutor taskExecutor) {
        this.appContext = appContext.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract T getInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // A listener already in the set is ignored and gets no callback. For the first
            // listener, the initial state is read before tracking starts. Each new listener then
            // gets the current state at once, on the calling thread, with the lock held.
            if (listeners.add(listener)) {
                if (listeners.size() == 1) {
                    state = getInitialState();
                    Logger.get().debug(TAG,
                            String.format("%s: initial state = %s", getClass().getSimpleName(), state));
                    startTracking();
                }
                listener.onConstraintChanged(state);
            }
        }
    }

    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(final T newState) {
        synchronized (lock) {
            // A change is seen only when the old value is neither the same reference nor equal;
            // null to a value counts as a change, null to null does not.
            if (state != newState && (state == null || !state.equals(newState))) {
                state = newState;
                // Delivery uses a snapshot, so listeners added or removed afterwards do not affect
                // this round.
                final List<ConstraintListener<T>> listenersCopy = new ArrayList<>(listeners);
                taskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (ConstraintListener<T> listener : listenersCopy) {
                            // Reads the field when the task runs, so it delivers whatever state is
                            // current then, which may be later than newState.
                            listener.onConstraintChanged(state);
                        }
                    }
                });
            }
        }
    }

}
