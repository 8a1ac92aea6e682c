/*
 * Scrolls smoothly so that the target item ends with its centre on the list's centre, rather than
 * only scrolled into view. smoothScrollToPosition gives a new CenterSmoothScroller the position on
 * every call, and that scroller's speed is read from the static smoothScrollSpeed, which all
 * instances share.
 */
package com.zenlelor.library.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds per inch, turned into time per pixel below. A larger value scrolls slower, and
     * any change affects every instance at once.
     */
    public static float smoothScrollSpeed = 300f;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout){
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position){
        final RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Smoothly brings the middle item to the centre, e.g. after the item count changed.
     */
    public void scrollToCenter(RecyclerView recyclerView) {
        if (getItemCount() > 0) {
            // With 7 items this targets index 3, and with 6 items also index 3. The null state is
            // never read by the override above.
            smoothScrollToPosition(recyclerView, null, getItemCount() / 2);
        }
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller{

        CenterSmoothScroller(Context context){
            super(context);
        }

        @Override
        public int calculateDtToFit(final int viewStart, final int viewEnd, final int boxStart, final int boxEnd,
                final int snapPreference){
            // Returns the offset that moves the view's centre onto the box's centre, and
            // snapPreference is ignored. Example: a box 0..1000 (centre 500) and a view 800..1000
            // (centre 900) give -400.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics){
            // At 480 dpi, 300 / 480 = 0.625 ms per pixel. abs keeps a negative setting from giving
            // a negative time.
            return Math.abs(smoothScrollSpeed / displayMetrics.densityDpi);
        }
    }
}
