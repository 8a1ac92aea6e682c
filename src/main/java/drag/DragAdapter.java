package drag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows of a list that ItemTouchCallback reorders.
 */
public class DragAdapter {

    public static class DragViewHolder extends RecyclerView.ViewHolder {
        public DragViewHolder(View itemView) {
            super(itemView);
        }
    }
}
