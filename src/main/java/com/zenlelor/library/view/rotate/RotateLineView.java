/*
 * Draws a knob turned through 240 degrees by progress 0 to 100, wrapped in a round-capped arc. A
 * full 240-degree track is drawn in progressColor, then a progress segment over it in a sweep
 * gradient, normalColor or disabledColor. onSizeChanged places the knob bounds and derives the arc
 * bounds from them, and draw uses both. Drags reach handleRotation through the base class's touch
 * handling.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import util.DrawableStates;

public class RotateLineView extends RotateViewBase {

    private final Rect knobBounds;
    private final RectF arcBounds;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotateLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // strokeWidth has already been read by the base constructor, which runs first.
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        knobBounds = new Rect();
        arcBounds = new RectF();
    }

    private void setPaintShader(Paint paint) {
        if (paint != null) {
            SweepGradient sweepGradient = new SweepGradient(arcBounds.centerX(),
                    arcBounds.centerY(), gradientColors, null);
            Matrix matrix = new Matrix();
            // With no positions given, the colors are spaced evenly around the circle. The
            // 90-degree turn moves the gradient's start and seam from the right side to the
            // bottom, into the gap the arc leaves there.
            matrix.setRotate(90, arcBounds.centerX(), arcBounds.centerY());
            sweepGradient.setLocalMatrix(matrix);
            paint.setShader(sweepGradient);
        }
    }

    @Override
    protected boolean handleRotation(float x, float y) {
        // Same rule as the circle view: 180 degrees of drag about the knob centre is worth 100
        // progress. Moves under 1.8 degrees change nothing until they add up.
        float angleDiff = computeAngle(knobBounds.centerX(), knobBounds.centerY(), lastTouchX, lastTouchY, x, y) / 180f;
        int p = Math.min(Math.max(0, progress + (int) (100 * angleDiff)), 100);
        p = Math.round(p / 1.0f) * 1;

        if (p != progress) {
            progress = p;
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawKnob(canvas);
        drawArc(canvas);
    }

    private void drawArc(Canvas canvas) {
        float a = progress * 240.0f / 100;

        // Clears the gradient the previous frame left on the paint; otherwise the track would be
        // drawn with it.
        arcPaint.setShader(null);
        arcPaint.setColor(progressColor);
        // Runs from 150 degrees (lower left) clockwise over the top to 30 degrees (lower right).
        // This is the same range the knob points through in its -120..+120 rotation.
        canvas.drawArc(arcBounds, -210.0f,
                240.0f, false, arcPaint);

        if (isEnabled()) {
            if (gradientColors != null) {
                setPaintShader(arcPaint);
            } else {
                arcPaint.setShader(null);
                arcPaint.setColor(normalColor);
            }

        } else {
            arcPaint.setShader(null);
            arcPaint.setColor(disabledColor);
        }
        // Progress 50 gives a = 120, so the segment ends at the top.
        canvas.drawArc(arcBounds, -210.0f, a, false, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST && knobDrawable != null) {
            // wrap_content adds stroke and margin on both sides but only above the knob. The arc's
            // lowest points, at 30 and 150 degrees, sit halfway down its radius.
            int desiredWidth = knobDrawable.getIntrinsicWidth() + (strokeWidth + knobMargin) * 2 + getPaddingLeft() + getPaddingRight();
            int measureSize = MeasureSpec.getSize(widthMeasureSpec);
            if (measureSize > 0 && desiredWidth > measureSize) {
                desiredWidth = measureSize;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && knobDrawable != null) {
            int desiredHeight = knobDrawable.getIntrinsicHeight() + strokeWidth + knobMargin
                    + getPaddingTop() + getPaddingBottom();
            int measureSize = MeasureSpec.getSize(heightMeasureSpec);
            if (measureSize > 0 && desiredHeight > measureSize) {
                desiredHeight = measureSize;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int parentWidth = w - getPaddingLeft() - getPaddingRight() - (strokeWidth + knobMargin) * 2;
        int parentHeight = h - getPaddingTop() - getPaddingBottom() - (strokeWidth + knobMargin);

        int size = Math.min(parentWidth, parentHeight);
        knobBounds.set(0, 0, size, size);

        int dx = w / 2 - size / 2;
        int dy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - (strokeWidth + knobMargin) - size) / 2 +
                (strokeWidth + knobMargin);
        knobBounds.offsetTo(dx, dy);

        // Widens the knob square by knobMargin plus half the stroke. With stroke 10 and margin 6,
        // the line's centre is 11 px out, its inner edge 6 px and its outer edge 16, exactly the
        // stroke plus margin reserved above.
        arcBounds.set(knobBounds);
        arcBounds.inset(-(strokeWidth / 2.0f + knobMargin), -(strokeWidth / 2.0f + knobMargin));
    }

    private void drawKnob(Canvas canvas) {
        float a = progress * 240.0f / 100;
        float cx = knobBounds.centerX(), cy = knobBounds.centerY();
        canvas.save();
        canvas.rotate(a - 360 / 3, cx, cy);
        if (knobDrawable != null) {
            knobDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
            knobDrawable.setBounds(knobBounds);
            knobDrawable.draw(canvas);
        }
        canvas.restore();
    }
}
