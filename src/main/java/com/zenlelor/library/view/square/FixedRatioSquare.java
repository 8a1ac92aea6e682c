package com.zenlelor.library.view.square;

import android.view.View;

/**
 * A square whose side is the smaller measured side times ratio.
 */
public class FixedRatioSquare implements SquareFactory.SizeCalculator {

    private final float ratio;

    public FixedRatioSquare(float ratio) {
        this.ratio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] measure(int measuredWidth, int measuredHeight) {
        int spec = View.MeasureSpec.makeMeasureSpec((int) (Math.min(measuredWidth, measuredHeight) * ratio), View.MeasureSpec.EXACTLY);
        return new int[]{spec, spec};
    }
}
