/*
 * Every shape here starts from createRoundRect, a filled GradientDrawable with equal corner radii
 * in pixels. The stroke, button and progress builders wrap or layer it, and the private
 * createSelector pairs a pressed drawable with a normal one.
 */
package util;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

/**
 * Drawables built in code: rounded rectangles, press selectors and a progress bar.
 */
public class DrawableUtil {

    public static GradientDrawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createRoundSelector(int normalColor, int pressedColor, float radius) {
        return createSelector(createRoundRect(radius, normalColor), createRoundRect(radius, pressedColor));
    }

    public static Drawable createSelector(int normalColor, int pressedColor) {
        return createSelector(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    /**
     * Pressed goes in before the default because the first matching state wins; reversed, the
     * normal drawable would always show.
     */
    private static Drawable createSelector(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(DrawableStates.STATE_PRESSED, pressed);
        drawable.addState(DrawableStates.STATE_DEFAULT, normal);
        return drawable;
    }

    public static GradientDrawable createStrokeDrawable(float radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = createRoundRect(radius, fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * A rounded button filled with color, outlined with pressedColor, and filled with it while
     * pressed.
     */
    public static Drawable createButtonDrawable(float radius, int strokeWidth, int color, int pressedColor) {
        // createStrokeDrawable takes the stroke colour before the fill, so pressedColor becomes
        // the outline and color the fill.
        return createSelector(createStrokeDrawable(radius, strokeWidth, pressedColor, color), createRoundRect(radius, pressedColor));
    }

    /**
     * A progress drawable for a SeekBar: rounded background with the progress clipped over it.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        // ClipDrawable shows a share of its shape from the start edge by its level, 0 to 10000,
        // and the bar sets that level from its progress: half progress gives level 5000 and
        // reveals the start half.
        ClipDrawable progress = new ClipDrawable(createRoundRect(radius, progressColor), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{createRoundRect(radius, backgroundColor), progress});
        // ProgressBar finds the layers by these ids, so the level goes to the progress layer and
        // the background stays whole.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }
}
