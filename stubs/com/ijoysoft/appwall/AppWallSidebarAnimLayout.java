package com.ijoysoft.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ijoysoft.appwall.display.GiftActivity;

/**
 * Stand-in for the maker's animated gift slot in the drawer. The stand-in gift list is empty, so
 * there is nothing to cycle through; a tap opens the gift wall.
 */
public class AppWallSidebarAnimLayout extends FrameLayout implements View.OnClickListener {
    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void reset() {
    }

    @Override
    public void onClick(View v) {
        GiftActivity.start(getContext(), 0);
    }
}
