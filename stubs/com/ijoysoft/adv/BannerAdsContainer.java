package com.ijoysoft.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import widget.OnViewSizeChangeListener;

/**
 * Stand-in for the maker's banner ad view. No banner ever loads, so it stays empty; it still
 * reports its size changes to the listener.
 */
public class BannerAdsContainer extends FrameLayout {
    private OnViewSizeChangeListener listener;

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(w, h);
        }
    }
}
