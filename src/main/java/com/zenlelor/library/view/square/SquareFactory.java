/*
 * Turns an integer type code plus a ratio into one of three size calculators, either directly or
 * from the SquareLayout styled attributes. The square layouts call fromAttributes in their
 * constructors and later hand the returned calculator's specs to their own measure pass.
 */
package com.zenlelor.library.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import res.StyleAttrs;

public class SquareFactory {

    public static SizeCalculator create(int squareType, float ratio) {
        // Code 1 and code 2 are the only explicit matches, so 0, negative values and any unknown
        // code all fall through to ProportionalSquare.
        if (squareType == 1) {
            return new FixedRatioSquare(ratio);
        } else if (squareType == 2) {
            return new ScreenAdaptiveSquare(ratio);
        } else {
            return new ProportionalSquare(ratio);
        }
    }

    public static SizeCalculator fromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.SquareLayout);
            // Attribute index 1 is the type and index 2 is the ratio. With both unset this yields
            // ProportionalSquare with ratio 1, which is the same result the null-attrs branch
            // returns.
            int squareType = a.getInt(1, 0);
            float ratio = a.getFloat(2, 1f);
            a.recycle();
            return create(squareType, ratio);
        } else {
            return create(0, 1f);
        }
    }

    public interface SizeCalculator {

        /**
         * 计算view的测量规格
         *
         * @param measuredWidth  当前view的测量宽度
         * @param measuredHeight 当前view的测量高度
         * @return 新的测量规格, [widthMeasureSpec, heightMeasureSpec]
         */
        int[] measure(int measuredWidth, int measuredHeight);
    }
}
