/*
 * Draws columns of rectangular cells, 2 columns of 15 rows by default, in three layers. First a
 * fill through the gradient shader, then a second fill with getShader() when the visualizer is
 * enabled or playing, and last a rounded outline in color over every cell. onSizeChanged derives
 * the gaps, the bar size and a stroke width proportional to the bar width.
 */
package com.zenlelor.library.view.visualizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import res.StyleAttrs;

/**
 * 频谱显示控件
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class VisualizerView2 extends VisualizerViewBase {

	// The outline colour, read from attribute index 3 and painted over both fill layers.
	protected int color = Color.BLACK;
	private int rowCount = 15;
	private int columnCount = 2;
	private float horizontalGap;
	private float verticalGap;
	private float barWidth;
	private float barHeight;
	private float strokeWidth;

	private final RectF barRect = new RectF();

	public VisualizerView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VisualizerView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.VisualizerView);

			color = a.getColor(3, color);
			rowCount = a.getInt(5, rowCount);
			columnCount = a.getInt(0, columnCount);

			a.recycle();
		}

		baseColor = 0xE0000000;
		gradientColors = new int[]{0xFFA6FF56, 0xFFFFFF4F, 0xFFFFFF4F, 0xFFFF9536, 0xFFFF1B14};
	}

	// Both paint style and stroke width are set on each call, because the paint is shared across
	// the layers. Each cell is inset by half the stroke width in both modes, so the fill and the
	// centred outline both stay inside the cell. The outline corners use a radius of half the
	// stroke width.
	private void drawRects(Canvas canvas, boolean fill) {
		if (fill) {
			paint.setStrokeWidth(1f);
			paint.setStyle(Paint.Style.FILL);

		} else {
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
		}

		for (int col = 0; col < columnCount; col++) {
			float xOffset = col * (barWidth + horizontalGap);

			for (int row = 0; row < rowCount; row++) {
				// Row 0 is the top row. The vertical step is barHeight plus the vertical gap.
				float yOffset = row * (barHeight + verticalGap);

				barRect.set(xOffset, yOffset, xOffset + barWidth, yOffset + barHeight);
				barRect.inset(strokeWidth / 2, strokeWidth / 2);

				if (fill) {
					canvas.drawRect(barRect, paint);
				} else {
					canvas.drawRoundRect(barRect, strokeWidth / 2, strokeWidth / 2, paint);
				}
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (barWidth <= 0 || barHeight <= 0) {
			return;
		}

		if (rowCount <= 0 || columnCount <= 0) {
			return;
		}

		canvas.translate(getPaddingLeft(), getPaddingTop());

		// bars
		paint.setShader(gradient);
		// The gradient layer is drawn every time, whether or not the visualizer is active.
		drawRects(canvas, true);

		// visualizer
		if (visualizerEnabled || playing) {
			paint.setShader(getShader());
			drawRects(canvas, true);
		}

		// frames
		paint.setShader(null);
		// The shader is cleared before the colour is set, because a shader would override the
		// outline colour.
		paint.setColor(color);
		drawRects(canvas, false);

		canvas.translate(-getPaddingLeft(), -getPaddingTop());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getPaddingLeft() + getPaddingRight()
				+ (int) ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) * 0.248405f),
			getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int widthContentSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int heightContentSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		this.horizontalGap = 0;
		this.verticalGap = 0;
		this.barWidth = 0;
		this.barHeight = 0;

		// column horizontal gap
		float xParts = columnCount - 0.16363636f;
		// Example: content width 60 with 2 columns gives parts of about 32.67, a gap of about 5.35
		// and bars of about 27.33. Two bars plus one gap then fill exactly 60.
		float xPartDistance = widthContentSize * 1f / xParts;
		float horizontalGap = xPartDistance * 0.16363636f;
		if (horizontalGap < 1f) {
			return;
		}

		// row vertical gap
		float yParts = rowCount - 0.27272728f;
		float yPartDistance = heightContentSize * 1f / yParts;
		float verticalGap = yPartDistance * 0.27272728f;
		if (verticalGap < 1f) {
			return;
		}

		// bar size
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
		this.barWidth = xPartDistance - horizontalGap;
		this.barHeight = yPartDistance - verticalGap;

		// bar stroke
		this.strokeWidth = this.barWidth * 0.083333336f;
	}
}
