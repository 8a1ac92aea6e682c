/*
 * A ViewFlipper that takes its height from the measure spec and forces its width to height times
 * 465/115.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class SquareViewFlipper extends ViewFlipper {

    public SquareViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childHeightSize = getMeasuredHeight();
        // Integer arithmetic truncates: a height of 115 gives 465, and a height of 100 gives
        // 46500/115 = 404.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize * 465 / 115, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
