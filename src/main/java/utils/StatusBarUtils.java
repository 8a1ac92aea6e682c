package utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * A translucent status bar that the content is drawn under, and the spacer view that keeps the
 * content clear of it.
 */
public class StatusBarUtils {

    /**
     * Draws the content under a transparent status bar (and navigation bar, if asked).
     */
    public static void setTranslucent(Activity activity, boolean navigationBar) {
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (navigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark status bar icons on a light background, or light icons.
     */
    public static void setLightMode(Activity activity, boolean light) {
        Window window = activity.getWindow();
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    /**
     * Gives the spacer view the height of the status bar.
     */
    public static void fitStatusBar(View space) {
        if (space == null) {
            return;
        }
        ViewGroup.LayoutParams params = space.getLayoutParams();
        params.height = getStatusBarHeight(space);
        space.setLayoutParams(params);
    }

    private static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }
}
