package app.tools;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import utils.StatusBarUtils;

/**
 * Status bar of a screen: its colour, and the spacer view that stands in for it under a
 * translucent bar.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setup(Activity activity, View statusBarSpace) {
        StatusBarUtils.fitStatusBar(statusBarSpace);
    }
}
