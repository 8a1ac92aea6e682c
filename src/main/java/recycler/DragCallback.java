/*
 * Lets an ItemTouchHelper reorder rows by vertical drag. Each step of a drag reaches onMove, which
 * moves the item in the DraggableAdapter's data and then notifies the RecyclerView's own adapter.
 * A holder that is a DraggableHolder hears when its drag starts and when its view is cleared.
 */
package recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag-to-reorder for a DraggableAdapter; no swipe.
 */
public class DragCallback extends ItemTouchHelper.Callback {
    private final DraggableAdapter adapter;
    /**
     * Read by ItemTouchHelper; true by default, so a long press on any row starts a drag until
     * this is set false.
     */
    private boolean longPressDragEnabled = true;

    public DragCallback(DraggableAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags of 0 give no swipe direction, so onSwiped has nothing to handle.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        adapter.onItemMove(from, to);
        // Goes to recyclerView's adapter rather than the field, and only after the data moved, so
        // the moved row is redrawn from data already in its new place.
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof DraggableHolder) {
            ((DraggableHolder) viewHolder).onDragStarted();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DraggableHolder) {
            ((DraggableHolder) viewHolder).onDragFinished();
        }
    }
}
