/*
 * Converts dp and sp to pixels through TypedValue with the context's display metrics, and pixels
 * back to dp by density, each rounded to the nearest integer.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * sp also scales with the user's font size.
     */
    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
