/*
 * LinearLayout that, while disabled, calls a tips listener when a touch goes down on it or its
 * children. Interception is left to the normal LinearLayout behaviour, so the callback only
 * reports the touch and never consumes it.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import tips.ShowEnableTipsListener;

public class CustomEnabledLinearLayout extends LinearLayout {

    private ShowEnableTipsListener enableTipsListener;

    public CustomEnabledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEnabledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first event of a gesture, so a tip fires once per touch rather than on every
        // move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isEnabled() && enableTipsListener != null) {
            enableTipsListener.onShowEnableTips();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setShowEnableTips(ShowEnableTipsListener listener) {
        this.enableTipsListener = listener;
    }
}
