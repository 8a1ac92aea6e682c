/*
 * Draws one colour swatch: a rounded square outline stroked with a vertical linear gradient
 * through the given colours, with a white-tinted check drawable drawn on top while the view is
 * selected. onSizeChanged fixes both the square and the check bounds. onDraw builds the gradient
 * lazily once colours are set, and setEdgeColors rebuilds it only if one already exists. A click
 * hands the colour array back to the listener, together with the position and group number set
 * through the setters.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.ThemeApplier;

import res.DrawableResources;

import gradient.GradientUtils;

import util.DensityUtils;

import tool.audio.bassbooster.equalizer.R;

public class EdgeColorView extends View implements View.OnClickListener {
    /**
     * Square centred in the view and recomputed on every size change; the gradient runs from its
     * top to its bottom.
     */
    private RectF gradientRect = new RectF();
    private int cornerRadius;
    private OnEdgeColorClickListener clickListener;
    private int[] edgeColors;
    /**
     * Stroke style, so only a 5dp-wide rounded outline is painted, not a filled square.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until the first draw with colours set; its vertical span is taken from gradientRect
     * when it is created.
     */
    LinearGradient gradient;
    private Drawable selectedDrawable;
    /**
     * Both this and groupNum default to 0 and are only echoed back in the click callback.
     */
    private int position;
    private int groupNum;

    public EdgeColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdgeColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 5));
        cornerRadius = DensityUtils.dpToPx(context, 4);
        setOnClickListener(this);
        Drawable drawable = DrawableResources.getDrawable(context, R.drawable.lighting_preset_color_select);
        if (drawable != null) {
            // mutate gives this view its own drawable state, so tinting it does not change other
            // drawables loaded from the same resource.
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            selectedDrawable = wrappedDrawable.mutate();
        }
        if (selectedDrawable != null) {
            DrawableCompat.setTint(selectedDrawable, Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onEdgeColorClick(v, edgeColors, position, groupNum);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Create the gradient shader once colors are known
        if (gradient == null && edgeColors != null) {
            // x0 and x1 are both 0, so the colour varies only with y;
            // GradientUtils.createPositions is given the colour count to build the stop positions.
            gradient = new LinearGradient(0, gradientRect.top, 0, gradientRect.bottom, edgeColors, GradientUtils.createPositions(edgeColors.length), Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        // Draw gradient
        if (gradient != null) {
            canvas.drawRoundRect(gradientRect, cornerRadius, cornerRadius, paint);
        }
        if (isSelected() && selectedDrawable != null) {
            selectedDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Adjust the RectF to fit the new size
        float halfSide = Math.min(w, h) * 0.7f;
        float centerX = w / 2f;
        float centerY = h / 2f;
        gradientRect.left = centerX - halfSide / 2;
        gradientRect.top = centerY - halfSide / 2;
        gradientRect.right = centerX + halfSide / 2;
        gradientRect.bottom = centerY + halfSide / 2;
        // Set the bounds of the selected drawable
        if (selectedDrawable != null) {
            // Example with the same 100x80: (int)(80 / 2.7) = 29, giving bounds (35, 25, 64, 54),
            // a 29px square centred to within a pixel by integer division.
            int sizeChecked = (int) (Math.min(w, h) / 2.7);
            int left = (w - sizeChecked) / 2;
            int top = (h - sizeChecked) / 2;
            int right = (w + sizeChecked) / 2;
            int bottom = (h + sizeChecked) / 2;
            selectedDrawable.setBounds(left, top, right, bottom);
        }
    }

    /**
     * Sets the edge colors to be used in the gradient.
     * @param colors an array of colors to be used in the gradient
     */
    public void setEdgeColors(int[] colors) {
        this.edgeColors = colors;
        // Before the first draw there is no gradient yet, and onDraw will build it from the stored
        // colours, so only an existing shader needs replacing here.
        if (gradient != null) {
            gradient = new LinearGradient(0, gradientRect.top, 0, gradientRect.bottom, edgeColors, GradientUtils.createPositions(colors.length), Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (selectedDrawable != null) {
            // Disabled swatches tint the check with the theme default colour instead of white.
            DrawableCompat.setTint(selectedDrawable, enabled ? Color.WHITE : ThemeApplier.getInstance().getTheme().getDefaultColor());
        }
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public void setOnEdgeColorViewClickListener(OnEdgeColorClickListener listener) {
        clickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnEdgeColorClickListener {
        void onEdgeColorClick(View view, int[] colors, int position, int groupNum);
    }
}
