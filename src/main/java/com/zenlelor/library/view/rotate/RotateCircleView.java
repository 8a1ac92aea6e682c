/*
 * Draws a knob turned through 240 degrees as progress goes from 0 to 100, with 17 tick drawables
 * fanned around it and tinted by whether progress has reached them. onSizeChanged sizes a tick to
 * one thirteenth of the content square and fits the dial beside and below the tick band, and draw
 * uses those bounds. The base class's touch handling calls handleRotation and redraws when it
 * returns true.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import util.DrawableStates;

public class RotateCircleView extends RotateViewBase {
    private final Rect dialBounds = new Rect();
    private final Rect tickBounds = new Rect();

    private int cellSize;

    public RotateCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean handleRotation(float x, float y) {
        // Dividing by 180 makes a half turn worth 100 progress, so an 18-degree clockwise drag
        // gives 0.1, or +10. The cast truncates, so moves under 1.8 degrees add nothing. The base
        // class keeps the old anchor until progress changes, so such small moves add up.
        float angleDiff = computeAngle(dialBounds.centerX(), dialBounds.centerY(), lastTouchX, lastTouchY, x, y) / 180f;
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
        drawTicks(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This uses the size from the previous measure pass, so on the first pass cellSize is 0
        // and the wrap_content size covers only the knob, margin and padding.
        cellSize = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 13;

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST && knobDrawable != null) {
            // The wrap_content sizes leave a tick cell and margin on both sides of the knob but
            // only above it, because the ticks fan over the top and sides and not below the dial.
            int desiredWidth = knobDrawable.getIntrinsicWidth() + (cellSize + knobMargin) * 2 + getPaddingLeft() + getPaddingRight();
            int measureSize = MeasureSpec.getSize(widthMeasureSpec);
            if (measureSize > 0 && desiredWidth > measureSize) {
                desiredWidth = measureSize;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && knobDrawable != null) {
            int desiredHeight = knobDrawable.getIntrinsicHeight() + cellSize + knobMargin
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
        int parentWidth = w - getPaddingLeft() - getPaddingRight();
        int parentHeight = h - getPaddingTop() - getPaddingBottom();

        int size = Math.min(parentWidth, parentHeight);
        cellSize = size / 13;

        tickBounds.set(0, 0, cellSize, cellSize);
        // Example: a 260 x 260 view with no padding and knobMargin 6 gives cellSize 20 and a dial
        // of min(260 - 52, 260 - 26) = 208.
        size = Math.min(parentWidth - (tickBounds.width() + knobMargin) * 2,
                parentHeight - (tickBounds.width() + knobMargin));
        dialBounds.set(0, 0, size, size);

        int dx = w / 2 - size / 2;
        // Centres the dial in the height left under the tick band, then shifts it down by that
        // band. Continuing the example, dy = (260 - 26 - 208) / 2 + 26 = 39.
        int dy = getPaddingTop() + (parentHeight - (tickBounds.width() + knobMargin) - size) / 2 +
                (tickBounds.width() + knobMargin);
        dialBounds.offsetTo(dx, dy);

        tickBounds.offsetTo(dialBounds.left - knobMargin - tickBounds.width(),
                dialBounds.centerY() - tickBounds.height() / 2);
    }

    private void drawKnob(Canvas canvas) {
        float a = progress * 240.0f / 100;
        float cx = dialBounds.centerX(), cy = dialBounds.centerY();
        canvas.save();
        // 360 / 3 is the integer 120, so progress 0 turns the knob -120 degrees, 50 leaves it
        // upright and 100 turns it +120 degrees.
        canvas.rotate(a - 360 / 3, cx, cy);
        if (knobDrawable != null) {
            knobDrawable.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
            knobDrawable.setBounds(dialBounds);
            knobDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private void drawTicks(Canvas canvas) {
        float cx = dialBounds.centerX(), cy = dialBounds.centerY();
        float a = progress * 240.0f / 100;

        // Draw ticks
        for (int i = 0, total = 17; i < total; ++i) {
            // tickA spans 0..240 in 15-degree steps. The -30 offset turns the left-hand tick from
            // just below the left side, over the top, to just below the right side. A tick counts
            // as reached when tickA <= a: progress 50 gives a = 120, which reaches ticks 0 to 8.
            float tickA = 15.0f * i;
            canvas.save();
            canvas.rotate(tickA - 360 / 12, cx, cy);
            int color;
            // At progress 0 every tick takes the second branch, tick 0 included.
            if (!isEnabled() && tickA <= a && a != 0) {
                tickDrawable.setState(DrawableStates.STATE_DISABLED);
                color = disabledColor;
            } else if (a == 0 || tickA > a) {
                tickDrawable.setState(DrawableStates.STATE_ENABLED);
                color = progressColor;
            } else {
                tickDrawable.setState(DrawableStates.STATE_SELECTED);
                color = normalColor;
            }
            tickDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            tickDrawable.setBounds(tickBounds);
            tickDrawable.draw(canvas);
            canvas.restore();
        }
    }

}
