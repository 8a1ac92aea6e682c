/*
 * Draws a themed seek bar whose track, fill and thumb are laid out in onSizeChanged from the
 * current progress, then painted in that order. Progress changes from touch, from setProgress or
 * from a 1000 ms ObjectAnimator on the "progress" property all pass through setProgressValue. That
 * method clamps the value, recomputes the layout rectangles and notifies the listener with a
 * fromUser flag. Track thickness, thumb scale, colours and the thumb drawable come from the global
 * theme at construction and can be replaced later with setStyleType.
 */
package com.zenlelor.library.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import app.theme.ThemeApplier;

import com.zenlelor.library.model.color.BaseColorTheme;

import util.DrawableStates;

import res.StyleAttrs;

/**
 * Seek bar with progress clamped to 0..100. When orientation equals LinearLayout.VERTICAL the track runs
 * along x and the thumb is drawn rotated 90°. Otherwise the track runs along y, filling from the
 * bottom.
 */
public class HorizontalSeekBar extends View {
    /**
     * 轨道
     */
    private final RectF trackRect = new RectF();
    /**
     * 进度条
     */
    private final RectF progressRect = new RectF();
    /**
     * 滑动图标
     */
    private Drawable thumb;
    /**
     * Unrotated thumb bounds; in VERTICAL mode the drawable is rotated about this rectangle's
     * centre when it is drawn.
     */
    private final Rect thumbRect = new Rect();

    private int progress;
    /**
     * True only while a touch whose down landed on the track or thumb is in progress; isPressed
     * returns this flag instead of the View's own pressed state.
     */
    private boolean pressed;
    private Paint paint;
    private int thumbWidth;
    private int thumbHeight;
    private int trackThickness;
    private float trackScale;
    private int progressColor;
    private int trackColor;
    private SeekBarChangeListener listener;
    /**
     * Kept so setStyleType can ask the theme for context-dependent sizes and drawables.
     */
    private Context context;
    private int orientation;
    /**
     * At most one animation runs at a time; a new setProgressAnimation call cancels the previous
     * one.
     */
    private ObjectAnimator animator;

    public HorizontalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.SEEK_BAR);
            // With attributes present the default is LinearLayout.VERTICAL. Without them the field stays 0
            // (LinearLayout.HORIZONTAL).
            orientation = typedArray.getInt(0, LinearLayout.VERTICAL);
            typedArray.recycle();
        }
        applyTheme(context);
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    private boolean updateProgressFromTouch(float x, float y) {
        int prevProgress = progress;
        // Shadows the field: prevProgress holds the stored value, and this local holds the value
        // derived from the touch.
        int progress;
        if (orientation == LinearLayout.VERTICAL) {
            // Example: a track from x=20 to 220 and a touch at x=120 give (100 * 100 / 200) = 50;
            // touches past either end clamp to 0 or 100.
            float xChecked = x < trackRect.left ? trackRect.left : (x > trackRect.right ? trackRect.right : x);
            progress = (int) ((xChecked - trackRect.left) * 100 / trackRect.width());
        } else {
            float yChecked = y < trackRect.top ? trackRect.top : (y > trackRect.bottom ? trackRect.bottom : y);
            // Measured up from the bottom: with top 20, bottom 220 and y=70, -(70 - 220) * 100 /
            // 200 = 75; the cast truncates toward zero.
            progress = (int) -((yChecked - trackRect.bottom) * 100 / trackRect.height());
        }
        if (progress != prevProgress) {
            setProgressValue(progress, true);
            return true;
        }
        return false;
    }

    public void setProgressValue(int progress, boolean fromUser) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (this.progress != progress) {
            this.progress = progress;
            // The fill and thumb rectangles depend on progress, so they are rebuilt at the current
            // size before the redraw.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public int getMax() {
        return 100;
    }

    public int getProgress() {
        return progress;
    }

    private void drawProgress(Canvas canvas) {
        // Nothing is drawn at 0, so an empty fill never shows as a rounded dot.
        if (progress > 0) {
            if (isEnabled()) {
                paint.setColor(progressColor);
            } else {
                // A disabled bar fills with the theme's default text colour instead of the
                // progress colour.
                paint.setColor(ThemeApplier.getInstance().getDefaultTextColor());
            }
            float round = trackThickness / 2f;
            canvas.drawRoundRect(progressRect, round, round, paint);
        }
    }

    private void drawTrack(Canvas canvas) {
        paint.setShader(null);
        paint.setColor(trackColor);
        float round = trackThickness / 2f;
        canvas.drawRoundRect(trackRect, round, round, paint);
    }

    private void drawThumb(Canvas canvas) {
        if (thumb != null) {
            if (orientation == LinearLayout.VERTICAL) {
                // save and restore keep the rotation from affecting anything drawn later on this
                // canvas.
                canvas.save();
                canvas.rotate(90, thumbRect.left + thumbRect.width() / 2f, thumbRect.top + thumbRect.height() / 2f);
                thumb.setBounds(thumbRect);
                thumb.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
                thumb.draw(canvas);
                canvas.restore();
            } else {
                thumb.setBounds(thumbRect);
                thumb.setState(isEnabled() ? DrawableStates.STATE_ENABLED : DrawableStates.STATE_DISABLED);
                thumb.draw(canvas);
            }
        }
    }

    /**
     * The order sets the layering: the fill paints over the track, and the thumb over both.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制轨道背景
        drawTrack(canvas);
        // 绘制进度条
        drawProgress(canvas);
        // 绘制拖拽图标
        drawThumb(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 滑块的宽高
        thumbHeight = thumbWidth = (int) (trackThickness * trackScale);
        if (thumb != null) {
            // 保持宽高比
            thumbHeight = (int) (thumb.getIntrinsicHeight() / (float) thumb.getIntrinsicWidth() * thumbWidth);
        }
        // 计算轨道 、 进度条 大小
        float trackWidth, trackHeight;
        if (orientation == LinearLayout.VERTICAL) {
            // Subtracting thumbHeight, the thumb's extent along x once rotated, leaves half a
            // thumb of room at each end after centring: with w = 300 and no padding the track is
            // 264 long, running from 18 to 282.
            trackWidth = w - getPaddingLeft() - getPaddingRight() - thumbHeight;
            trackHeight = trackThickness;
        } else {
            trackWidth = trackThickness;
            trackHeight = h - getPaddingTop() - getPaddingBottom() - thumbHeight;
        }

        trackRect.set(0, 0, trackWidth, trackHeight);
        trackRect.offset((w - trackWidth) / 2f, (h - trackHeight) / 2f);
        float progress = this.progress / 100f;
        progressRect.set(trackRect);
        if (orientation == LinearLayout.VERTICAL) {
            // Example: at progress 50 with that track, right = (int)(18 + 132) = 150, so the
            // thumb's centre sits at x=150.
            progressRect.right = (int) (trackRect.left + trackRect.width() * progress);
        } else {
            // Fills from the bottom: the top edge moves up as progress grows.
            progressRect.top = (int) (trackRect.top + trackRect.height() * (1 - progress));
        }
        // 计算当前滑块位置
        thumbRect.set(0, 0, thumbWidth, thumbHeight);
        int left, top;
        if (orientation == LinearLayout.VERTICAL) {
            // Centring with thumbWidth still holds after rotation, because the rotation is about
            // the rectangle's centre. Across the track the thumb is centred on the view, as the
            // track is.
            left = (int) (progressRect.right - thumbWidth / 2f);
            top = (int) ((h - thumbHeight) / 2f);
        } else {
            left = (int) ((w - thumbWidth) / 2f);
            top = (int) (progressRect.top - thumbHeight / 2f);
        }
        thumbRect.offset(left, top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled bar pass the gesture on.
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the axis the track runs along is tested, so a down anywhere across the bar
                // within that span counts as a hit.
                pressed = hitTest(event);
                if (pressed) {
                    updateProgressFromTouch(event.getX(), event.getY());
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    updateProgressFromTouch(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel clear pressed and report stop tracking for every gesture,
                // including ones whose down missed.
                pressed = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Consuming every event of an enabled bar keeps the move and up events coming to this
        // view.
        return true;
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    private boolean hitTest(MotionEvent event) {
        if (orientation == LinearLayout.VERTICAL) {
            return event.getX() >= trackRect.left && event.getX() <= trackRect.right
                    || event.getX() >= thumbRect.left && event.getX() <= thumbRect.right;
        }
        return event.getY() >= trackRect.top && event.getY() <= trackRect.bottom
                || event.getY() >= thumbRect.top && event.getY() <= thumbRect.bottom;
    }

    /**
     * Kept from shrinking because ObjectAnimator looks up this setter by the name "progress" at
     * runtime; it reports changes as not from the user.
     */
    @Keep
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (this.progress != progress) {
            setProgressValue(progress, false);
        }
    }

    public void setProgressAnimation(int progress) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (this.progress != progress) {
            // Each animation frame goes through setProgress, so the listener sees every
            // intermediate value with fromUser false.
            animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
            animator.setDuration(1000);
            animator.start();
        }
    }

    private void applyTheme(Context context) {
        this.context = context;
        BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
        thumb = theme.getThumbDrawable(context);
        trackThickness = theme.getVolumeSeekBarHeight(context);
        trackScale = theme.getVolumeSeekBarThumbScale(context);
        progressColor = theme.getThemeColor();
        trackColor = theme.getSeekBarColor();
        // The Paint is created only here; setStyleType reuses it.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setStyleType(BaseColorTheme theme) {
        thumb = theme.getThumbDrawable(this.context);
        trackThickness = theme.getVolumeSeekBarHeight(this.context);
        trackScale = theme.getVolumeSeekBarThumbScale(this.context);
        progressColor = theme.getThemeColor();
        trackColor = theme.getSeekBarColor();
        // New sizes change the thumb and track, so the layout is recomputed at the current size
        // before redrawing.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    public interface SeekBarChangeListener {
        void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(HorizontalSeekBar seekBar);

        void onStopTrackingTouch(HorizontalSeekBar seekBar);
    }
}
