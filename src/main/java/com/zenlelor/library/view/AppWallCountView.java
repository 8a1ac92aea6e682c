/*
 * Shows a small numeric badge with the current gift count, drawn centred in a square sized from
 * the text height plus padding. The count comes from the GiftManager singleton and is read when
 * the view is attached and again each time the manager notifies it as a GiftObserver.DataListener.
 * The view registers with the manager on attach and unregisters on detach. When the count is zero
 * or below, the badge is hidden but still takes up its space.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import gift.GiftManager;

import observer.GiftObserver;

import res.StyleAttrs;

public class AppWallCountView extends View implements GiftObserver.DataListener {

    /**
     * Shared by measuring and drawing, which each set the text size on it before use.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSize = 16;
    private float padding = 6;
    /**
     * Text drawn until the first data callback replaces it with the real count.
     */
    private String text = "7";

    /**
     * Returns the baseline y that centers the text on centerY. For example, with top -20, bottom
     * 5, descent 4 and a center of 50: 50 - 4 + 12.5 = 58.5.
     */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return centerY - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    /**
     * Ascent is negative, so this is the full glyph height rounded up; for example, ascent -15.2
     * and descent 4 give 19.2, which becomes 20.
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Styleable index 1 supplies the text size and index 0 the padding, each falling back to
        // the field default; recycle must come after both reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleAttrs.COUNT_VIEW_STYLEABLE);
        textSize = typedArray.getDimension(1, textSize);
        padding = typedArray.getDimension(0, padding);
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes before registering so the badge shows the current count at once, without
        // waiting for the first change notification.
        onDataChanged();
        GiftManager.getInstance().addObserver(this);
    }

    @Override
    public void onDataChanged() {
        int count = GiftManager.getInstance().getGiftCount();
        // INVISIBLE rather than GONE keeps the square's space in the layout; on a zero count the
        // old text is left in place, just hidden.
        int visibility = View.INVISIBLE;
        if (count > 0) {
            visibility = View.VISIBLE;
            setText(String.valueOf(count));
        }
        setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GiftManager.getInstance().removeObserver(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Counts of two or more characters are drawn at 72% of the size so they fit the same
        // square; the small offsets nudge the glyphs optically.
        if (text != null && text.length() > 1) {
            textPaint.setTextSize(textSize * 0.72f);
            canvas.drawText(text, getWidth() / 2.0f, getTextBaseline(textPaint, getHeight() / 2.0f) - 0.5f, textPaint);
        } else {
            textPaint.setTextSize(textSize);
            canvas.drawText(text, getWidth() / 2.0f - 0.5f, getTextBaseline(textPaint, getHeight() / 2.0f) - 2, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSize);
        // Ignores the parent's specs and forces an exact square; for example, a text height of 20
        // with padding 6 gives 26 by 26 pixels.
        int measureSpec = MeasureSpec.makeMeasureSpec((int) (getTextHeight(textPaint) + padding), MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
        invalidate();
    }

}
