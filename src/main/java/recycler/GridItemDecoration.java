package recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a one-column list: the outer spacing left, right and above the first item, the
 * inner spacing between items and below the last one.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int outerSpacing;
    private final int innerSpacing;

    public GridItemDecoration(int outerSpacing, int innerSpacing) {
        this.outerSpacing = outerSpacing;
        this.innerSpacing = innerSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(outerSpacing, position == 0 ? outerSpacing : 0, outerSpacing, innerSpacing);
    }
}
