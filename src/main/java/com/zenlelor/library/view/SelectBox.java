package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * On/off switch drawn by its selected state (tag "equalizerSelectBox" gives it the theme's switch
 * image). A tap flips it and tells the listener; setSelected from code tells nobody.
 */
public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    private OnSelectChangedListener listener;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setSelected(!isSelected());
        if (listener != null) {
            listener.onSelectChanged(this, true, isSelected());
        }
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected);
    }
}
