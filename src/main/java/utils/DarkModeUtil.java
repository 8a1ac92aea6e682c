/*
 * Answers from the context's resources configuration when called, so each result follows whatever
 * night mode, layout direction or theme that context holds at that moment.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Answers from the context's configuration and resources.
 */
public class DarkModeUtil {

    public static boolean isDarkMode(Context context) {
        // Masking with UI_MODE_NIGHT_MASK keeps only the night bits, so both NIGHT_NO and
        // NIGHT_UNDEFINED give false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static int resolveColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
