/*
 * Lets users long-press a list row and drag it up or down, with swiping turned off. A DragFilter
 * decides, by adapter position, which rows may be picked up and which rows a dragged row may pass
 * over. On each step of a move, the adapter (which must implement ItemMoveListener) reorders its
 * data, and then the RecyclerView is notified so the row moves on screen. Rows that implement
 * ItemStateListener are told when a drag starts and when the row is let go.
 */
package drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag up and down, no swipe. Only rows the filter allows are picked up or passed over;
 * the adapter (an ItemMoveListener) moves its data and the row is moved on screen here.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public interface DragFilter {
        boolean canDrag(int adapterPosition);
    }

    private final DragFilter filter;

    public ItemTouchCallback(DragFilter filter) {
        this.filter = filter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 for a row the filter rejects means no drag can start from it; swipe flags
        // are always 0.
        return filter.canDrag(viewHolder.getAdapterPosition()) ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Only the target is checked, so a dragged row stops at any row the filter rejects.
        return filter.canDrag(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The adapter must implement ItemMoveListener, or the cast below throws.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(from, to);
        // The data moves first, so that positions bound after this notification match the
        // reordered list.
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // In the idle state this is called with a null holder, which fails the instanceof check.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof ItemStateListener) {
            ((ItemStateListener) viewHolder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemStateListener) {
            ((ItemStateListener) viewHolder).onItemCleared();
        }
    }
}
