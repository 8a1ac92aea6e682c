/*
 * Draws a horizontal or vertical seek bar from a progress drawable, a thumb drawable, optional
 * tick lines and, while pressed, a value label. layoutTrack turns progress, size, padding and the
 * thumb's aspect ratio into trackRect, progressBounds and thumbRect. Every draw method reads those
 * rectangles, so a progress or size change is laid out again before the redraw. Touches and
 * setters end in setProgressInternal, which clamps to 0..max and notifies the
 * OnSeekBarChangeListener. A DOWN jumps to the touch point, each MOVE adds whole steps relative to
 * lastTouch, and setProgressAnimated drives an ObjectAnimator over the progressInner property.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import util.DensityUtils;
import util.DrawableStates;

import res.StyleAttrs;

public class SeekBar2 extends View {
    /**
     * Point that MOVE deltas are measured from; set on DOWN and advanced by dragBy.
     */
    private PointF lastTouch;
    private Drawable progressDrawable;
    private OnSeekBarChangeListener changeListener;
    /**
     * Track rectangle cut off at the thumb centre, used when the progress drawable is not a
     * ClipDrawable layer.
     */
    private Rect progressBounds;
    private int startValue;
    private int endValue;
    /**
     * Own pressed flag, returned by isPressed; drawLabel draws only while it is set.
     */
    private boolean pressed;
    private ObjectAnimator progressAnimator;
    private Paint tickPaint;
    private Paint labelPaint;
    private Drawable thumb;
    private boolean vertical = false;
    private boolean showTicks = false;
    private int max = 100;
    private int progress = 0;
    private Rect trackRect = new Rect();
    private Rect thumbRect = new Rect();
    /**
     * Zero means height / 4 is taken at the first layout and then kept.
     */
    private int trackThickness = 0;
    private boolean firstUpdate = true;


    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastTouch = new PointF();
        progressBounds = new Rect();

        Resources res = getResources();
        // Attributes are read by index into StyleAttrs.SEEK_BAR2, so the numbers below must follow
        // that array's order.
        TypedArray typedArray = res.obtainAttributes(attrs, StyleAttrs.SEEK_BAR2);
        thumb = typedArray.getDrawable(9);
        progressDrawable = typedArray.getDrawable(7);
        progress = typedArray.getInt(6, progress);
        trackThickness = typedArray.getDimensionPixelOffset(8, trackThickness);
        max = typedArray.getInt(4, max);
        vertical = typedArray.getBoolean(3, false);
        showTicks = typedArray.getBoolean(2, false);
        // The range shown by the pressed label; left unset, no label is drawn.
        startValue = typedArray.getInt(0, 0);
        endValue = typedArray.getInt(1, 0);
        typedArray.recycle();

        setEnabled(isEnabled());
    }

    private void seekToTouch(float x, float y) {
        if (!vertical) {
            // A touch within 8 px of the thumb keeps the current progress, so grabbing the thumb
            // does not make it jump. Example: track left 20, width 200, max 100 and x 120 give 100
            // / 200 * 100 = 50.
            if (x < thumbRect.left - 8 || x > thumbRect.right + 8) {
                float offsetX = x - trackRect.left;
                int trackWidth = trackRect.width();
                setProgressInternal((int) (offsetX / trackWidth * max), true);
            }
        }
        if (vertical) {
            // Vertical mode has no margin around the thumb and counts up from the track bottom, so
            // touches near the top give values near max.
            if (y < thumbRect.top || y > thumbRect.bottom) {
                float offsetY = trackRect.bottom - y;
                int trackHeight = trackRect.height();
                setProgressInternal((int) (offsetY / trackHeight * max), true);
            }
        }
    }

    private boolean dragBy(float dx, float dy) {
        int value;
        if (!vertical) {
            // Truncated toward zero, so a move smaller than one step returns false and keeps
            // adding up against the unchanged lastTouch. Example: width 200, max 100 and dx 5 give
            // 2 steps; lastTouch.x then moves 4 px, and the leftover 1 px counts toward the next
            // move.
            value = (int) ((dx * max) / trackRect.width());
        } else {
            // Screen y grows downward, so the sign is flipped: dragging up raises progress.
            value = -(int) ((dy * max) / trackRect.height());
        }
        if (value == 0) {
            return false;
        }
        setProgressInternal(progress + value, true);
        // lastTouch moves by the whole steps taken only, so the rest of the move adds up too.
        if (!vertical) {
            lastTouch.x += value * trackRect.width() / (float) max;
        } else {
            lastTouch.y -= value * trackRect.height() / (float) max;
        }
        return true;
    }

    private void drawTicks(Canvas canvas) {
        if (!showTicks) {
            return;
        }

        if (tickPaint == null) {
            tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setStrokeWidth(1);
            tickPaint.setColor(0xff434347);
        }

        float start1 = getPaddingLeft();
        // Short ticks span the middle half of the inner width, a quarter in from each side.
        float start2 = start1 + (getWidth() - getPaddingLeft() - getPaddingRight()) / 4.0f;
        float end2 = start2 + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;
        float end1 = getWidth() - getPaddingRight();
        // 31 lines with 30 equal gaps, from the track top to its bottom: where the thumb centre
        // sits at max and at 0.
        float oy = trackRect.top;
        float da = trackRect.height() / 30.0f;

        // every fifth tick is drawn full width
        for (int c = 0; c < 31; c++) {
            if (c % 5 == 0) {
                canvas.drawLine(start1, oy, end1, oy, tickPaint);
            } else {
                canvas.drawLine(start2, oy, end2, oy, tickPaint);
            }
            oy += da;
        }
    }

    private void drawProgress(Canvas canvas) {
        Drawable dp = progressDrawable;
        if (dp == null) {
            return;
        }
        if (dp instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) dp;
            Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (background != null) {
                background.setBounds(trackRect);
                background.draw(canvas);
            }
            dp = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            if (dp == null) {
                return;
            }
            if (!isEnabled()) {
                dp.setState(DrawableStates.STATE_DISABLED);
            } else {
                dp.setState(DrawableStates.STATE_ENABLED);
            }

            if (dp instanceof ClipDrawable) {
                dp.setBounds(trackRect);
                // ClipDrawable levels run 0..10000, and the visible part is scaled onto the track
                // less half a thumb. Example: progress 50 of 100, track 200 and thumb 40 give
                // 500000 / 100 * 180 = 900000, so the level is 4500.
                float f = progress * 10000f;
                if (!vertical) {
                    f = f / max * (trackRect.width() - (thumbRect.width() / 2));
                    dp.setLevel((int) (f / trackRect.width()));
                } else {
                    f = f / max * (trackRect.height() - (thumbRect.height() / 2));
                    dp.setLevel((int) (f / trackRect.height()));
                }
            } else {
                // Other progress layers are stretched to progressBounds instead of clipped.
                dp.setBounds(progressBounds);
            }
        } else {
            dp.setBounds(progressBounds);
        }

        dp.draw(canvas);
    }

    private void drawLabel(Canvas canvas) {
        if (!isPressed()) {
            return;
        }
        String text = getText();
        if (text == null) {
            return;
        }
        if (labelPaint == null) {
            labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setColor(0xffffffff);
            labelPaint.setTextSize(DensityUtils.sp2px(getContext(), 20.0F));
            labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        float x;
        float y;
        if (vertical) {
            float th = labelPaint.getTextSize();
            // Vertical: centred above the thumb with a 16 px gap, but kept at least half a text
            // height plus 8 px below the top padding.
            x = getWidth() / 2;
            y = Math.max(getPaddingTop() + th / 2f + 8f, thumbRect.top - 16 - th / 2f);
            y = AppWallCountView.getTextBaseline(labelPaint, y);
        } else {
            float tw = labelPaint.measureText(text);
            // Horizontal: 16 px right of the thumb, but pulled left so the text ends 8 px inside
            // the right padding.
            x = getWidth() - getPaddingRight();
            x = Math.min(x - tw / 2f - 8f, thumbRect.right + 16 + tw / 2f);
            y = AppWallCountView.getTextBaseline(labelPaint, getHeight() / 2);
        }
        canvas.drawText(text, x, y, labelPaint);
    }


    private void drawThumb(Canvas canvas) {
        if (thumb != null) {
            if (!isEnabled()) {
                thumb.setState(DrawableStates.STATE_DISABLED);
            } else {
                thumb.setState(DrawableStates.STATE_ENABLED);
            }

            thumb.setBounds(thumbRect);
            thumb.draw(canvas);
        }
    }

    private String getText() {
        int value;
        // No label without a valid range, that is when both ends are 0 or start is not below end.
        if ((startValue == 0 && endValue == 0) || startValue >= endValue) {
            return null;
        }

        value = startValue;
        // The compound assignment truncates toward zero. Example: range -12..12 at progress 75 of
        // 100 gives -12 + 18 = 6, shown as +6; negative values carry their own minus sign and 0
        // shows as 0.
        value += (progress / (float) max) * (endValue - startValue);
        String text;
        if (value > 0) {
            text = "+" + value;
        } else {
            text = String.valueOf(value);
        }
        return text;
    }

    /**
     * Clamps the value to 0..max; fromUser goes on to the listener. Only user changes skip an
     * unchanged value; programmatic calls always relayout and notify.
     */
    private void setProgressInternal(int value, boolean fromUser) {
        if (value < 0) {
            value = 0;
        }
        if (value > max) {
            value = max;
        }

        if (fromUser && progress == value) {
            return;
        }
        progress = value;
        // The rectangles depend on progress, so they are rebuilt before the redraw.
        layoutTrack(getWidth(), getHeight());
        invalidate();
        if (changeListener != null) {
            changeListener.onProgressChanged(this, value, fromUser);
        }
    }

    private void layoutTrack(int width, int height) {
        // The size is 0 before the first onSizeChanged, which calls this again with a real size.
        if (width == 0 || height == 0) {
            return;
        }
        if (trackThickness == 0) {
            trackThickness = height / 4;
        }

        float progressFraction;
        if (max > 0) {
            progressFraction = progress / (float) max;
        } else {
            progressFraction = 0f;
        }

        if (!vertical) {
            int heightInner = height - getPaddingTop() - getPaddingBottom();
            int thumbWidth;

            if (thumb != null) {
                // The thumb keeps the drawable's aspect ratio at the inner height; with no thumb
                // it is a square.
                thumbWidth = (int) ((thumb.getIntrinsicWidth() / (float) thumb.getIntrinsicHeight()) * heightInner);
            } else {
                thumbWidth = heightInner;
            }


            // The track is one thumb width shorter and shifted by half a thumb, so the thumb
            // centre spans the track and the thumb stays inside the padding. Example: width 300,
            // no padding, height 40 and a square thumb give thumb 40 and track 20..280, and
            // progress 50 of 100 puts progressBounds.right at 150 and the thumb at 130..170.
            trackRect.set(0, 0, width - getPaddingLeft() - getPaddingRight() - thumbWidth, trackThickness);
            trackRect.offsetTo(getPaddingLeft() + thumbWidth / 2, (height - trackThickness) / 2);

            progressBounds.set(trackRect);
            progressBounds.right = (int) (trackRect.left + trackRect.width() * progressFraction);

            thumbRect.set(0, 0, thumbWidth, heightInner);
            thumbRect.offsetTo(progressBounds.right - thumbWidth / 2, (height - thumbRect.height()) / 2);

        }
        if (vertical) {
            int widthInner = width - getPaddingLeft() - getPaddingRight();
            int thumbHeight;
            if (thumb != null) {
                thumbHeight = (int) ((thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth()) * widthInner);
            } else {
                thumbHeight = widthInner;
            }

            trackRect.set(0, 0, trackThickness, height - getPaddingTop() - getPaddingBottom() - thumbHeight);
            trackRect.offsetTo((width - trackThickness) / 2, getPaddingTop() + thumbHeight / 2);

            progressBounds.set(trackRect);
            // Vertical progress fills from the bottom up, so progressBounds.top moves and the
            // thumb centres on it.
            progressBounds.top = (int) (trackRect.bottom - trackRect.height() * progressFraction);

            thumbRect.set(0, 0, widthInner, thumbHeight);
            thumbRect.offsetTo((width - thumbRect.width()) / 2, progressBounds.top - thumbHeight / 2);

        }
    }

    public void setProgressAnimated(int value, boolean animated) {
        // the first update is never animated
        if (!animated || firstUpdate) {
            firstUpdate = false;
            setProgressInternal(value, false);
        } else {
            // A running animation is cancelled so two animators do not both drive progress.
            if (progressAnimator != null && (progressAnimator.isRunning() || progressAnimator.isStarted())) {
                progressAnimator.cancel();
            }
            // ObjectAnimator reaches setProgressInner by name through reflection, which is why
            // that method carries Keep; each frame notifies the listener with fromUser false.
            progressAnimator = ObjectAnimator.ofInt(SeekBar2.this, "progressInner", progress, value);
            progressAnimator.setDuration(800);
            progressAnimator.start();
        }
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawProgress(canvas);
        drawThumb(canvas);
        drawLabel(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutTrack(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // DOWN seeks to the touch point and MOVE drags relative to the last recorded point, which
        // dragBy moves. Any other action, such as UP or CANCEL, ends tracking.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
            seekToTouch(event.getX(), event.getY());
            if (changeListener != null) {
                changeListener.onStartTrackingTouch(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // lastTouch is not updated here: dragBy moves it only by the steps it applied.
            float dx = event.getX() - lastTouch.x;
            float dy = event.getY() - lastTouch.y;
            dragBy(dx, dy);
            return true;
        } else {
            setPressed(false);
            if (changeListener != null) {
                changeListener.onStopTrackingTouch(this);
            }
            return true;
        }

        lastTouch.set(event.getX(), event.getY());
        return true;
    }

    public void setMax(int max) {
        // Values below 1 fall back to 100, so this setter cannot make max zero; progress is
        // clamped down without notifying the listener.
        if (max < 1) {
            max = 100;
        }
        if(this.max != max) {
            this.max = max;
            progress = Math.min(progress, max);
            layoutTrack(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Invalidates so drawLabel can show or hide the label.
        this.pressed = pressed;
        invalidate();
    }

    public void setProgress(int value) {
        setProgressAnimated(value, false);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        invalidate();
    }

    @Keep
    public void setProgressInner(int value) {
        setProgressInternal(value, false);
    }

    public void setThumb(Drawable d) {
        // Only redraws; the new aspect ratio reaches thumbRect at the next layoutTrack call.
        thumb = d;
        invalidate();
    }

    public interface OnSeekBarChangeListener {
        /**
         * Notification that the progress level has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those
         * that occurred programmatically.
         *
         * @param seekBar  The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range
         *                 0..max where max was set by
         *                 {@link SeekBar2#setMax(int)}. (The default value for max is 100.)
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture.
         *
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStartTrackingTouch(SeekBar2 seekBar);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param seekBar The SeekBar in which the touch gesture ended
         */
        void onStopTrackingTouch(SeekBar2 seekBar);
    }
}
