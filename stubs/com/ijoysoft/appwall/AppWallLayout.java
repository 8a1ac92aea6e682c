package com.ijoysoft.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's app-wall item container: a plain FrameLayout.
 */
public class AppWallLayout extends FrameLayout {
    public AppWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
