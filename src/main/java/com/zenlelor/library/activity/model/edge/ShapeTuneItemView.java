/*
 * A tuning row with an icon, a title, a HorizontalSeekBar, a number and an optional checkbox row,
 * inflated from its own layout. Callers exchange progress as a fraction of the seek bar's max,
 * while the number shows that fraction mapped onto the sti_min to sti_max range. One
 * OnSeekPercentListener receives drag start and stop, fraction changes flagged as made by the
 * user, and each checkbox change, whether it comes from a tap or from setCheckBox.
 */
package com.zenlelor.library.activity.model.edge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.StyleAttrs;

import com.zenlelor.library.view.HorizontalSeekBar;

import res.DrawableResources;

import util.ViewUtil;

import tool.audio.bassbooster.equalizer.R;

public class ShapeTuneItemView extends ConstraintLayout implements HorizontalSeekBar.SeekBarChangeListener, View.OnClickListener {
    private final ImageView icon;
    private final HorizontalSeekBar seekBar;
    private final TextView sizeText;
    private final LinearLayout checkBoxParent;
    private final ImageView checkBox;
    private final TextView checkBoxText;

    private OnSeekPercentListener seekListener;
    /**
     * This range only affects the number text. Without XML attributes both values stay 0, so the
     * number always reads 0; with attributes they default to 0 and 10.
     */
    private int minValue; // 最小值
    private int maxValue; // 最大值

    public ShapeTuneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_lighting_full_item, this);
        icon = (ImageView) findViewById(R.id.full_item_icon);
        TextView label = (TextView) findViewById(R.id.full_item_name);
        seekBar = (HorizontalSeekBar) findViewById(R.id.full_item_seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        sizeText = (TextView) findViewById(R.id.full_item_size);
        checkBoxParent = (LinearLayout) findViewById(R.id.full_item_checkbox_parent);
        checkBoxParent.setOnClickListener(this);
        checkBox = (ImageView) findViewById(R.id.full_item_checkbox);
        checkBoxText = (TextView) findViewById(R.id.full_item_checkbox_text);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleAttrs.SHAPE_TUNE_ITEM_VIEW);
            int iconResId = array.getResourceId(R.styleable.ShapeTuneItemView_sti_icon, - 1);
            String labelText = array.getString(R.styleable.ShapeTuneItemView_sti_title);
            int minValue = array.getInt(R.styleable.ShapeTuneItemView_sti_min, 0);
            int maxValue = array.getInt(R.styleable.ShapeTuneItemView_sti_max, 10);
            boolean withCheckBox = array.getBoolean(R.styleable.ShapeTuneItemView_sti_checkbox, false);
            array.recycle();
            if (iconResId != - 1) {
                icon.setImageDrawable(DrawableResources.getDrawable(context, iconResId));
            }
            label.setText(labelText);
            // INVISIBLE rather than GONE, so a row without a checkbox still keeps that space.
            checkBoxParent.setVisibility(withCheckBox ? VISIBLE : INVISIBLE);

            this.minValue = minValue;
            this.maxValue = maxValue;
        }

    }

    /**
     * The box's checked state is its selected flag. When selected it shows the unlink string,
     * otherwise the link string, and the listener hears every change.
     */
    private void setCheckedState(boolean checked) {
        checkBox.setSelected(checked);
        checkBoxText.setText(checked ? R.string.edge_radius_unlink : R.string.edge_radius_link);
        if (seekListener != null) {
            seekListener.onCheckChanged(checkBox, checked);
        }
    }

    /**
     * 根据比分数线性插值
     */
    public static int interpolate(int start, int end, float fraction) {
        // Rounds the linear mix to an int: for 0 to 10 at 0.35 the mix is 3.5, which rounds to 4.
        // Fractions outside 0 to 1 extrapolate past the range.
        return Math.round(start + (end - start) * fraction);
    }

    @Override
    public void onStopTrackingTouch(HorizontalSeekBar seekBar) {

        if (seekListener != null) {
            seekListener.onTrackingChanged(this, false);
        }
    }

    @Override
    public void onStartTrackingTouch(HorizontalSeekBar seekBar) {
        if (seekListener != null) {
            seekListener.onTrackingChanged(this, true);
        }
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser) {
        // For progress 50 of max 100 the fraction is 0.5, which shows as 5 when the range is 0 to
        // 10.
        float percent = (float) progress / (float) seekBar.getMax();
        int value = interpolate(minValue, maxValue, percent);
        sizeText.setText(String.valueOf(value));

        // The number updates for every change, but changes not flagged fromUser do not reach the
        // listener.
        if (fromUser && seekListener != null) {
            seekListener.onPercentChanged(this, percent);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the checkbox row flips the selected state and reports the new state.
        if (v == checkBoxParent) {
            setCheckedState(! checkBox.isSelected());
        }
    }

    /**
     * changed in code
     */
    public void setCheckBox(boolean checked) {
        // Reports to the listener just as a tap would.
        setCheckedState(checked);
    }

    /**
     * 设置ImageView在普通，选中状态下显示的图像
     *
     * @param background StateListDrawable
     */
    public void setIconBackground(Drawable background) {
        ViewUtil.setBackground(icon, background);
    }


    /**
     * Only one listener is held, and a new call replaces it.
     */
    public void setOnSeekPercentChangedListener(OnSeekPercentListener listener) {
        seekListener = listener;
    }

    public void setProgress(float percent) {
        // The cast truncates: 0.555 with max 100 gives 55, so a round trip can lose up to one
        // step.
        int progress = (int) (percent * seekBar.getMax());
        seekBar.setProgress(progress);
    }

    /**
     * Same conversion, but the seek bar moves to the new value with an animation.
     */
    public void setProgressAnimation(float percent) {
        int progress = (int) (percent * seekBar.getMax());
        seekBar.setProgressAnimation(progress);
    }


    /**
     * 百分比改变监听, 在onProgressChanged()执行
     */
    public interface OnSeekPercentListener {

        /**
         * True when a drag starts, false when it ends.
         */
        void onTrackingChanged(View view, boolean trackingTouch);

        /**
         * 百分比改变
         *
         * @param view    View
         * @param percent float
         */
        void onPercentChanged(View view, float percent);

        /**
         * icon is the checkbox image, and isChecked is its new selected state.
         */
        void onCheckChanged(ImageView icon, boolean isChecked);
    }
}
