package recycler;

/**
 * An adapter whose rows can be moved by DragCallback.
 */
public interface DraggableAdapter {
    void onItemMove(int from, int to);
}
