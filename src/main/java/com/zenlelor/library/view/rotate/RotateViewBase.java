/*
 * Holds what the rotary views share: progress, the drag anchor, sizes, tick drawable and gradient
 * from XML, and the knob drawable and colors from the current theme. onTouchEvent sets the anchor
 * on down and calls the subclass's handleRotation on each move and on release. When that reports a
 * change, the view redraws and the listener gets the new progress; during moves, a tip above the
 * view also shows it. The base handleRotation never reports a change.
 */
package com.zenlelor.library.view.rotate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenlelor.library.model.color.BaseColorTheme;

import app.theme.ThemeApplier;

import util.AppComponent;

import util.DebugConfig;

import app.tools.ToastView;

import listener.OnRotateChangedListener;

import res.StyleAttrs;

public class RotateViewBase extends View {

    private OnRotateChangedListener rotateListener;
    private final PointF vectorA = new PointF(), vectorB = new PointF();

    /**
     * Subclasses keep it in 0..100 while dragging, but setProgress stores any value as given.
     */
    protected int progress;
    protected boolean touching;
    /**
     * Anchor of the last step that changed progress, not of the last event, so small moves add up.
     */
    protected float lastTouchX, lastTouchY;

    protected int strokeWidth;
    protected int knobMargin;

    protected Drawable knobDrawable, tickDrawable;

    protected int progressColor;
    protected int disabledColor;
    protected int normalColor;
    protected int[] gradientColors;

    private ToastView tipHelper;

    public RotateViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.getResources().obtainAttributes(attrs, StyleAttrs.ROTATE_VIEW);

        if (arr != null) {
            // Attributes are read by index into StyleAttrs.ROTATE_VIEW. The defaults are a 10 px
            // stroke and a 6 px margin.
            strokeWidth = arr.getDimensionPixelSize(2, 10);
            knobMargin = arr.getDimensionPixelSize(3, 6);
            knobDrawable = arr.getDrawable(1);
            tickDrawable = arr.getDrawable(0);
            progressColor = arr.getColor(5, 0xFF292631);
            disabledColor = arr.getColor(6, 0xFF292631);
            normalColor = arr.getColor(4, 0xFF292631);
            gradientColors = parseColors(arr.getString(7));
            arr.recycle();
        }
        // The context must be an Activity, or the cast throws.
        tipHelper = new ToastView((android.app.Activity) context);

        // 设置 Drawable
        BaseColorTheme colorTheme = ThemeApplier.getInstance().getTheme();
        // The theme replaces the knob drawable and the three colors read above. Only the stroke,
        // margin, tick drawable and gradient colors come from XML.
        knobDrawable = colorTheme.getRotateIndicatorDrawable(context);

        this.progressColor = colorTheme.getSeekBarColor();
        this.normalColor = colorTheme.getThemeColor();

        this.disabledColor = ThemeApplier.getInstance().getDefaultTextColor();

    }

    private int[] parseColors(String colorsString) {
        try {
            // Null or empty input gives null. A single unparsable entry, such as one with a space
            // after its comma, also makes the whole result null.
            if (!TextUtils.isEmpty(colorsString)) {
                String[] arr = colorsString.split(",");
                int[] colors = new int[arr.length];
                for (int i = 0; i < arr.length; ++i) {
                    colors[i] = Color.parseColor(arr[i]);
                }
                return colors;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // Signed angle in degrees between the vectors from (cx, cy) to (x1, y1) and to (x2, y2).
    protected float computeAngle(float cx, float cy, float x1, float y1, float x2, float y2) {
        float ax = x1 - cx;
        float bx = x2 - cx;
        float ay = y1 - cy;
        float by = y2 - cy;
        float lengths = (float) Math.sqrt(ax * ax + ay * ay) * (float) Math.sqrt(bx * bx + by * by);

        // A touch exactly at the centre has no direction. The -180 returned here makes the
        // subclasses subtract 100, which clamps progress to 0.
        if (lengths == 0) {
            return -180;
        }

        float angle = (float) Math.toDegrees((float) Math.acos((ax * bx + ay * by) / lengths));
        vectorA.set(ax, ay);
        vectorB.set(bx, by);

        // The cross product's sign gives the direction. With y pointing down, a positive sign
        // means clockwise on screen: going from (1, 0) to (0, 1) about the origin gives +90.
        return vectorA.x * vectorB.y - vectorA.y * vectorB.x < 0 ? -angle : angle;
    }

    protected boolean handleRotation(float x, float y) {
        return false;
    }

    @Override
    public boolean isPressed() {
        return touching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                // Stops the parent from intercepting, so a scrolling container cannot take over
                // the drag.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;

            case MotionEvent.ACTION_MOVE:
                if (handleRotation(event.getX(), event.getY())) {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    postInvalidate();

                    if (rotateListener != null) {
                        rotateListener.onRotateChanged(this, progress);

                        // The tip is anchored at the horizontal centre of the view's top edge, in
                        // window coordinates, and appears only when a listener is set.
                        int[] location = new int[2];
                        this.getLocationInWindow(location);

                        int x = location[0] + (this.getWidth() / 2);
                        int y = location[1];
                        if (DebugConfig.enabled) {
                            Log.e("dev", "rotateView = " + y);
                        }
                        tipHelper.setMessage("+" + progress + "%", x, y);
                        tipHelper.show();
                        // The tip hides after a long delay while dragging and after a short one
                        // once the finger is released.
                        tipHelper.hideAfterLongDelay();
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                // A last step may come here; it is redrawn and reported to the listener.
                if (handleRotation(event.getX(), event.getY())) {
                    postInvalidate();
                    if (rotateListener != null) {
                        rotateListener.onRotateChanged(this, progress);
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                tipHelper.hideAfterShortDelay();
                break;
            default:
                break;
        }
        // Consuming every event, down included, keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        rotateListener = listener;
    }

    public void setProgress(int progress) {
        progress = Math.round(progress / 1.0f) * 1;

        // Redraws only on a change; no clamping happens here.
        if (progress != this.progress) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setStyleType(BaseColorTheme colorTheme) {
        // Applies the same theme values as the constructor plus the tip's text color, then
        // redraws.
        tipHelper.setTextColor(colorTheme.getThemeColor());
        knobDrawable = colorTheme.getRotateIndicatorDrawable(getContext());
        this.progressColor = colorTheme.getSeekBarColor();
        this.normalColor = colorTheme.getThemeColor();

        this.disabledColor = ThemeApplier.getInstance().getDefaultTextColor();


        invalidate();
    }

}
