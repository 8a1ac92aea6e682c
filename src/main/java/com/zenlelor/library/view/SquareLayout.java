/*
 * A RelativeLayout whose width comes from the incoming measure spec and whose height is that width
 * times aspectRatio, read from attribute index 0 and 1.0 by default.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import res.StyleAttrs;

// 宽度为父view宽度，通过比例保持width与height一致
public class SquareLayout extends RelativeLayout {

    private float aspectRatio = 1.0f; // 保持layout为aspectRatio（长宽比）

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.squareLayout);
        aspectRatio = a.getFloat(0, 1.0f);

        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Both sizes are forced EXACTLY, for example a width of 400px with aspectRatio 0.5
        // measures the layout, and so its children, at 400 by 200.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * aspectRatio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
