/*
 * Draws a translucent ring with a knob and turns touch drags into relative movement. onTouchEvent
 * tracks the last finger position, moves and clamps the knob, reports the step and redraws. onDraw
 * paints the knob at its stored offset from the centre. The listener hears a press, each move, and
 * a release or cancel.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rocker: a knob dragged inside a ring. Each move reports how far the finger went, as a fraction
 * of the view's size, and the knob springs back on release.
 */
public class MyRockerView extends View {

    public interface OnRockerListener {
        void onRockerMove(float dx, float dy);

        void onRockerTouch(MyRockerView rockerView, boolean isTouch);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRockerListener listener;
    private float lastX;
    private float lastY;
    private float knobX;
    private float knobY;

    public MyRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCallBackListener(OnRockerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(0x40888888);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // The knob is drawn with a third of the ring's radius and is dimmed when the view is
        // disabled.
        paint.setColor(isEnabled() ? 0xFFBBBBBB : 0xFF666666);
        canvas.drawCircle(getWidth() / 2f + knobX, getHeight() / 2f + knobY, radius / 3f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no touch and calls no listener.
        if (!isEnabled()) {
            return false;
        }
        // This is the limit for the knob offset on each axis. In a 300x300 view the ring radius is
        // 150, the knob radius is 50, and the offset is clamped to -100..100 per axis.
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (listener != null) {
                    listener.onRockerTouch(this, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                knobX = Math.max(-radius, Math.min(radius, knobX + dx));
                knobY = Math.max(-radius, Math.min(radius, knobY + dy));
                if (listener != null) {
                    // The step is reported, not the knob position, and it is not clamped: dragging
                    // 30 px right in a 300 px wide view reports dx 0.1.
                    listener.onRockerMove(dx / getWidth(), dy / getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = 0;
                knobY = 0;
                if (listener != null) {
                    listener.onRockerTouch(this, false);
                }
                break;
        }
        invalidate();
        return true;
    }
}
