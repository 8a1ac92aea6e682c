/*
 * Sizes a view to its measured width and a height of width times ratio, ignoring the measured
 * height; with width 400 and ratio 0.5, both specs are EXACTLY, at 400 and 200.
 */
package com.zenlelor.library.view.square;

import android.view.View;

/**
 * Keeps the measured width; the height is width * ratio.
 */
public class ProportionalSquare implements SquareFactory.SizeCalculator {

    private final float ratio;

    public ProportionalSquare(float ratio) {
        this.ratio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] measure(int measuredWidth, int measuredHeight) {
        return new int[]{View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((int) (measuredWidth * ratio), View.MeasureSpec.EXACTLY)};
    }
}
