package app.listener;

/**
 * Receives the state of a tracked constraint whenever it changes.
 */
public interface ConstraintListener<T> {
    void onConstraintChanged(T state);
}
