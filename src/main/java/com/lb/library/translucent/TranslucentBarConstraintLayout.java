/*
 * A ConstraintLayout that takes system-bar insets as padding only on the sides its
 * TranslucentBarConfig allows. The flags come from XML attributes or from the setters. Both inset
 * paths, computeSystemWindowInsets on newer platforms and fitSystemWindows on older ones, pass the
 * Rect through adjustInsets before it becomes padding. onApplyWindowInsets also forwards the raw
 * insets to the config's listeners.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;

import tool.audio.bassbooster.equalizer.R;
import util.ViewUtil;

/**
 * 状态栏和虚拟按键栏透明页面布局
 */
public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout {

    private final TranslucentBarConfig barConfig = new TranslucentBarConfig();

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        // Only inflation-style constructors exist, so the layout is meant to come from XML or from
        // code that supplies an AttributeSet.
        this(context, attrs, 0);
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Each attribute falls back to the config's current value when absent. So by default
            // the status bar padding is off and every navigation bar side is on.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TranslucentBarConstraintLayout, defStyleAttr, 0);
            barConfig.statusBarPadding = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowStatusBarPadding, barConfig.statusBarPadding);
            barConfig.navigationBarPadding = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPadding, barConfig.navigationBarPadding);
            barConfig.navigationBarPaddingLeft = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingLeft, barConfig.navigationBarPaddingLeft);
            barConfig.navigationBarPaddingRight = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingRight, barConfig.navigationBarPaddingRight);
            barConfig.navigationBarPaddingBottom = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingBottom, barConfig.navigationBarPaddingBottom);
            a.recycle();
        }
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        in = super.computeSystemWindowInsets(in, outLocalInsets);
        // super fills outLocalInsets with the padding this view will apply. Zeroing the
        // switched-off sides there keeps them out of the padding, while the returned insets are
        // passed on unchanged.
        barConfig.adjustInsets(outLocalInsets, ViewUtil.isLayoutRtl(this));
        return in;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The legacy path applies the Rect as padding in super, so it is trimmed first.
        barConfig.adjustInsets(insets, ViewUtil.isLayoutRtl(this));
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Listeners see the full insets before any filtering by the flags.
        barConfig.dispatchWindowInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void setOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener) {

    }

    public void setAllowNavigationBarPadding(boolean allowNavigationBarPadding) {
        // The flag is only read on the next inset pass, and nothing here asks for one.
        this.barConfig.navigationBarPadding = allowNavigationBarPadding;
    }

    public void setAllowNavigationBarPaddingBottom(boolean allowNavigationBarPaddingBottom) {
        this.barConfig.navigationBarPaddingBottom = allowNavigationBarPaddingBottom;
    }

    public void setAllowNavigationBarPaddingLeft(boolean allowNavigationBarPaddingLeft) {
        this.barConfig.navigationBarPaddingLeft = allowNavigationBarPaddingLeft;
    }

    public void setAllowNavigationBarPaddingRight(boolean allowNavigationBarPaddingRight) {
        this.barConfig.navigationBarPaddingRight = allowNavigationBarPaddingRight;
    }

    public void setAllowStatusBarPadding(boolean allowStatusBarPadding) {
        this.barConfig.statusBarPadding = allowStatusBarPadding;
    }
}
