/*
 * Rounds the corners of a frame layout by erasing them after the children are drawn. dispatchDraw
 * opens an offscreen layer and draws the children into it. It then fills each corner's sliver
 * between the square corner and a quarter circle, using a paint in DST_OUT mode that clears the
 * pixels it covers; restoring the layer composites the result. Each corner has its own radius, and
 * a corner with radius zero or less stays square.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import res.StyleAttrs;

public class RoundAngleFrameLayout extends FrameLayout {

    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint cornerPaint;
    private Paint layerPaint;
    private float topLeftRadius;
    private float topRightRadius;

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.ROUND_ANGLE_FRAME_LAYOUT);

            // Attribute 2 is the shared radius and each corner attribute falls back to it; without
            // attrs all four stay 0, so nothing is cut.
            float defaultRadius = typedArray.getDimension(2, 0);
            topLeftRadius = typedArray.getDimension(3, defaultRadius);
            topRightRadius = typedArray.getDimension(4, defaultRadius);
            bottomLeftRadius = typedArray.getDimension(0, defaultRadius);
            bottomRightRadius = typedArray.getDimension(1, defaultRadius);

            typedArray.recycle();
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes the destination wherever this paint is opaque; the colour itself is
        // never seen, only its full alpha matters.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path location = new Path();
            // Mirror of the top-left shape: start angle 90 is the circle's bottom point, and a +90
            // sweep reaches its left point.
            location.moveTo(0, height - bottomLeftRadius);
            location.lineTo(0, height);
            location.lineTo(bottomLeftRadius, height);

            RectF oval = new RectF(0, height - bottomLeftRadius * 2,
                    bottomLeftRadius * 2, height);
            location.arcTo(oval, 90, 90);

            location.close();
            canvas.drawPath(location, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path location = new Path();
            location.moveTo(width - bottomRightRadius, height);
            location.lineTo(width, height);
            location.lineTo(width, height - bottomRightRadius);

            RectF oval = new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2,
                    width, height);
            location.arcTo(oval, 0, 90);

            location.close();
            canvas.drawPath(location, cornerPaint);
        }
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path location = new Path();
            // With radius 10 the path runs (0,10) to (0,0) to (10,0), then arcs on the circle in
            // (0,0)-(20,20) from angle -90, the top point (10,0), sweeping -90 to its left point
            // (0,10); closing it gives the sliver outside the curve.
            location.moveTo(0, topLeftRadius);
            location.lineTo(0, 0);
            location.lineTo(topLeftRadius, 0);

            RectF oval = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);

            location.arcTo(oval, -90, -90);
            location.close();

            canvas.drawPath(location, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path location = new Path();
            location.moveTo(width - topRightRadius, 0);
            location.lineTo(width, 0);
            location.lineTo(width, topRightRadius);

            RectF oval = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            // Start 0 is the circle's right point and a -90 sweep ends at its top point, which
            // closes the top-right sliver.
            location.arcTo(oval, 0, -90);
            location.close();
            canvas.drawPath(location, cornerPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF savedArea = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // The layer keeps DST_OUT to the children's pixels; drawn straight onto the canvas, the
        // erase would also hit what lies under this view.
        canvas.saveLayer(savedArea, layerPaint, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }
}
