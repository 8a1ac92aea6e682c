/*
 * A vertical slider view that maps an integer progress from 0 to maxProgress onto a dB range,
 * which the constructor sets to -15..15. It draws a rounded track, a fill rising from the bottom,
 * tick marks, a themed thumb drawable and, while the thumb is held, the signed dB value above it.
 * Touch handling starts a drag only when ACTION_DOWN lands inside the thumb's last drawn bounds,
 * and turns vertical finger movement into whole progress steps. Touch, setProgress and the
 * ObjectAnimator all pass through updateProgress, which clamps the value, redraws and notifies the
 * listener.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import com.zenlelor.library.model.color.BaseColorTheme;

import app.theme.ThemeApplier;

import tips.ShowEnableTipsListener;

import util.ScreenUtils;
import util.DensityUtils;
import util.DrawableStates;
import res.StyleAttrs;

public class SeekBarEffect extends View {

    private final Rect thumbRect;
    private final RectF trackRect;
    private final RectF fillRect;
    private final PointF touchPoint;
    private final Paint trackPaint;
    private final Paint textPaint;
    private int minDb;
    private int maxDb;

    /**
     * Number of progress steps across the full track height; progress is kept in 0..maxProgress by
     * every setter.
     */
    public int maxProgress = 1000;

    private int markIndex;
    public int progress = 0;
    private OnSeekBarChangeListener listener;

    private boolean showEnableTips = false;
    private ShowEnableTipsListener enableTipsListener;
    private Drawable thumb;
    private int tickColor;
    private int trackColor;
    private int fillColor;
    private int activeTickColor;
    private int thumbSize; // 圆形thumb直径
    private float ratio; // 圆形thumb根据ratio进行伸缩
    /**
     * Derived in onSizeChanged from thumbWidth and the drawable's intrinsic aspect ratio.
     */
    private float thumbHeight;
    private float thumbWidth; //控制thumb伸缩
    private float barWidth;
    public boolean pressed; // whether thumb pressed
    private float contentHeight;
    private float contentWidth;
    /**
     * Height the thumb centre can travel: content height minus one thumb height, so a thumb
     * centred at either end stays inside the content area.
     */
    private float trackLength;
    private ObjectAnimator animator; // animator for progress

    public SeekBarEffect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Log.d("TAG", "SeekBarEffect: " + ScreenUtils.getScreenInfo(context));

        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs,
                    StyleAttrs.seekBarEffect);
            // Attribute index 0 is the thumb size, 12dp by default; without attrs both thumbSize
            // and ratio stay 0.
            thumbSize = a.getDimensionPixelOffset(
                    0,
                    DensityUtils.dpToPx(context, 12.0F));
            ratio = a.getFloat(1, 3.4F);

            a.recycle();

        }

        thumbRect = new Rect();
        trackRect = new RectF();
        fillRect = new RectF();
        touchPoint = new PointF();
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.sp2px(context, 22.0F));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Colours and the thumb come from the shared theme at construction; setColorTheme replaces
        // them later.
        BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
        thumb = theme.getThumbDrawable(context);
        trackColor = theme.getSeekBarColor();
        fillColor = theme.getThemeColor();
        tickColor = theme.getMaskColor();
        activeTickColor = theme.getShadowAlphaColor();
        setDbRange(-15, 15);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: drawTrack sets trackRect, which drawFill, drawTicks and drawThumb read,
        // and drawThumb sets thumbRect, which drawValueText and touch hit-testing read.
        drawTrack(canvas);
        drawFill(canvas);
        drawTicks(canvas);
        drawThumb(canvas);
        drawValueText(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        contentWidth = w - getPaddingLeft() - getPaddingRight();
        contentHeight = h - getPaddingTop() - getPaddingBottom();
        // For example, thumbSize 36px and ratio 3.4 give a thumb 122.4px wide; its height keeps
        // the drawable's aspect ratio.
        thumbWidth = thumbSize * ratio;
        if (thumb != null) {
            thumbHeight = (int) ((thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth()) * thumbWidth);
        }
        //下面控件伸缩条的背景宽度
        barWidth = thumbSize;
        // Example: content 600px high with a 40px thumb gives trackLength 560, leaving 20px above
        // and below for half the thumb.
        trackLength = contentHeight - thumbHeight;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled view consumes no touches and only reports the tap to the tips listener when
        // tips are switched on.
        if (!isEnabled()) {
            if (showEnableTips && enableTipsListener != null) {
                enableTipsListener.onShowEnableTips();
            }

            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag begins only when the press falls inside the thumb; presses elsewhere on
                // the track do not move it.
                pressed = isTouchInThumb(event);
                if (pressed) {
                    // clear animation, so the finger alone moves the thumb
                    if (animator != null) {
                        animator.cancel();
                        animator = null;
                    }
                    invalidate();
                    touchPoint.set(event.getX(), event.getY());

                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    if (dragBy(event.getX() - touchPoint.x, event.getY() - touchPoint.y)) {
                        // touchPoint moves only by the whole steps taken (dragBy moves its y), so
                        // the rest of a move and small moves that round to zero build up over
                        // later MOVE events.
                        touchPoint.x = event.getX();
                    }
                }
                break;

            // Runs for every gesture end, whether or not the press hit the thumb, so the
            // listener's stop callback is not always paired with a start callback.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();

                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;

            default:
                break;
        }

        // Returning true for every action, including a DOWN that missed the thumb, keeps the rest
        // of the gesture coming to this view.
        return true;

    }

    /**
     * Uses the thumb bounds from the last onDraw, so it reflects the position actually on screen.
     */
    private boolean isTouchInThumb(MotionEvent event) {
        return event.getX() >= thumbRect.left && event.getX() <= thumbRect.right
                && event.getY() >= thumbRect.top && event.getY() <= thumbRect.bottom;
    }

    /**
     * Moving up gives a negative dy and so a positive delta: with trackLength 500 and maxProgress
     * 1000, dy -3 gives delta 6, and touchPoint.y moves by -3; a dy of -0.4 truncates to 0 and
     * nothing changes.
     */
    private boolean dragBy(float dx, float dy) {
        // just ignore the dragging of horizontal
        int delta = -(int) (dy * maxProgress / trackLength);

        if (delta != 0) {
            updateProgress(progress + delta, true);
            touchPoint.y -= delta * trackLength / maxProgress;
            return true;
        }

        return false;
    }

    /**
     * Values are clamped to 0..maxProgress; an unchanged value causes no redraw and no callback.
     */
    public void updateProgress(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }

        if (this.progress != progress) {
            this.progress = progress;
            // Recomputes the derived sizes before the redraw.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();

            if (listener != null) {
                listener.onProgressChanged(this, this.progress, fromUser);
            }
        }
    }

    private void drawTrack(Canvas canvas) {
        trackPaint.setShader(null);
        trackPaint.setColor(trackColor);
        //背景条
        float bgWidth = barWidth * 5.0f / 6;
        // The track is five sixths of barWidth wide and centred horizontally in the content area.
        float left = getPaddingLeft() + (contentWidth - bgWidth) / 2;
        float top = getPaddingTop();
        trackRect.set(0, 0, bgWidth, trackLength);
        // Centring vertically leaves half a thumb height free above and below the track.
        trackRect.offsetTo(left, top + (contentHeight - trackLength) / 2);

        //画两端圆
        float radius = trackRect.width() / 2;
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
    }

    private void drawFill(Canvas canvas) {
        // Guarded so that a maxProgress of 0 draws an empty fill instead of dividing by zero.
        float progressRatio = maxProgress > 0 ? progress / (float) maxProgress : 0;
        fillRect.set(trackRect);
        applyFillColor(trackPaint);
        // The fill grows upward from the track bottom: progress 250 of 1000 puts its top a quarter
        // of the track height above the bottom.
        fillRect.top = (int) (trackRect.bottom - progressRatio * trackRect.height());
        //画两端圆
        float radius = fillRect.width() / 2;
        canvas.drawRoundRect(fillRect, radius, radius, trackPaint);
    }

    private void drawThumb(Canvas canvas) {
        if (thumb != null) {
            float progressRatio = (float) progress / maxProgress;

            // This is the thumb's centre y: progress 0 puts it at the track bottom and maxProgress
            // at the track top.
            float top = trackRect.top + (1 - progressRatio) * trackLength;
            thumbRect.set(0, 0, (int) thumbWidth, (int) thumbHeight);
            // Centres the wider thumb horizontally over the track.
            thumbRect.offsetTo((int) (trackRect.left - (thumbWidth - trackRect.width()) / 2),
                    (int) (top - thumbHeight / 2));
            thumb.setBounds(thumbRect);
            thumb.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
            thumb.draw(canvas);
        }

    }

    private void drawTicks(Canvas canvas) {
        try {
            trackPaint.setShader(null);
            trackPaint.setStrokeWidth(2);
            // Ticks sit lineLength away from each side of the track; long ticks are twice
            // lineLength and short ticks equal to it, so barWidth 36 gives 36px and 18px ticks.
            float lineLength = barWidth / 2.0f;
            // 18 gaps give 19 ticks, the first on the track top and the last on its bottom.
            float vGap = trackLength / 18;
            float startY = trackRect.top;
            float strokeWidth = trackPaint.getStrokeWidth();

            float offset1 = lineLength * 2;
            float offset2 = offset1 / 2;
            //刻度线的左右两边
            float startX1 = trackRect.left - lineLength;
            float endX1 = startX1 - offset1;
            float startX11 = startX1 - offset2;

            float startX2 = trackRect.right + lineLength;
            float endX2 = startX2 + offset1;
            float startX22 = startX2 + offset2;

            for (int i = 0; i < 19; i++) {
                float y = i * vGap + startY;

                // Holds two segments for drawLines, one left and one right of the track, four
                // floats each.
                float[] p2 = {endX1, y, startX1, y, startX2, y, endX2, y};

                // Rows 0, 3, 6 and so on up to 18 keep the long ticks, seven in all; the other
                // rows start their outer end halfway in.
                if (i % 3 != 0) {//刻度样式
                    p2[0] = startX11;
                    p2[6] = startX22;
                }

                trackPaint.setColor(pressed ? activeTickColor : tickColor);
                canvas.drawLines(p2, trackPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawValueText(Canvas canvas) {
        // The value label is shown only during a thumb drag.
        if (!pressed) {
            return;
        }

        try {
            textPaint.setColor(Color.WHITE);

            String progressText = formatSignedDb(progress, maxProgress);
            if (progressText != null) {
                float textSize = textPaint.getTextSize();
                float centerX = getWidth() / 2f;

                float padding = 8;
                float topY = getPaddingTop() + textSize / 2f + padding;
                // The label centre sits two paddings above the thumb top.
                float bottomY = thumbRect.top - padding * 2 - textSize / 2f;
                // Taking the larger y keeps the label from rising above the top padding when the
                // thumb is near the top of the track.
                float y = Math.max(topY, bottomY);
                y = AppWallCountView.getTextBaseline(textPaint, y);
                canvas.drawText(progressText, centerX, y, textPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatDb(int progress, int maxProgress) {
        if (minDb == 0 && maxDb == 0) {
            return null;
        }
        if (minDb >= maxDb) {
            return null;
        }
        // Linear map to the dB range, rounded: with -15..15, progress 100 of 1000 gives 0.1 * 30 -
        // 15 = -12, shown as "-12dB".
        int db = Math.round((progress / (float) maxProgress) * (maxDb - minDb) + minDb);
        return db < 0 ? "-" + Math.abs(db) + "dB" : db + "dB";
    }

    /**
     * Same mapping as formatDb, but positive values get a plus sign and there is no unit, for
     * example progress 700 gives "+6" and 500 gives "0".
     */
    private String formatSignedDb(int progress, int maxProgress) {
        if (minDb == 0 && maxDb == 0) {
            return null;
        }
        if (minDb >= maxDb) {
            return null;
        }
        int db = Math.round((progress / (float) maxProgress) * (maxDb - minDb) + minDb);
        if (db == 0) {
            return String.valueOf(db);
        } else
            return db > 0 ? "+" + db : String.valueOf(db);
    }

    private void setDbRange(int minDb, int maxDb) {
        this.minDb = minDb;
        this.maxDb = maxDb;
    }

    private void applyFillColor(Paint paint) {
        if (paint != null) {
            int color;
            if (isEnabled()) {
                // When enabled, the paint keeps whatever shader it already has; when disabled, the
                // shader is cleared and the fill is opaque grey.
                color = fillColor;
            } else {
                paint.setShader(null);
                color = 0xFF808080;
            }
            paint.setColor(color);
        }
    }

    public String getDbText(int progress) {
        String str = formatDb(progress, maxProgress);
        // Falls back to "0dB" when the range is unset or has min not below max.
        return str == null ? "0dB" : str;
    }

    public int getMarkIndex() {
        return markIndex;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public String getNumberText() {
        return getDbText(progress);
    }

    public int getProgress() {
        return progress;
    }

    public void setColorTheme(BaseColorTheme theme) {
        if (theme != null) {
            thumb = theme.getThumbDrawable(getContext());
            trackColor = theme.getSeekBarColor();
            fillColor = theme.getThemeColor();
            tickColor = theme.getMaskColor();
            activeTickColor = theme.getShadowAlphaColor();
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
        }
    }

    public void setIsShowEnableTips(boolean showEnableTips) {
        this.showEnableTips = showEnableTips;
    }

    public void setMarkIndex(int i) {
        markIndex = i;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * ObjectAnimator reaches this setter through the "progress" property name on every frame, so
     * animated changes reach the listener with fromUser false.
     */
    @Keep // keep the method for ObjectAnimator
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }

        if (this.progress != progress) {
            updateProgress(progress, false);
        }
    }

    public void setProgressAnimation(int progress) {
        // clear animation
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }

        // Animates over one second from the current progress; any previous animation was cancelled
        // above so two animators never fight over the value.
        if (this.progress != progress) {
            animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            animator.setDuration(1000);
            animator.start();
        }
    }

    public void setProgressWithoutAnimation(int progress) {
        // clear animation
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Cancelling first stops a running animation from overwriting this value on its next
        // frame.
        setProgress(progress);
    }

    public void setShowEnableTips(ShowEnableTipsListener enableTipsListener) {
        this.enableTipsListener = enableTipsListener;
    }

    /**
     * onProgressChanged fires only when the clamped value actually changes; fromUser is true only
     * for changes made by dragging.
     */
    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(SeekBarEffect seekBar);

        void onStopTrackingTouch(SeekBarEffect seekBar);

        void onProgressChanged(SeekBarEffect seekBar, int progress, boolean fromUser);
    }
}
