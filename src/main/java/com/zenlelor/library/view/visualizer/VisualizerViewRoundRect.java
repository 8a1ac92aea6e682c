/*
 * Draws two side-by-side columns of stacked rounded segments as a level meter. onMeasure fits as
 * many segments as the content height allows and spreads the leftover height into the gaps. onDraw
 * first paints every segment faintly through the base gradient, then repaints at full alpha the
 * segments the level covers, with the topmost lit one only partly filled. Segment indexes count
 * from the top in drawSegment but from the bottom in drawSegments.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import util.DensityUtils;

public class VisualizerViewRoundRect extends VisualizerViewBase {
    /**
     * Reused by every drawSegment call so that no objects are allocated per frame.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    private float segmentGap;
    private float segmentHeight;
    private float barWidth;
    private int segmentCount;

    public VisualizerViewRoundRect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerViewRoundRect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Draws one rounded segment, filled from the bottom up to the given fraction.
    private void drawSegment(Canvas canvas, int i, float cutoff) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The corner radius is a quarter of the segment height, which leaves t, half the height,
        // as straight side.
        float r = segmentHeight / 4;
        float t = segmentHeight - 2 * r;
        float startY = height - (segmentCount - i - 1) * (segmentHeight + segmentGap) - segmentHeight;
        float endY = height - (segmentCount - i - 1) * (segmentHeight + segmentGap);
        float cutoffHeight = segmentHeight * cutoff;
        path.reset();
        // With segmentHeight 20, r is 5 and t is 10. A cutoff of 0.9 gives 18, which is above 15,
        // so the top corners are drawn only to asin((18 - 5 - 10) / 5), about 36 degrees. A cutoff
        // of 1 gives asin(1), the full 90-degree corners.
        if (cutoffHeight > segmentHeight - r) {
            rect.set(barWidth - 2 * r, endY - 2 * r, barWidth, endY);
            path.arcTo(rect, 0, 90);
            rect.set(0, endY - 2 * r, 2 * r, endY);
            path.arcTo(rect, 90, 90);
            int angle = (int) (Math.asin(Math.max(0, Math.min(1, 1.0 * (cutoffHeight - r - t) / r))) * 180 / Math.PI);
            rect.set(0, startY, 2 * r, startY + 2 * r);
            path.arcTo(rect, 180, angle);
            rect.set(barWidth - 2 * r, startY, barWidth, startY + 2 * r);
            path.arcTo(rect, 360 - angle, angle);
        } else if (cutoffHeight >= r) {
            rect.set(barWidth - 2 * r, endY - 2 * r, barWidth, endY);
            path.arcTo(rect, 0, 90);
            rect.set(0, endY - 2 * r, 2 * r, endY);
            path.arcTo(rect, 90, 90);
            path.lineTo(0, endY - cutoffHeight);
            path.lineTo(barWidth, endY - cutoffHeight);
        } else {
            // A fill lower than one radius draws only the bottom slice of the corner arcs. A
            // cutoffHeight of 0 gives 90 degrees and an empty sweep; r / 2 gives 30 degrees and a
            // 60-degree sweep.
            int angle = (int) (Math.asin(Math.max(0, Math.min(1, 1 - (cutoffHeight * 1.0) / r))) * 180 / Math.PI);
            rect.set(barWidth - 2 * r, endY - 2 * r, barWidth, endY);
            path.arcTo(rect, angle, 90 - angle);
            rect.set(0, endY - 2 * r, 2 * r, endY);
            path.arcTo(rect, 90, 90 - angle);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawSegments(Canvas c, int from, int to, float cutoff) {
        for (int i = 0; i < 2; i++) {
            c.translate(i * (barWidth + segmentGap), 0);
            // from and to count up from the bottom segment. When to is below from, as with to = -1
            // for zero full segments, nothing is drawn.
            for (int a = segmentCount - 1 - from; a >= segmentCount - 1 - to; a--) {
                drawSegment(c, a, cutoff);
            }
            c.translate(-(i * (barWidth + segmentGap)), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // An alpha of 25 out of 255 dims the gradient for the unlit background pass.
        paint.setAlpha(100 / 4);
        paint.setShader(gradient);
        drawSegments(canvas, 0, segmentCount - 1, 1);
        if (visualizerEnabled || playing) {
            if (gradient != null) {
                paint.setAlpha(0XFF);
                paint.setShader(gradient);
            }
            float vis = Math.max(0f, Math.min(1f, level));
            // With 11 segments and level 0.5, the five bottom segments are drawn full and the
            // sixth is drawn half filled (cutoff 0.5).
            int fullSegments = (int) (segmentCount * vis);
            drawSegments(canvas, 0, fullSegments - 1, 1);
            vis *= segmentCount;
            vis -= fullSegments;
            if (vis > 0) {
                drawSegments(canvas, fullSegments, fullSegments, vis);
            }
        }
        canvas.translate(-getPaddingLeft(), -getPaddingTop());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        segmentGap = DensityUtils.dpToPx(getContext(), 4);
        segmentHeight = segmentGap * 2.5f;
        barWidth = segmentGap * 5f;
        // Counts how many segments fit with n - 1 gaps between them. With an 8 px gap (so 20 px
        // segments) and h = 310, the count is 318 / 28 = 11 and 300 px are used, so the 10 px left
        // over raise each gap by about 0.91.
        segmentCount = (int) ((h + segmentGap) / (segmentHeight + segmentGap));
        float leftover = h - (segmentCount * (segmentHeight + segmentGap) - segmentGap);
        if (leftover > 0 && segmentCount > 0) {
            segmentGap += leftover / segmentCount;
        }
        // The width uses the adjusted gap between the two bars; the height stays as measured.
        setMeasuredDimension((int) (segmentGap + barWidth * 2 + getPaddingLeft() + getPaddingRight()), getMeasuredHeight());
    }
}
