package drag;

/**
 * A row told by ItemTouchCallback when it is picked up and when it is let go.
 */
public interface ItemStateListener {
    void onItemSelected();

    void onItemCleared();
}
