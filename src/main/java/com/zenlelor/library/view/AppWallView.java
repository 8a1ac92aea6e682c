/*
 * Clickable container that opens the gift wall and keeps a child count badge in sync with the
 * GiftManager gift count. The badge child is looked up by id once inflation finishes, and it is
 * updated whenever the view is attached or the manager reports a data change. The view registers
 * as an observer on attach and unregisters on detach.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import gift.GiftManager;

import observer.GiftObserver;

import tool.audio.bassbooster.equalizer.R;

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftObserver.DataListener {

    /**
     * Null until onFinishInflate finds the child by id, which is why onDataChanged checks it
     * first.
     */
    private AppWallCountView countView;

    public AppWallView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Syncs the badge before registering, so it is correct even if no change event follows.
        onDataChanged();
        GiftManager.getInstance().addObserver(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        GiftManager.getInstance().openWall(getContext());
    }

    @Override
    public void onDataChanged() {
        if (countView != null) {
            int count = GiftManager.getInstance().getGiftCount();
            if (count > 0) {
                countView.setText(String.valueOf(count));
                countView.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the badge from the layout, unlike AppWallCountView's own INVISIBLE
                // handling.
                countView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        GiftManager.getInstance().removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = findViewById(R.id.main_gift_count);
    }

}
