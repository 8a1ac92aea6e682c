package recycler;

/**
 * A row told by DragCallback when its drag starts and ends.
 */
public interface DraggableHolder {
    void onDragStarted();

    void onDragFinished();
}
