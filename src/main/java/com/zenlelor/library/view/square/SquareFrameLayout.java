/*
 * A FrameLayout whose measure pass is redirected through a SquareFactory size calculator. The
 * calculator is built from XML attributes in the constructor and can be replaced with setSquare.
 */
package com.zenlelor.library.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    private SquareFactory.SizeCalculator measurer;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        measurer = SquareFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measurer != null) {
            // The default sizes are stored first so that getMeasuredWidth and getMeasuredHeight
            // hold them when the calculator reads them. The specs it returns then drive
            // FrameLayout's real measuring of the children.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] measuredSize = measurer.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(measuredSize[0], measuredSize[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Null switches back to plain FrameLayout measuring. No layout is requested here, so the
     * change shows only on the next measure pass.
     */
    public void setSquare(SquareFactory.SizeCalculator measurer) {
        this.measurer = measurer;
    }
}
