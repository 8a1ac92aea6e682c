/*
 * A RelativeLayout that measures through a SquareFactory size calculator. The calculator is read
 * from XML attributes at construction and can be swapped with setSquare.
 */
package com.zenlelor.library.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    private SquareFactory.SizeCalculator measurer;

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        measurer = SquareFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measurer != null) {
            // Seeding the measured size from the incoming specs lets the calculator see the
            // default width and height. RelativeLayout then lays out the children against the
            // specs the calculator returns.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] measuredSize = measurer.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(measuredSize[0], measuredSize[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Passing null falls back to ordinary RelativeLayout measuring. Nothing triggers a relayout
     * here.
     */
    public void setSquare(SquareFactory.SizeCalculator measurer) {
        this.measurer = measurer;
    }
}
