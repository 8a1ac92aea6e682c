/*
 * Lays its children out at a fixed screen-based size and scales the drawing to fit its own height.
 * onMeasure records the size the parent offers and the screen size. It then measures the children
 * in an exact area screenHeight wide and screenWidth tall. dispatchDraw scales that content about
 * the view centre and shifts it vertically. setInterceptTouchEvent can switch on interception,
 * which keeps touches from the children.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import util.ScreenUtils;

public class ScaleRelativeLayout extends RelativeLayout {
    private PaintFlagsDrawFilter drawFilter;
    float measuredHeight;
    float measuredWidth;
    float screenHeight;
    float screenWidth;
    boolean interceptTouchEvent;

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A software layer lets the draw filter set in dispatchDraw apply; flags 3 add
        // anti-aliasing and bitmap filtering to the scaled drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        drawFilter = new PaintFlagsDrawFilter(0, 3);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.setDrawFilter(drawFilter);
        // The content is screenWidth tall, so this fits it to the inner height; for example, 540
        // px with no padding and a 1080 px screen width give scale 0.5.
        float scale = (measuredHeight - getPaddingTop() - getPaddingBottom()) / screenWidth;

        canvas.scale(scale, scale, measuredWidth / 2, measuredHeight / 2);
        canvas.translate(0, (measuredHeight - screenWidth) / 2);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchEvent) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(RelativeLayout.getDefaultSize(0, widthMeasureSpec), RelativeLayout.getDefaultSize(0, heightMeasureSpec));
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        // Read right after setMeasuredDimension, so these hold the parent's offered size before
        // the super call measures again.
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        // children are laid out at screen size and scaled down in dispatchDraw
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) screenHeight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) screenWidth, MeasureSpec.EXACTLY));
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }
}
