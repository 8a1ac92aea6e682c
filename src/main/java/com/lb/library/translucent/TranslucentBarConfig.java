/*
 * Holds the per-layout flags for which system-bar insets a layout may apply as padding.
 * adjustInsets zeroes the sides that are switched off. dispatchWindowInsets forwards the raw
 * insets to each registered listener.
 */
package com.lb.library.translucent;

import android.graphics.Rect;
import android.os.Build;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

import x4.WindowInsetsListener;

/**
 * 内部配置项
 */
public class TranslucentBarConfig{
    boolean statusBarPadding = false;
    boolean navigationBarPadding = true;
    boolean navigationBarPaddingLeft = true;
    boolean navigationBarPaddingRight = true;
    boolean navigationBarPaddingBottom = true;
    final List<WindowInsetsListener> windowInsetsListeners = new ArrayList<>();
    /**
     * Left and right mean the start and end sides under RTL. For example, with rtl true and
     * navigationBarPaddingLeft false, insets.right becomes 0. navigationBarPadding false clears
     * the left, right and bottom sides.
     */
    void adjustInsets(Rect insets, boolean rtl) {
        if (!statusBarPadding) {
            insets.top = 0;
        }
        if (!navigationBarPadding || !navigationBarPaddingLeft) {
            if (rtl) {
                insets.right = 0;
            } else {
                insets.left = 0;
            }
        }
        if (!navigationBarPadding || !navigationBarPaddingRight) {
            if (rtl) {
                insets.left = 0;
            } else {
                insets.right = 0;
            }
        }
        if (!navigationBarPadding || !navigationBarPaddingBottom) {
            insets.bottom = 0;
        }
    }
    public void dispatchWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            for (WindowInsetsListener listener : windowInsetsListeners) {
                // WindowInsets exists from API 20, hence the check. Each listener receives its own
                // copy, so one listener's changes cannot reach the next.
                listener.onWindowInsetsChanged(new WindowInsets(insets));
            }
        }
    }
}
