/*
 * Supplies a theme's colors, drawable resource ids and built drawables, most of which depend on
 * one stored theme color. The id getters turn that color into a slot with
 * ThemeStore.indexOfPresetColor and read the matching preset resource from a fixed table. The
 * drawable builders instead tint an "on" image with the color at runtime. Only the theme color
 * takes part in equality, hashing and parcelling; every other getter returns a constant, so a
 * subclass changes the look by overriding them.
 */
package com.zenlelor.library.model.color;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import app.theme.ThemeStore;

import res.DrawableResources;

import util.DensityUtils;
import util.DrawableStates;

import app.tools.UiHelper;

import tool.audio.bassbooster.equalizer.R;

/**
 * Base color theme. Supplies colors and drawables, tinted with the theme color.
 */
public class BaseColorTheme implements Parcelable {

    /**
     * Static and mutable, so one assignment changes what getDefaultColor returns for every theme
     * instance.
     */
    public static int defaultColor = 0xFF6F6F6F;

    /**
     * The four tables are all indexed by ThemeStore.indexOfPresetColor(themeColor), so they must
     * keep the same 16-entry length and slot order; an index outside 0..15 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] switchOnDrawables = {
            R.drawable.switch_on_01, R.drawable.switch_on_02, 
            R.drawable.switch_on_03, R.drawable.switch_on_04,
            R.drawable.switch_on_05, R.drawable.switch_on_06,
            R.drawable.switch_on_07, R.drawable.switch_on_08, 
            R.drawable.switch_on_09, R.drawable.switch_on_10,
            R.drawable.switch_on_11, R.drawable.switch_on_12,
            R.drawable.switch_on_13, R.drawable.switch_on_14,
            R.drawable.switch_on_15, R.drawable.switch_on_16};

    private static final int[] volumeButtonPressedDrawables = {
            R.drawable.volume_btn_pressed_01, R.drawable.volume_btn_pressed_02,
            R.drawable.volume_btn_pressed_03, R.drawable.volume_btn_pressed_04,
            R.drawable.volume_btn_pressed_05, R.drawable.volume_btn_pressed_06, 
            R.drawable.volume_btn_pressed_07, R.drawable.volume_btn_pressed_08, 
            R.drawable.volume_btn_pressed_09, R.drawable.volume_btn_pressed_10, 
            R.drawable.volume_btn_pressed_11, R.drawable.volume_btn_pressed_12,
            R.drawable.volume_btn_pressed_13, R.drawable.volume_btn_pressed_14, 
            R.drawable.volume_btn_pressed_15, R.drawable.volume_btn_pressed_16};

    /**
     * These "on" ids are returned first by getDesktopBarIds, ahead of the shared off image.
     */
    private static final int[] desktopBarOnDrawables = {
            R.drawable.desktop_bar_on_01, R.drawable.desktop_bar_on_02,
            R.drawable.desktop_bar_on_03, R.drawable.desktop_bar_on_04,
            R.drawable.desktop_bar_on_05, R.drawable.desktop_bar_on_06, 
            R.drawable.desktop_bar_on_07, R.drawable.desktop_bar_on_08, 
            R.drawable.desktop_bar_on_09, R.drawable.desktop_bar_on_10, 
            R.drawable.desktop_bar_on_11, R.drawable.desktop_bar_on_12,
            R.drawable.desktop_bar_on_13, R.drawable.desktop_bar_on_14, 
            R.drawable.desktop_bar_on_15, R.drawable.desktop_bar_on_16};

    private static final int[] equalizerItemBgDrawables = {
            R.drawable.widget_equalizer_item_bg_01, R.drawable.widget_equalizer_item_bg_02, 
            R.drawable.widget_equalizer_item_bg_03, R.drawable.widget_equalizer_item_bg_04, 
            R.drawable.widget_equalizer_item_bg_05, R.drawable.widget_equalizer_item_bg_06, 
            R.drawable.widget_equalizer_item_bg_07, R.drawable.widget_equalizer_item_bg_08, 
            R.drawable.widget_equalizer_item_bg_09, R.drawable.widget_equalizer_item_bg_10, 
            R.drawable.widget_equalizer_item_bg_11, R.drawable.widget_equalizer_item_bg_12, 
            R.drawable.widget_equalizer_item_bg_13, R.drawable.widget_equalizer_item_bg_14, 
            R.drawable.widget_equalizer_item_bg_15, R.drawable.widget_equalizer_item_bg_16};

    /**
     * Passed as the tint color and returned by getSelectedColor. The tables map it to a slot
     * through ThemeStore.indexOfPresetColor.
     */
    private int themeColor;

    /**
     * themeColor stays 0 until setThemeColor is called, and the table getters look up whatever
     * slot 0 maps to.
     */
    public BaseColorTheme() {}

    /**
     * Reads the single int that writeToParcel wrote, so both methods must keep the same fields in
     * the same order.
     */
    protected BaseColorTheme(Parcel in) {
        themeColor = in.readInt();
    }

    /**
     * SRC_IN keeps each source pixel's alpha and replaces its RGB with tintColor, so the image's
     * shape survives in one flat color. Drawing onto a new ARGB_8888 bitmap of the same size
     * leaves the source bitmap unchanged.
     */
    private BitmapDrawable tintBitmap(Bitmap bitmap, int tintColor) {
        Bitmap tintedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap
                .Config.ARGB_8888);
        Canvas canvas = new Canvas(tintedBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return new BitmapDrawable(tintedBitmap);
    }

    /**
     * On Lollipop and later, the filter is set on the passed-in tint drawable itself. Older
     * versions require tint to be a BitmapDrawable, or the cast throws, and they layer a tinted
     * copy instead. LightingColorFilter multiplies each channel by the tint and adds 1 to blue: a
     * white pixel with tint 0xFF6F6F6F becomes (111, 111, 112). In both branches the background is
     * drawn below the tint.
     */
    @SuppressWarnings("deprecation")
    private LayerDrawable buildLayerDrawable(Drawable background, Drawable tint, int
            tintColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tint.setColorFilter(new LightingColorFilter(tintColor, 1));
            return new LayerDrawable(new Drawable[]{background, tint});
        } else {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) tint;
            BitmapDrawable tintBitmap = tintBitmap(bitmapDrawable.getBitmap(), tintColor);
            return new LayerDrawable(new Drawable[]{background, tintBitmap});
        }
    }

    /**
     * Passes the normal id first and the themed pressed id second to
     * DrawableStates.createStateDrawable.
     */
    public Drawable getVolumeButtonDrawable(Context context) {
        return DrawableStates.createStateDrawable(context, getVolumeButtonIds());
    }

    public int[] getVolumeButtonIds() {
        // The slot is recomputed on each call, so a later setThemeColor changes the result without
        // rebuilding anything.
        return new int[]{R.drawable.volume_btn_normal, volumeButtonPressedDrawables[ThemeStore.indexOfPresetColor(themeColor)]};
    }

    public int getPlaceholderColor() {
        return 0xFFFFFFFF;
    }

    /**
     * Returns the same normal/pressed pair as getVolumeButtonIds.
     */
    public int[] getVolumeButtonPressedIds() {
        return new int[]{R.drawable.volume_btn_normal, volumeButtonPressedDrawables[ThemeStore.indexOfPresetColor(themeColor)]};
    }

    public int getWidgetBackground() {
        return R.drawable.widget_bg;
    }

    public int getEqualizerItemBackground() {
        return equalizerItemBgDrawables[ThemeStore.indexOfPresetColor(themeColor)];
    }

    public int getBlackColor() {
        return 0xFF000000;
    }

    public int getEqualizerTitleDrawable() {
        return R.drawable.widget_equalizer_title_white;
    }

    public int getEqualizerItemUnselectedDrawable() {
        return R.drawable.widget_equalizer_item_bg_unselected;
    }

    public int getUnselectedColor() {
        return 0xFFE5E5E5;
    }

    public boolean isTransparent() {
        return false;
    }

    /**
     * No check is made here; a color with no preset slot only fails when a table getter runs.
     * Because equals and hashCode use this field, changing it moves the object's hash while it
     * sits in a hash-based collection.
     */
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getEqualizerTitleSmallDrawable() {
        return R.drawable.widget_equalizer_title_white_small;
    }

    /**
     * Unlike getSwitchIds, the themed "on" image comes first and the fixed "off" image second.
     */
    public int[] getDesktopBarIds() {
        return new int[]{desktopBarOnDrawables[ThemeStore.indexOfPresetColor(themeColor)], R.drawable.desktop_bar_off};
    }

    /**
     * Five fixed images that do not depend on the theme color.
     */
    public int[] getDesktop4and1Ids() {
        return new int[]{R.drawable.desktop_4and1_img01, R.drawable.desktop_4and1_img02,
                R.drawable.desktop_4and1_img03, R.drawable.desktop_4and1_img04, R.drawable.desktop_4and1_img05};
    }

    public int getDividerColor() {
        return 0xFF22272A;
    }

    /**
     * No file descriptors are written, so no flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getThemeBackground() {
        return R.drawable.theme_bg;
    }

    /**
     * Only the exact class and themeColor count, so a subclass instance never equals a base
     * instance with the same index.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseColorTheme that = (BaseColorTheme) o;

        if (themeColor != that.themeColor) {
            return false;
        }

        return true;
    }

    /**
     * Consistent with equals, because equal instances always share the same themeColor.
     */
    @Override
    public int hashCode() {
        return themeColor;
    }

    public int getShadowColor() {
        return 0xB3FFFFFF;
    }

    public int getAlternateTextColor() {
        return 0xFFFFFFFF;
    }

    public int getSecondaryTextColor() {
        return 0xFFFFFFFF;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getEffectSpinnerBackground() {
        return R.drawable.effect_spinner_bg;
    }

    public int getOverlayColor() {
        return 0x80FFFFFF;
    }

    /**
     * Goes through getThemeColor, so a subclass that overrides that getter changes this too.
     */
    public int getSelectedColor() {
        return getThemeColor();
    }

    /**
     * Chrome OS and tablet screens get a fixed 12dp converted to pixels. Other screens use the
     * resource value, which getDimensionPixelSize converts to whole pixels.
     */
    public int getVolumeSeekBarHeight(Context context) {
        if (UiHelper.isChromeOsDevice(context) || UiHelper.isTabletScreen(context)) {
            return DensityUtils.dpToPx(context, 12.0F);
        } else {
            return context.getResources().getDimensionPixelSize(R.dimen.volume_seek_bar_height);
        }
    }

    /**
     * Large screens return the literal 3.8. Otherwise getDimension converts the resource value to
     * pixels according to its unit, so that unit decides the scale returned.
     */
    public float getVolumeSeekBarThumbScale(Context context) {
        if (UiHelper.isChromeOsDevice(context) || UiHelper.isTabletScreen(context)) {
            return 3.8f;
        } else {
            return context.getResources().getDimension(R.dimen.volume_seek_bar_thumb_scale);
        }
    }

    public int getDialogBackground() {
        return R.drawable.dialog_bg_black;
    }

    public int getForegroundColor() {
        return 0xFFFFFFFF;
    }

    /**
     * The selected state shows the off image with the tinted on image over it, and the default
     * state shows the off image alone; the same offDrawable instance sits in both.
     * StateListDrawable uses the first entry whose states match, so the selected entry must be
     * added before the default. setState makes it show the selected layer until a view applies its
     * own state.
     */
    public Drawable getRotateIndicatorDrawable(Context context) {
        Drawable offDrawable = DrawableResources.getDrawable(context, R.drawable.rotate_indicator_off);
        Drawable onDrawable = DrawableResources.getDrawable(context, R.drawable.rotate_indicator_on);
        LayerDrawable layerDrawable = buildLayerDrawable(offDrawable, onDrawable, getThemeColor());
        StateListDrawable selector = new StateListDrawable();
        selector.addState(DrawableStates.STATE_SELECTED, layerDrawable);
        selector.addState(DrawableStates.STATE_DEFAULT, offDrawable);
        selector.setState(DrawableStates.STATE_SELECTED);
        return selector;
    }

    /**
     * Dialog button text: the theme colour, dimmed while pressed.
     */
    public ColorStateList getButtonTextColor() {
        // ANDing with 0x99FFFFFF keeps RGB and caps alpha. For example, 0xFF2196F3 becomes
        // 0x992196F3, about 60% opacity. A color whose alpha is already low can come out
        // unchanged: alpha 0x80 & 0x99 stays 0x80.
        return new ColorStateList(new int[][]{DrawableStates.STATE_PRESSED, DrawableStates.STATE_DEFAULT},
                new int[]{getThemeColor() & 0x99FFFFFF, getThemeColor()});
    }

    public int getSeekBarColor() {
        return 0xFF131517;
    }

    public int getMaskColor() {
        return 0x1FFFFFFF;
    }

    public int getShadowAlphaColor() {
        return 0x59FFFFFF;
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * Only themeColor is written; any other state a subclass holds is not parcelled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(themeColor);
    }

    /**
     * Built the same way as getRotateIndicatorDrawable, but with the thumb images.
     */
    public Drawable getThumbDrawable(Context context) {
        Drawable offDrawable = DrawableResources.getDrawable(context, R.drawable.thumb_off);
        Drawable onDrawable = DrawableResources.getDrawable(context, R.drawable.thumb_on);
        LayerDrawable layerDrawable = buildLayerDrawable(offDrawable, onDrawable, getThemeColor());
        StateListDrawable selector = new StateListDrawable();
        selector.addState(DrawableStates.STATE_SELECTED, layerDrawable);
        selector.addState(DrawableStates.STATE_DEFAULT, offDrawable);
        selector.setState(DrawableStates.STATE_SELECTED);
        return selector;
    }

    /**
     * Always builds a BaseColorTheme, whatever subclass was written.
     */
    public static final Creator<BaseColorTheme> CREATOR = new Creator<BaseColorTheme>() {
        public BaseColorTheme createFromParcel(Parcel in) {
            return new BaseColorTheme(in);
        }

        public BaseColorTheme[] newArray(int size) {
            return new BaseColorTheme[size];
        }
    };

    public Drawable getSwitchDrawable(Context context) {
        return DrawableStates.createStateDrawable(context, getSwitchIds());
    }

    /**
     * Off image first, themed on image second.
     */
    public int[] getSwitchIds() {
        return new int[]{R.drawable.switch_off, switchOnDrawables[ThemeStore.indexOfPresetColor(themeColor)]};
    }
}
