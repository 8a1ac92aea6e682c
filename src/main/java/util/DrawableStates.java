/*
 * Builds ColorStateLists and StateListDrawables from shared state-set arrays. Android picks the
 * first listed set that matches a view's state, so each builder lists its specific states first.
 */
package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import res.DrawableResources;

/**
 * View state sets, and colour lists and drawables built from them. STATE_DEFAULT matches every
 * state, so it goes last.
 */
public class DrawableStates {

    public static final int[] STATE_DEFAULT = new int[]{};
    public static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
    /**
     * A negative attribute id means the state must be absent, so this set matches any view not
     * enabled.
     */
    public static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};
    public static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    public static final int[] STATE_CHECKED = new int[]{android.R.attr.state_checked};
    public static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};

    public static ColorStateList createEnabledColors(int enabledColor, int disabledColor) {
        // Any state lacking state_enabled gets disabledColor; everything else falls through to
        // enabledColor.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_DEFAULT}, new int[]{disabledColor, enabledColor});
    }

    public static ColorStateList createSelectedColors(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{STATE_SELECTED, STATE_DEFAULT}, new int[]{selectedColor, normalColor});
    }

    public static ColorStateList createCheckedColors(int normalColor, int checkedColor, int disabledColor) {
        // Disabled comes before checked, so a view both checked and disabled gets disabledColor.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_CHECKED, STATE_DEFAULT},
                new int[]{disabledColor, checkedColor, normalColor});
    }

    public static ColorStateList createStateColors(int normalColor, int selectedColor, int disabledColor) {
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_SELECTED, STATE_DEFAULT},
                new int[]{disabledColor, selectedColor, normalColor});
    }

    /**
     * ids[0] is the normal drawable, ids[1] the one shown while pressed, selected or checked.
     */
    public static Drawable createStateDrawable(Context context, int[] ids) {
        // One drawable object serves all three active states, so it is loaded once; ids needs at
        // least two entries.
        Drawable active = DrawableResources.getDrawable(context, ids[1]);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED, active);
        drawable.addState(STATE_SELECTED, active);
        drawable.addState(STATE_CHECKED, active);
        // Added last: the empty set matches every state, so added first it would hide pressed,
        // selected and checked.
        drawable.addState(STATE_DEFAULT, DrawableResources.getDrawable(context, ids[0]));
        return drawable;
    }
}
