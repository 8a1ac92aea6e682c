/*
 * ViewPager whose page listeners also learn whether a selection came from the user. The fromUser
 * value comes from the last scroll state that was not settling.
 */
package com.ijoysoft.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager whose page listener also learns whether a page was selected by the user's swipe.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * Shared by all wrapped listeners; true from a drag until the pager goes idle.
     */
    private boolean dragging;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, boolean fromUser);

        void onPageScrollStateChanged(int state);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        super.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position, dragging);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling leaves the flag alone, so a swipe that settles onto a page still
                // reports fromUser true; setCurrentItem goes from idle to settling and reports
                // false.
                if (state != SCROLL_STATE_SETTLING) {
                    dragging = state == SCROLL_STATE_DRAGGING;
                }
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
