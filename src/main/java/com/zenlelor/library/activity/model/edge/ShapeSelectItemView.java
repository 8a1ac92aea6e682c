/*
 * A vertical item, centered horizontally, showing an icon over a label from its own layout. The
 * icon and the label text come from XML attributes, and the two setters let callers supply
 * selector drawables and color lists that follow the view's state.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.StyleAttrs;

import res.DrawableResources;

import util.ViewUtil;

import tool.audio.bassbooster.equalizer.R;

public class ShapeSelectItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView label;

    public ShapeSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.layout_lighting_screen_item, this);
        icon = (ImageView) findViewById(R.id.screen_item_icon);
        label = (TextView) findViewById(R.id.screen_item_name);


        // Without attributes, the layout's own icon and text stay as inflated.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleAttrs.SHAPE_SELECT_ITEM_VIEW);
            // -1 means no icon was given, so the layout's image is left in place.
            int iconResId = array.getResourceId(R.styleable.ShapeSelectItemView_ssi_icon, - 1);
            String labelText = array.getString(R.styleable.ShapeSelectItemView_ssi_label);
            // Both values are read before recycle, since the array cannot be used afterward.
            array.recycle();
            if (iconResId != - 1) {
                icon.setImageDrawable(DrawableResources.getDrawable(context, iconResId));
            }
            // A missing label attribute gives null, which TextView shows as empty text.
            label.setText(labelText);
        }

    }


    /**
     * 设置ImageView在普通，选中状态下显示的图像
     *
     * @param background StateListDrawable
     */
    public void setIconBackground(Drawable background) {
        // Sets the background rather than the image, so a selector can sit behind the icon set
        // from the attributes.
        ViewUtil.setBackground(icon, background);
    }

    /**
     * 设置TextView在普通，选中状态下显示的颜色
     *
     * @param color ColorStateList
     */
    public void setTextColor(ColorStateList color) {
        label.setTextColor(color);
    }
}
