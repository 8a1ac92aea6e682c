/*
 * Tints an EditText's background with one colour when unfocused and another when focused, by
 * installing a focus listener. The default variant pairs white with the current theme colour.
 */
package app.tools;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.ThemeApplier;

public class EditTextTint {
    public static void applyDefaultTint(EditText editText) {
        applyFocusTint(editText, Color.WHITE, ThemeApplier.getInstance().getTheme().getThemeColor());
    }

    public static void applyFocusTint(EditText editText, int unfocusTint, int focusTint) {
        Drawable background = editText.getBackground();
        // Without a background drawable nothing is tinted and no listener is installed.
        if (background != null) {
            // The unfocused tint is applied right away, so the field looks correct before its
            // first focus change.
            DrawableCompat.setTint(background, unfocusTint);
            // This listener replaces any focus listener already set on the field.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            background.setColorFilter(focusTint, PorterDuff.Mode.SRC_ATOP);
                        } else {
                            background.setColorFilter(unfocusTint, PorterDuff.Mode.SRC_ATOP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
