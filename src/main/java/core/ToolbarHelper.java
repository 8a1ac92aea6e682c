package core;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.ThemeApplier;

/**
 * Gives a screen's toolbar the theme's text colour: title, navigation and overflow icons.
 */
public class ToolbarHelper {

    public static void setup(Toolbar toolbar) {
        int color = ThemeApplier.getInstance().getTheme().getAlternateTextColor();
        toolbar.setTitleTextColor(color);
        tint(toolbar.getNavigationIcon(), color);
        tint(toolbar.getOverflowIcon(), color);
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }
}
