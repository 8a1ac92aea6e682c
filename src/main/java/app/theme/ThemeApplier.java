/*
 * Walks a view tree and restyles each view according to the string in its tag, using colors and
 * drawables from the current color theme. One shared instance holds that theme, loaded lazily
 * through ThemeStore on first use, plus a night-mode flag that callers refresh from a
 * Configuration. applyTheme and applyThemeWithListener start the recursive walk, and applyToView
 * matches each tag against a fixed set of names. Any other tag goes to the caller's ThemeListener.
 * setTheme saves a changed theme and posts a ThemeChangeEvent through the main-thread dispatcher,
 * and the static builders at the end make the state-dependent backgrounds that several tags share.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import com.zenlelor.library.activity.model.edge.ShapeSelectItemView;
import com.zenlelor.library.activity.model.edge.ShapeTuneItemView;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.AppWallCountView;
import com.zenlelor.library.view.CircularSeekBar;
import com.zenlelor.library.view.PlayStateView;
import com.zenlelor.library.view.SeekBarEffect;
import com.google.android.material.tabs.TabLayout;

import res.DrawableResources;

import util.DensityUtils;
import util.DrawableStates;
import util.DrawableUtil;
import com.zenlelor.library.model.notification.SdkVersionChecker;
import util.ViewUtil;

import app.mainthread.MainThreadDispatcher;
import app.tools.UiHelper;
import skin.ThemeChangeEvent;

import tool.audio.bassbooster.equalizer.R;

public class ThemeApplier {
    /**
     * Cached theme; stays null until getTheme loads it from ThemeStore or setTheme replaces it.
     */
    private BaseColorTheme theme;
    /**
     * Starts false and changes only through updateNightMode.
     */
    private boolean nightMode;

    private static ThemeApplier instance = null;

    /**
     * Lazy creation with a second null check under the class lock, so when two threads race past
     * the first check only one of them constructs the instance.
     */
    public static ThemeApplier getInstance() {
        if (instance == null) {
            synchronized (ThemeApplier.class) {
                if (instance == null) {
                    instance = new ThemeApplier();
                }
            }
        }
        return instance;
    }

    public static boolean isNightModeConfig(Configuration configuration) {
        //判断夜间模式
        int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_YES;
        // The mask keeps only the night bit of uiMode, so the result is true only when that bit is
        // set and the device runs API 29 (Q) or later; on older versions it is always false.
        return SdkVersionChecker.isAtLeast(Build.VERSION_CODES.Q) && nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public void applyTheme(View view) {
        applyThemeRecursive(view, getTheme(), null);
    }

    public interface ThemeListener {
        void apply(BaseColorTheme theme, Object tag, View child);
    }

    /**
     * Depth-first and pre-order: a parent is styled before its children. A tag equal to "ignore"
     * skips the view and its whole subtree. A null tag skips styling but still visits the
     * children. Any non-null tag, including a non-string one, reaches applyToView, where it can
     * match only the listener fallback.
     */
    public void applyThemeRecursive(View parent, BaseColorTheme theme, ThemeListener listener) {
        if (parent == null) {
            return;
        }
        Object tag = parent.getTag();
        if ("ignore".equals(tag)) {
            return;
        }

        if (tag != null) {
            applyToView(parent, theme, listener, tag);
        }

        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                applyThemeRecursive(child, theme, listener);
            }
        }
    }

    /**
     * Same walk as applyTheme, but tags that match no built-in name are handed to the given
     * listener instead of being dropped.
     */
    public void applyThemeWithListener(View parent, ThemeListener listener) {
        applyThemeRecursive(parent, getTheme(), listener);
    }

    //处理具体颜色
    private void applyToView(View v, BaseColorTheme theme, ThemeListener listener, Object tag) {
        // Tags are compared with String.equals and the first matching branch wins. Branches that
        // return early on a type mismatch lose nothing, because no code follows the chain.
        if ("activityBackground".equals(tag)) {
            // A background resource id of 0 means the theme has none, so the divider color is used
            // as a plain fill instead.
            if (theme.getThemeBackground() != 0) {
                v.setBackgroundResource(theme.getThemeBackground());
            } else {
                v.setBackgroundColor(theme.getDividerColor());
            }
        } else if ("edgeBackground".equals(tag)) {
            // Transparent themes get a fixed light gray here, regardless of the theme's own
            // background.
            if (theme.isTransparent()) {
                v.setBackgroundColor(0xffebebeb);
            } else {
                if (theme.getThemeBackground() != 0) {
                    v.setBackgroundResource(theme.getThemeBackground());
                } else {
                    v.setBackgroundColor(theme.getDividerColor());
                }
            }
        } else if ("gift_image".equals(tag)) {
            if (v instanceof ImageView) {
                Drawable drawable = DrawableResources.getDrawable(v.getContext(), R.drawable.vector_gift);
                if (drawable != null) {
                    // Wrapping lets the tint apply to the returned drawable, which is then tinted
                    // with the secondary text color.
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getSecondaryTextColor()));
                    ImageView giftImage = (ImageView) v;
                    giftImage.setImageDrawable(drawable);
                }
            }
        } else if ("gift_count".equals(tag)) {
            if (v instanceof AppWallCountView) {
                AppWallCountView count = (AppWallCountView) v;
                count.setTextColor(theme.isTransparent() ? 0xffffffff : 0xff000000);
                // The cast requires the count view's background to already be a GradientDrawable.
                // Another drawable type throws ClassCastException, and a missing background fails
                // at setColor.
                GradientDrawable drawable = (GradientDrawable) count.getBackground();
                drawable.setColor(theme.getSecondaryTextColor());
                ViewUtil.setBackground(count, drawable);
            }
        } else if ("selectBox".equals(tag)) {
            if (!(v instanceof AppCompatCheckBox)) {
                return;
            }
            int defaultColor = theme.getSecondaryTextColor();
            AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
            // The checked color is the theme color, and the other two entries come from the
            // secondary text color and getDefaultTextColor.
            ColorStateList tintList = DrawableStates.createCheckedColors(defaultColor, theme.getThemeColor(), getDefaultTextColor());
            CompoundButtonCompat.setButtonTintList(checkBox, tintList);
        } else if ("switchCompat".equals(tag)) {
            if (v instanceof SwitchCompat) {
                UiHelper.tintSwitch((SwitchCompat) v, theme.getThemeColor(), 0xff999999);
            }
        } else if ("widgetScale".equals(tag)) {
            // Only on Chrome OS devices: the view is given zero height and weight 0.02 in a
            // LinearLayout, so its height comes from the weight share.
            if (UiHelper.isChromeOsDevice(v.getContext())) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.02f);
                v.setLayoutParams(params);
            }
        } else if ("equalizerText".equals(tag)) {
            // ImageView is tested first; any other non-TextView view is left untouched.
            if (v instanceof ImageView) {
                ImageView icon = (ImageView) v;
                ColorStateList colorStateList = DrawableStates.createEnabledColors(theme.getSecondaryTextColor(), getDefaultTextColor());
                ImageViewCompat.setImageTintList(icon, colorStateList);
            } else {
                if (!(v instanceof TextView)) {
                    return;
                }
                TextView text = (TextView) v;
                ColorStateList colorStateList = DrawableStates.createEnabledColors(theme.getSecondaryTextColor(), getDefaultTextColor());
                text.setTextColor(colorStateList);
            }
        } else if ("equalizerSelectBox".equals(tag)) {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(theme.getSwitchDrawable(v.getContext()));
            }
        } else if ("spinnerBackground".equals(tag)) {
            Drawable drawable = DrawableResources.getDrawable(v.getContext(), theme.getEffectSpinnerBackground());
            ViewUtil.setBackground(v, drawable);
        } else if ("spinnerText".equals(tag)) {
            if (v instanceof TextView) {
                TextView text = (TextView) v;
                // Fixed mid gray (0xff808080) pairs with the secondary text color for text, icons
                // and the fallback background alike.
                ColorStateList colorStateList = DrawableStates.createEnabledColors(theme.getSecondaryTextColor(), 0xff808080);
                text.setTextColor(colorStateList);
            } else if (v instanceof ImageView) {
                ImageView icon = (ImageView) v;
                ColorStateList colorStateList = DrawableStates.createEnabledColors(theme.getSecondaryTextColor(), 0xff808080);
                ImageViewCompat.setImageTintList(icon, colorStateList);
            } else {
                // Views that are neither text nor image get a state-list color background from
                // createColorStateDrawable.
                Drawable drawable = createColorStateDrawable(theme.getSecondaryTextColor(), 0xff808080);
                ViewUtil.setBackground(v, drawable);
            }
        } else if ("equalizerIcon".equals(tag)) {
            if (!(v instanceof ImageView)) {
                return;
            }
            ImageView view = (ImageView) v;
            // White, the theme color and fixed gray are passed as the three state colors of the
            // icon tint.
            ColorStateList colorStateList = DrawableStates.createStateColors(0xffffffff, theme.getThemeColor(), 0xff808080);
            ImageViewCompat.setImageTintList(view, colorStateList);
        } else if ("equalizerSeekBar".equals(tag)) {
            if (v instanceof SeekBarEffect) {
                ((SeekBarEffect) v).setColorTheme(theme);
            }
        } else if ("circularSeekBar".equals(tag)) {
            if (v instanceof CircularSeekBar) {
                CircularSeekBar bar = (CircularSeekBar) v;
                bar.setProgressBackgroundColor(theme.getSeekBarColor());
                bar.setProgressColor(theme.getThemeColor());
            }
        } else if ("controlBackground".equals(tag)) {
            // Black at alpha 0x33, about 20% opacity, independent of the theme.
            v.setBackgroundColor(0x33000000);
        } else if ("controlBtn".equals(tag)) {
            // control buttons keep their own look
        } else if ("controlText".equals(tag)) {
            if (!(v instanceof TextView)) {
                return;
            }
            TextView text = (TextView) v;
            // Control text uses the alternate text color, and the extra-text branch below uses the
            // shadow color.
            text.setTextColor(theme.getAlternateTextColor());
        } else if ("controlExtraText".equals(tag)) {
            if (!(v instanceof TextView)) {
                return;
            }
            TextView text = (TextView) v;
            text.setTextColor(theme.getShadowColor());
        } else if ("volumeIcon".equals(tag)) {
            if (!(v instanceof ImageView)) {
                return;
            }
            ImageView icon = (ImageView) v;
            ColorStateList colorStateList = ColorStateList.valueOf(theme.getThemeColor());
            ImageViewCompat.setImageTintList(icon, colorStateList);
        } else if ("volumeItem".equals(tag)) {
            // The text color is picked once from isSelected() at apply time. A later change in
            // selection does not update it until the theme is applied again.
            ViewUtil.setBackground(v, theme.getVolumeButtonDrawable(v.getContext()));

            if (v instanceof TextView) {
                TextView text = (TextView) v;
                text.setTextColor(v.isSelected() ? theme.getThemeColor() : theme.getPlaceholderColor());
            }
        } else if ("playStateView".equals(tag)) {
            if (v instanceof PlayStateView) {
                PlayStateView view = (PlayStateView) v;
                view.setColor(theme.getThemeColor());
            }
        } else if ("itemTextDisableColor".equals(tag)) {
            // A multiply of 0xffffffff keeps each RGB channel, and an add of 1 raises only the
            // blue channel by one step.
            if (v instanceof ImageView) {
                ((ImageView) v).setColorFilter(new LightingColorFilter(0xffffffff, 1));
            }
        } else if ("SelectItem".equals(tag) || "SelectItemBg".equals(tag)) {
            // Unselected fill is black on transparent themes and white otherwise, both at alpha
            // 0x14 (about 8%). The selected state uses a fixed two-color gradient with 8 dp
            // corners.
            int defaultColor = theme.isTransparent() ? 0x14000000 : 0x14ffffff;
            int[] colors = new int[]{0xff6a59f3, 0xfffa4054};
            if (v instanceof ShapeSelectItemView) {
                ShapeSelectItemView view = (ShapeSelectItemView) v;
                view.setIconBackground(createStateGradientDrawable(v.getContext(), defaultColor, colors, 8));
                // Unselected item text is the secondary text color at alpha 128, about half
                // opacity; selected text is fully opaque.
                int defaultStateColor = ColorUtils.setAlphaComponent(theme.getSecondaryTextColor(), 128);
                ColorStateList colorStateList = DrawableStates.createSelectedColors(defaultStateColor, theme.getSecondaryTextColor());
                view.setTextColor(colorStateList);
            } else if (v instanceof ShapeTuneItemView) {
                ShapeTuneItemView view = (ShapeTuneItemView) v;
                view.setIconBackground(createRoundedSolidDrawable(v.getContext(), defaultColor, 8));
            } else if (v instanceof ImageView) {
                ViewUtil.setBackground(v, createRoundedSolidDrawable(v.getContext(), defaultColor, 8));
            }

            // SelectItemBg also gets a flat view background after the icon styling above,
            // near-white on transparent themes and a faint white otherwise.
            if ("SelectItemBg".equals(tag)) {
                v.setBackgroundColor(theme.isTransparent() ? 0xfff4f4f4 : 0x08ffffff);
            }
        } else if ("borderStyle".equals(tag)) {
            if (!(v instanceof ImageView)) {
                return;
            }
            int defaultColor = theme.isTransparent() ? 0x14000000 : 0x14ffffff;
            int[] colors = new int[]{0xff6a59f3, 0xfffa4054};
            Drawable background = createStateGradientDrawable(v.getContext(), defaultColor, colors, 8);
            ViewUtil.setBackground(v, background);
        } else if ("edgeChecked".equals(tag)) {
            // Transparent themes use translucent black for the normal tint and 0x4d000000 as the
            // other state color, while other themes use the secondary text color and 0x60ffffff.
            int defaultColor = theme.isTransparent() ? 0x66000000 : theme.getSecondaryTextColor();
            if (v instanceof ImageView) {
                ImageView icon = (ImageView) v;
                ColorStateList colorStateList = DrawableStates.createEnabledColors(defaultColor, theme.isTransparent() ? 0x4d000000 : 0x60ffffff);
                ImageViewCompat.setImageTintList(icon, colorStateList);
            } else if (v instanceof AppCompatCheckBox) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
                ColorStateList tintList = DrawableStates.createCheckedColors(defaultColor, theme.getThemeColor(), theme.isTransparent() ? 0x4d000000 : 0x60ffffff);
                CompoundButtonCompat.setButtonTintList(checkBox, tintList);
            }
        } else if ("themeColor".equals(tag)) {
            if (!(v instanceof TextView)) {
                return;
            }
            TextView text = (TextView) v;
            text.setTextColor(theme.getThemeColor());
        } else if ("effectItemChild".equals(tag)) {
            int defaultColor = theme.getOverlayColor();
            int selectedColor = theme.getSelectedColor();
            if (v instanceof TextView) {
                TextView text = (TextView) v;
                ColorStateList colorStateList = DrawableStates.createSelectedColors(defaultColor, selectedColor);
                text.setTextColor(colorStateList);
            } else if (v instanceof ImageView) {
                ImageView icon = (ImageView) v;
                ColorStateList colorStateList = DrawableStates.createSelectedColors(defaultColor, selectedColor);
                ImageViewCompat.setImageTintList(icon, colorStateList);
            }
        } else if ("volumeDialogIcon".equals(tag)) {
            Drawable drawable = DrawableUtil.createSelector(0, 0x1f000000);
            v.setBackground(drawable);
        } else if ("edgeOrientationView".equals(tag)) {
            if (v instanceof TextView) {
                TextView text = (TextView) v;
                // A ColorStateList returns the first entry whose states match, so selected wins
                // over disabled and default comes last. Selected text is white on transparent
                // themes and black otherwise.
                int[][] states = new int[][]{DrawableStates.STATE_SELECTED, DrawableStates.STATE_DISABLED, DrawableStates.STATE_DEFAULT,};
                int[] colors = new int[]{
                        theme.isTransparent() ? 0xffffffff : 0xff000000,
                        theme.getDefaultColor(),
                        theme.getSecondaryTextColor(),
                };
                text.setTextColor(new ColorStateList(states, colors));
            } else if (v instanceof ImageView) {
                ImageView icon = (ImageView) v;
                int[][] states = new int[][]{DrawableStates.STATE_SELECTED, DrawableStates.STATE_DISABLED, DrawableStates.STATE_DEFAULT,};
                int[] colors = new int[]{
                        theme.isTransparent() ? 0xffffffff : 0xff000000,
                        theme.getDefaultColor(),
                        theme.getSecondaryTextColor(),
                };
                ImageViewCompat.setImageTintList(icon, new ColorStateList(states, colors));
            } else {
                // With both gradient stops set to the theme color, the selected background shows
                // as a solid theme-colored rounded shape.
                int defaultColor = theme.isTransparent() ? 0x14000000 : 0x14ffffff;
                int[] colors = new int[]{
                        theme.getThemeColor(),
                        theme.getThemeColor(),
                };
                Drawable background = createStateGradientDrawable(v.getContext(), defaultColor, colors, 8);
                v.setBackground(background);
            }
        } else if ("edgeColorItem".equals(tag)) {
            int defaultColor = theme.isTransparent() ? 0x14000000 : 0x14ffffff;
            int[] colors = new int[]{
                    theme.getThemeColor(),
                    theme.getThemeColor(),
            };
            // Same selected and unselected backgrounds as the orientation view, but with 6 dp
            // corners.
            Drawable background = createStateGradientDrawable(v.getContext(), defaultColor, colors, 6);
            v.setBackground(background);

            if (v instanceof TextView) {
                TextView text = (TextView) v;
                int[][] states = new int[][]{DrawableStates.STATE_SELECTED, DrawableStates.STATE_DISABLED, DrawableStates.STATE_DEFAULT,};
                int[] colors1 = new int[]{
                        theme.isTransparent() ? 0xffffffff : 0xff000000,
                        theme.getDefaultColor(),
                        theme.getSecondaryTextColor(),
                };
                text.setTextColor(new ColorStateList(states, colors1));
            }
        } else if ("colorGroupItem".equals(tag)) {
            int defaultColor = theme.isTransparent() ? 0x14000000 : 0x14ffffff;
            // The selected state is a flat translucent black (two equal 0x2e000000 stops) rather
            // than a theme color.
            int[] colors = new int[]{0x2e000000, 0x2e000000,};
            Drawable background = createStateGradientDrawable(v.getContext(), defaultColor, colors, 8);
            v.setBackground(background);
        } else if ("holeRadioButton".equals(tag)) {
            int defaultTextColor = theme.getDefaultColor();
            if (v instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) v;
                ColorStateList textStateList = DrawableStates.createEnabledColors(theme.getSecondaryTextColor(), defaultTextColor);
                radioButton.setTextColor(textStateList);

                // The button tint is checked → theme color, disabled → theme default color,
                // otherwise the theme color at half alpha (128).
                ColorStateList tintList = new ColorStateList(
                        new int[][]{
                                DrawableStates.STATE_CHECKED,
                                DrawableStates.STATE_DISABLED,
                                DrawableStates.STATE_DEFAULT,
                        },
                        new int[]{
                                theme.getThemeColor(),
                                theme.getDefaultColor(),
                                ColorUtils.setAlphaComponent(theme.getThemeColor(), 128)
                        }
                );
                CompoundButtonCompat.setButtonTintList(radioButton, tintList);
            }
        } else if ("tabLayout".equals(tag)) {
            if (v instanceof com.google.android.material.tabs.TabLayout) {
                styleTabLayout((TabLayout) v, theme);
            }
        } else {
            //listener
            if (listener != null) {
                // Reached only for tags matching none of the names above; with a null listener
                // such views stay unchanged.
                listener.apply(theme, tag, v);
            }
        }
    }

    public void styleTabLayout(TabLayout tabLayout, BaseColorTheme theme) {
    }

    public BaseColorTheme getTheme() {
        // Lazy load with no locking; the first call reads preferences through ThemeStore and later
        // calls reuse the cached object.
        if (this.theme == null) {
            this.theme = ThemeStore.loadTheme();
        }
        return this.theme;
    }

    public int getDefaultTextColor() {
        // Transparent themes get an opaque gray-blue, others white at alpha 0xb3 (179/255, about
        // 70%).
        return getTheme().isTransparent() ? 0xff818394 : 0xb3ffffff;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Must be called with each new Configuration, because isNightMode only reports the value
     * stored here.
     */
    public void updateNightMode(Configuration configuration) {
        this.nightMode = isNightModeConfig(configuration);
    }

    public void setTheme(BaseColorTheme theme) {
        // An equal theme does nothing: no save and no event. A null argument throws on equals. The
        // order of steps means the field and storage already hold the new theme when the event is
        // posted.
        if (!theme.equals(getTheme())) {
            this.theme = theme;
            ThemeStore.saveTheme(this.theme);
            MainThreadDispatcher.getInstance().post(new ThemeChangeEvent(this.theme));
        }
    }

    private static Drawable createColorStateDrawable(int color, int defaultButtonColor) {
        // Disabled is added before enabled so that it matches first, and setState starts the
        // drawable in the enabled color until a view applies its own state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(DrawableStates.STATE_DISABLED, new ColorDrawable(defaultButtonColor));
        int[] stateArray = DrawableStates.STATE_ENABLED;
        drawable.addState(stateArray, new ColorDrawable(color));
        drawable.setState(stateArray);
        return drawable;
    }

    /**
     * The radius is given in dp and converted with DensityUtils.dpToPx before use.
     */
    private static Drawable createRoundedSolidDrawable(Context context, int argb, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        // With a single solid color the orientation has no visible effect.
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        drawable.setColor(argb);
        int rounded = DensityUtils.dpToPx(context, radius);
        drawable.setCornerRadius(rounded);
        return drawable;
    }

    /**
     * Blends the colors array from top-left to bottom-right with corners of radius dp, converted
     * to pixels.
     */
    private static Drawable createRoundedGradientDrawable(Context context, int[] colors, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        drawable.setColors(colors);
        int rounded = DensityUtils.dpToPx(context, radius);
        drawable.setCornerRadius(rounded);
        return drawable;
    }

    public static Drawable createStateGradientDrawable(Context context, int defaultButtonColor, int[] colorStateArray, int radius) {
        // The selected gradient is added before the default solid fill so that it wins when the
        // view is selected. The initial setState shows the solid fill until a view pushes its
        // state.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(DrawableStates.STATE_SELECTED, createRoundedGradientDrawable(context, colorStateArray, radius));
        int[] stateArray = DrawableStates.STATE_DEFAULT;
        drawable.addState(stateArray, createRoundedSolidDrawable(context, defaultButtonColor, radius));
        drawable.setState(stateArray);
        return drawable;
    }
}
