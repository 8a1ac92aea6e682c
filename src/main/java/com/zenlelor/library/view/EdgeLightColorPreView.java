/*
 * Draws a row of filled circles, one per EdgeEntity colour and at most maxDotCount of them, and
 * sizes itself to fit exactly that row plus padding. Radius and spacing start as dp values
 * converted to pixels and may be overridden by styled attributes. setPreviewColors copies the list
 * and triggers both a new measure and a redraw.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.library.entity.EdgeEntity;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtils;

import res.StyleAttrs;

public class EdgeLightColorPreView extends View {

    /**
     * Holds its own copy of the references passed to setPreviewColors, so later changes to the
     * caller's list are not seen here.
     */
    private final List<EdgeEntity> previewEntities = new ArrayList<>();
    private Paint paint;
    private int dotRadius = 4;
    private int dotSpacing = 2;
    private int maxDotCount = 5;

    public EdgeLightColorPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public EdgeLightColorPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Converting first means the fallbacks given to getDimension are already pixels, matching
        // what getDimension returns.
        dotRadius = DensityUtils.dpToPx(context, dotRadius);
        dotSpacing = DensityUtils.dpToPx(context, dotSpacing);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.EDGE_LIGHT_PREVIEW);
            dotRadius = (int) typedArray.getDimension(1, dotRadius);
            dotSpacing = (int) typedArray.getDimension(2, dotSpacing);
            maxDotCount = typedArray.getInt(0, maxDotCount);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw dots
        float cx = getPaddingLeft() + dotRadius;
        float cy = getPaddingTop() + dotRadius;
        // Dots beyond maxDotCount are not drawn, which matches the count used in onMeasure.
        for (int i = 0; i < previewEntities.size() && i < maxDotCount; i++) {
            float x = cx + (dotRadius * 2 + dotSpacing) * i; // Calculate the x-coordinate of the center of the current dot
            EdgeEntity entity = previewEntities.get(i);
            paint.setColor(entity.getColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, cy, dotRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the size set below replaces whatever super measured, even
        // under an exact or at-most spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Calculate the width and height based on the number of dots and their sizes
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        int count = Math.min(previewEntities.size(), maxDotCount);
        if (count > 0) {
            // Example: radius 8, spacing 4, three entities and no padding give width 2*8*3 + 4*2 =
            // 56 and height 16; the third dot's centre at 8 + 20*2 = 48 ends exactly at 56. With
            // no entities only the padding remains.
            width += dotRadius * 2 * count + dotSpacing * (count - 1);
            height += dotRadius * 2;
        }
        setMeasuredDimension(width, height);
    }

    public void setPreviewColors(List<EdgeEntity> entities) {
        previewEntities.clear();
        if (entities != null) {
            previewEntities.addAll(entities);
        }
        requestLayout();
        // The same number of dots keeps the size, so no layout pass redraws them.
        invalidate();
    }
}
