package drag;

/**
 * An adapter whose rows ItemTouchCallback moves.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
