/*
 * Circular seek bar whose progress arc starts at 12 o'clock and runs clockwise, with a thumb the
 * user drags around the ring and an optional bar visualizer drawn inside the circle. Progress is
 * kept as a fraction of the full circle; setters, animations and touch moves all go through
 * clamping helpers that redraw and report to one OnCircleSeekBarChangeListener. onSizeChanged must
 * run before drawing or hit testing, because it fills in the square bounds, the inset arc, the
 * thumb box, the circular clip and the bar width. Visualizer bars take heights from
 * updateVisualizer while playing and otherwise fall toward zero in a posted decay loop.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;

import app.tools.UiHelper;

import res.DrawableResources;

import tips.ShowEnableTipsListener;

import util.DrawableStates;
import util.ScreenUtils;

import res.StyleAttrs;

public class CircularSeekBar extends View {

    public interface OnCircleSeekBarChangeListener {

        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onTrackingChanged(CircularSeekBar seekBar, boolean tracking);
    }

    private float progressStrokeWidth = 30;
    private int thumbSize = 90;
    private int max = 100;
    private int progressBackgroundColor = 0xFF888888;
    private int progressColor = 0xFF00FF00;
    private final Paint paint;
    private Drawable thumbDrawable;
    private Drawable thumbIcon;
    /**
     * Progress as a fraction of the full circle, kept within 0 to 1 by both setter helpers.
     */
    private float percent;
    private ShowEnableTipsListener enableTipsListener;
    private final Rect bounds = new Rect();
    private final Rect thumbBounds = new Rect();
    private final PointF touchPoint = new PointF();
    private final RectF arcBounds = new RectF();
    private boolean dragging;
    private float barWidth;
    /**
     * Scratch vectors reused by getAngleBetween so touch moves don't allocate.
     */
    private final PointF startVector = new PointF();
    private final PointF endVector = new PointF();
    private final Path clipPath = new Path();

    // Visualizer configuration
    private int barCount = 5;
    private int visualizerColor = 0x4D33B5E5;
    private int barSpacing = 2;
    private int visualizerDuration = 500;
    private boolean showEnableTips = false;
    private boolean showVisualizer;
    private boolean playing;
    private boolean attached;
    /**
     * Bar heights as fractions of the arc height, capped at 1 on input; the array length is fixed
     * at construction from barCount.
     */
    private final float[] barHeights;
    private final float[] startHeights;
    private final float[] targetHeights;
    private ObjectAnimator progressAnimator;
    /**
     * Decay loop that lowers each positive bar by 0.05 every 50 ms and stops once every bar is at
     * or below zero; a bar at 1.0 takes about 20 ticks, roughly one second. Bars can end slightly
     * negative, which drawVisualizer skips.
     */
    private final Runnable animationRunnable = new Runnable() {

        @Override
        public void run() {
            boolean allZero = true;
            for (int i = 0; i < barHeights.length; i++) {
                if (barHeights[i] > 0) {
                    barHeights[i] -= 0.05f;
                }
                allZero = allZero && barHeights[i] <= 0;
            }
            postInvalidate();
            if (!allZero) {
                postDelayed(this, 50);
            }
        }
    };
    private OnCircleSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With no attributes every field keeps its default. setProgress runs here while the
        // listener is still null, so nothing is reported.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.CIRCULAR_SEEK_BAR_STYLEABLE);
            progressStrokeWidth = typedArray.getDimension(8, progressStrokeWidth);
            progressBackgroundColor = typedArray.getColor(0, progressBackgroundColor);
            progressColor = typedArray.getColor(7, progressColor);
            thumbSize = typedArray.getDimensionPixelOffset(11, thumbSize);
            int thumbDrawableId = typedArray.getResourceId(9, 0);
            if (thumbDrawableId != 0) {
                thumbDrawable = DrawableResources.getDrawable(context, thumbDrawableId);
            }
            int thumbIconId = typedArray.getResourceId(10, 0);
            if (thumbIconId != 0) {
                thumbIcon = DrawableResources.getDrawable(context, thumbIconId);
            }
            barCount = typedArray.getInt(2, barCount);
            visualizerColor = typedArray.getColor(1, visualizerColor);
            barSpacing = typedArray.getDimensionPixelSize(4, barSpacing);
            visualizerDuration = typedArray.getInt(3, visualizerDuration);
            max = typedArray.getInteger(5, max);
            int progress = typedArray.getInteger(6, 0);
            typedArray.recycle();
            setProgress(progress);
        }
        // Chrome OS overrides any stroke width and thumb size read from the attributes.
        if (UiHelper.isChromeOsDevice(context)) {
            progressStrokeWidth = 6;
            thumbSize = 30;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        // Allocated after the attributes are read, so the array lengths follow the configured
        // barCount.
        barHeights = new float[barCount];
        startHeights = new float[barCount];
        targetHeights = new float[barCount];
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Places the thumb centre on the arc, measuring the angle clockwise from 12 o'clock: x = cx +
     * r·sin, y = cy - r·cos. At percent 0.25 the angle is 90° and the thumb sits at (cx + r, cy).
     * A hit is any point inside the thumbSize square around that centre.
     */
    private boolean isTouchOnThumb(float touchX, float touchY) {
        int progressEndAngle = (int) (percent * 360);
        float thumbX = (float) (arcBounds.centerX() + (arcBounds.width() / 2) * Math.sin(Math.toRadians(progressEndAngle)));
        float thumbY = (float) (arcBounds.centerY() - (arcBounds.width() / 2) * Math.cos(Math.toRadians(progressEndAngle)));

        return touchX >= thumbX - thumbSize / 2f
                && touchX <= thumbX + thumbSize / 2f
                && touchY >= thumbY - thumbSize / 2f
                && touchY <= thumbY + thumbSize / 2f;
    }

    /**
     * When attached, enabled, shown and playing, pending decay is cancelled so the bars follow
     * live data. In any other state the decay loop is restarted, so the bars drop to zero.
     */
    private void updateVisualizerState() {
        if (attached && isEnabled() && showVisualizer && playing) {
            removeCallbacks(animationRunnable);
        } else {
            removeCallbacks(animationRunnable);
            post(animationRunnable);
        }
    }

    private void drawVisualizer(Canvas canvas) {
        paint.setColor(visualizerColor);
        // The stroke width equals the bar width, so each vertical line draws as a solid bar.
        paint.setStrokeWidth(barWidth);
        canvas.save();
        // Clips to the ring's circle so bars rising from the arc bottom are cut off at the circle
        // edge.
        canvas.clipPath(clipPath);
        float centerX = arcBounds.left + barWidth / 2f;
        float startY = arcBounds.bottom;
        for (int i = 0; i < barCount; i++) {
            if (barHeights[i] > 0) {
                float barX = centerX + i * (barWidth + barSpacing);
                float barHeight = barHeights[i] * arcBounds.height();
                canvas.drawLine(barX, startY, barX, startY - barHeight, paint);
            }
        }
        canvas.restore();
    }

    private void drawProgress(Canvas canvas) {
        // Truncated to whole degrees, the same way isTouchOnThumb does it, so the thumb drawing
        // and the hit box agree.
        int progressEndAngle = (int) (percent * 360);
        // 绘制进度条背景
        paint.setStrokeWidth(progressStrokeWidth);
        paint.setColor(progressBackgroundColor);
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        // 绘制当前进度
        int progressColor = isEnabled() ? this.progressColor : 0xFF808080;
        paint.setColor(progressColor);
        canvas.drawArc(arcBounds, -90, progressEndAngle, false, paint);
        canvas.save();
        // thumbBounds sits at 12 o'clock; rotating the canvas about the centre by the sweep moves
        // the thumb to the end of the arc.
        canvas.rotate(progressEndAngle, arcBounds.centerX(), arcBounds.centerY());
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(thumbBounds);
            thumbDrawable.draw(canvas);
        }
        if (thumbIcon != null) {
            thumbIcon.setBounds(thumbBounds);
            // Enabled or disabled state lets the tint list from setProgressColor choose the icon
            // colour.
            thumbIcon.setState(!isEnabled() ? DrawableStates.STATE_DISABLED : DrawableStates.STATE_ENABLED);
            thumbIcon.draw(canvas);
        }
        canvas.restore();
    }

    private void notifyProgressFromPercent(boolean fromUser) {
        if (listener != null) {
            // Truncates the value, so for example max 100 and percent 0.456 report 45.
            int progress = (int) (max * percent);
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private void notifyProgressValue(boolean fromUser, int progress) {
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private void notifyTrackingChanged(boolean tracking) {
        if (listener != null) {
            listener.onTrackingChanged(this, tracking);
        }
    }

    /**
     * Clamps to 0..1 and redraws and notifies only on a real change, so repeated drag events at a
     * limit stay silent.
     */
    private void setPercentInternal(float percent, boolean fromUser) {
        if (percent > 1) {
            percent = 1;
        } else if (percent < 0) {
            percent = 0;
        }
        if (this.percent != percent) {
            this.percent = percent;
            postInvalidate();
            notifyProgressFromPercent(fromUser);
        }
    }

    private void setProgressInternal(int progress, boolean fromUser) {
        // Unlike setPercentInternal, this always notifies, and with the raw value: with max 100,
        // progress 150 stores percent 1 but reports 150.
        float percent = progress / (float) max;
        if (percent > 1) {
            percent = 1;
        } else if (percent < 0) {
            percent = 0;
        }
        if (this.percent != percent) {
            this.percent = percent;
            postInvalidate();
        }
        notifyProgressValue(fromUser, progress);
    }

    /**
     * 计算 圆圈两点之间的角度
     */
    public float getAngleBetween(float fromX, float fromY, float toX, float toY) {
        // Builds vectors from the ring centre to both points. acos of the normalised dot product
        // gives the unsigned angle from 0 to 180, and the cross product sign then gives the
        // direction.
        float cx = arcBounds.centerX();
        float cy = arcBounds.centerY();
        // 计算两个向量的坐标
        float x1 = fromX - cx;
        float x2 = toX - cx;
        float y1 = fromY - cy;
        float y2 = toY - cy;
        // 计算两个向量的夹角(弧度数)
        float d1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float d2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
        float lengthProduct = d1 * d2;
        if (lengthProduct == 0) {
            // A point at the centre has no direction; -180 is returned in that case.
            return -180;
        }
        float radian = (float) Math.acos((x1 * x2 + y1 * y2) / lengthProduct);
        // 将弧度转换为度
        float degree = (float) Math.toDegrees(radian);
        startVector.set(x1, y1);
        endVector.set(x2, y2);
        // 判断转动方向
        if (startVector.x * endVector.y - startVector.y * endVector.x < 0.0f) {
            degree *= -1;
        }
        return degree;
    }

    public boolean isDragging() {
        return dragging;
    }

    public int getMax() {
        return max;
    }

    public float getPercent() {
        return percent;
    }

    public void updateVisualizer(float[] magnitudes) {
        // Ignores the data unless all four conditions that updateVisualizerState checks also hold.
        if (!attached || !isEnabled() || !showVisualizer || !playing) {
            return;
        }
        if (magnitudes != null && magnitudes.length > 4) {
            // A fixed share of bin 4 is added to every bar, so at least five bins are needed; bins
            // wrap by index when there are more bars than bins.
            float avgMagnitude = magnitudes[4] * 0.3f;
            int centerIndex = barHeights.length / 2;
            for (int i = 0; i < barHeights.length; i++) {
                int magIndex = i % magnitudes.length;
                if (i <= centerIndex) {
                    // Scale rises by 0.1 per bar up to the centre index, then falls from 1.3. With
                    // 5 bars the centre is 2 and the factors are 1.0, 1.1, 1.2, 1.2, 1.1.
                    float scaleFactor = 1f + (i * 0.1f);
                    barHeights[i] = Math.min(1f, magnitudes[magIndex] * scaleFactor + avgMagnitude);
                } else {
                    float scaleFactor = 1.3f - ((i - centerIndex) * 0.1f);
                    barHeights[i] = Math.min(1f, magnitudes[magIndex] * scaleFactor + avgMagnitude);
                }
            }
        }
        postInvalidate();
    }

    /**
     * Only zeroes the heights; the change shows on the next redraw.
     */
    public void resetVisualizer() {
        for (int i = 0; i < barHeights.length; i++) {
            barHeights[i] = 0;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateVisualizerState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateVisualizerState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            if (isEnabled() && showVisualizer) {
                drawVisualizer(canvas);
            }
        }
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Use a fixed ring size on Chrome OS devices
        if (UiHelper.isChromeOsDevice(getContext())) {
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            if (ScreenUtils.isTablet(getContext())) {
                paddingWidth += 180;
                paddingHeight += 180;
            } else {
                paddingWidth += 140;
                paddingHeight += 140;
            }
            setMeasuredDimension(paddingWidth, paddingHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int viewWidth = w - getPaddingLeft() - getPaddingRight();
        int viewHeight = h - getPaddingTop() - getPaddingBottom();
        // Takes the largest square centred in the padded area, then insets the arc by half the
        // thumb so the thumb stays inside the view.
        int size = Math.min(viewWidth, viewHeight);
        int x = getPaddingLeft() + (viewWidth - size) / 2;
        int y = getPaddingTop() + (viewHeight - size) / 2;
        bounds.set(x, y, x + size, y + size);
        arcBounds.set(bounds);
        arcBounds.inset(thumbSize / 2f, thumbSize / 2f);
        clipPath.reset();
        clipPath.addCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2f, Path.Direction.CW);
        thumbBounds.set(0, 0, thumbSize, thumbSize);
        // The thumb box is centred horizontally at the top of bounds. Because of the half-thumb
        // inset, its centre lies on the arc at 12 o'clock.
        thumbBounds.offsetTo((int) (arcBounds.centerX() - (thumbSize / 2)), bounds.top);
        // Divides the arc width among the bars after spacing; for example, width 200, 5 bars and
        // spacing 2 give (200 - 8) / 5 = 38.4.
        barWidth = (arcBounds.width() - (barCount - 1) * barSpacing) / barCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            if (showEnableTips && enableTipsListener != null) {
                enableTipsListener.onShowEnableTips();
            }
            // A disabled bar consumes nothing but can first ask the listener to show a tip.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A drag starts only when the press lands on the thumb, so pressing elsewhere on
                // the ring doesn't jump the progress.
                dragging = isTouchOnThumb(event.getX(), event.getY());
                if (dragging) {
                    touchPoint.set(event.getX(), event.getY());
                    notifyTrackingChanged(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    notifyTrackingChanged(false);
                }
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    // Moves are applied as the angle change since the last applied point; clamping
                    // in setPercentInternal stops the thumb at both ends rather than letting it
                    // wrap past 12 o'clock.
                    float angleDiff = getAngleBetween(touchPoint.x, touchPoint.y, event.getX(), event.getY());
                    float percentDiff = angleDiff / 360f;
                    // Changes under 0.005 (1.8°) are ignored, and touchPoint stays put, so small
                    // moves add up until they pass the threshold.
                    if (Math.abs(percentDiff) > 0.005f) {
                        setPercentInternal(this.percent + percentDiff, true); // 更新百分比
                        touchPoint.set(event.getX(), event.getY());
                    }
                }
                break;
            }
        }
        // Returns true for every event while enabled, so the view keeps getting the rest of the
        // gesture.
        return true;
    }

    public void setIsShowEnableTips(boolean show) {
        showEnableTips = show;
    }

    public void setOnCircleSeekBarChangeListener(OnCircleSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            updateVisualizerState();
        }
    }

    /**
     * Kept under this name because ObjectAnimator sets the "progress" property through setProgress
     * by name.
     */
    @Keep
    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    /**
     * Cancels any running animation and clamps the target to 0..max. It then animates from the
     * current truncated progress over 400 ms, and each frame goes through setProgress and reports
     * fromUser false.
     */
    public void setProgressAnimation(int finalProgress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        int targetProgress = finalProgress;
        if (targetProgress < 0) {
            targetProgress = 0;
        }
        if (targetProgress > max) {
            targetProgress = max;
        }
        progressAnimator = ObjectAnimator.ofInt(this, "progress", (int) (percent * max), targetProgress);
        progressAnimator.setDuration(400);
        progressAnimator.start();
    }

    public void setProgressBackgroundColor(int color) {
        progressBackgroundColor = color;
        postInvalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        // The visualizer takes the progress colour's RGB at alpha 89, about 35% opacity.
        visualizerColor = android.graphics.Color.argb(89,
                android.graphics.Color.red(color),
                android.graphics.Color.green(color),
                android.graphics.Color.blue(color));
        if (thumbIcon != null) {
            // Wrapping allows a tint list that gives the enabled or the grey disabled colour,
            // chosen by the icon state set in drawProgress.
            thumbIcon = DrawableCompat.wrap(thumbIcon);
            DrawableCompat.setTintList(thumbIcon, DrawableStates.createEnabledColors(progressColor, 0xFF808080));
        }
        postInvalidate();
    }

    public void setProgressWithoutAnimation(int progress) {
        // Cancels first so a running animation can't overwrite the value on its next frame.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        setProgress(progress);
    }

    /**
     * Blends each bar from its start height to its target height; for example, start 0.2, target
     * 0.6 and progress 0.5 give 0.4.
     */
    @Keep
    public void setRandomProgress(float progress) {
        for (int i = 0; i < barHeights.length; i++) {
            barHeights[i] = startHeights[i] + (targetHeights[i] - startHeights[i]) * progress;
        }
        postInvalidate();
    }

    public void setShowEnableTips(ShowEnableTipsListener enableTipsListener) {
        this.enableTipsListener = enableTipsListener;
    }

    public void setShowVisualizer(boolean showVisualizer) {
        if (this.showVisualizer != showVisualizer) {
            this.showVisualizer = showVisualizer;
            updateVisualizerState();
        }
    }
}
