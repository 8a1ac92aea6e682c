/*
 * Draws a grid of vertical round-capped lines, one per cell, with 5 columns of 10 rows by default.
 * When the visualizer is enabled or playing, the grid is drawn with the gradient shader and then
 * again with the shader from getShader(). Otherwise it is drawn once in baseColor. Gaps and bar
 * sizes are computed as in the pill-cell meter, and onSizeChanged also sets the stroke width to
 * the bar width.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import res.StyleAttrs;

/**
 * 频谱显示控件
 */
public class VisualizerView1x extends VisualizerViewBase {

	private int rowCount = 10;
	private int columnCount = 5;
	private float horizontalGap;
	private float verticalGap;
	private float barWidth;
	private float barHeight;

	public VisualizerView1x(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VisualizerView1x(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.VisualizerView);

			rowCount = a.getInt(5, rowCount);
			columnCount = a.getInt(0, columnCount);

			a.recycle();
		}

		paint.setStyle(Paint.Style.FILL);
		// Round caps reach half the stroke width past each line end. The line ends are inset by
		// that same amount, so each pill still spans the full barHeight.
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Row 0 is at the top and each line is centred in its column. The endpoints sit barWidth / 2
	 * inside the cell's top and bottom edges.
	 */
	private void drawBarLines(Canvas canvas) {

		for (int col = 0; col < columnCount; col++) {
			float xOffset = col * (barWidth + horizontalGap);

			for (int row = 0; row < rowCount; row++) {
				float yOffset = row * (barHeight + verticalGap);

				canvas.drawLine(
					xOffset + barWidth / 2,
					yOffset + barWidth / 2,
					xOffset + barWidth / 2,
					yOffset + barHeight - barWidth / 2,
					paint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (barWidth <= 0 || barHeight <= 0) {
			return;
		}

		if (rowCount <= 0 || columnCount <= 0) {
			return;
		}

		canvas.translate(getPaddingLeft(), getPaddingTop());

		if (visualizerEnabled || playing) {
			paint.setShader(gradient);
			drawBarLines(canvas);

			// The second pass is painted on top of the gradient pass, so the order of the two
			// calls decides which one shows.
			paint.setShader(getShader());
			drawBarLines(canvas);

		} else {
			// The shader must be cleared for setColor to take effect, because a set shader
			// overrides the paint colour.
			paint.setShader(null);
			paint.setColor(baseColor);
			drawBarLines(canvas);
		}

		canvas.translate(-getPaddingLeft(), -getPaddingTop());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getPaddingLeft() + getPaddingRight()
				+ (int) ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) * 0.155199f),
			getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int widthContentSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int heightContentSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		horizontalGap = 0;
		verticalGap = 0;
		barWidth = 0;
		barHeight = 0;

		// column horizontal gap
		float xParts = columnCount - 0.3846154f;
		float xPartDistance = widthContentSize * 1f / xParts;
		float horizontalGap = xPartDistance * 0.3846154f;
		// Any gap under 1px leaves every size at zero, so nothing is drawn.
		if (horizontalGap < 1f) {
			return;
		}

		// row vertical gap
		float yParts = rowCount - 0.07692308f;
		float yPartDistance = heightContentSize * 1f / yParts;
		float verticalGap = yPartDistance * 0.07692308f;
		if (verticalGap < 1f) {
			return;
		}

		// bar size
		this.barWidth = xPartDistance - horizontalGap;
		this.barHeight = yPartDistance - verticalGap;

		// bar gap
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
		// The stroke width is tied to barWidth, so it must be reset whenever the size changes. A
		// width of 0 here means the early return left the stroke unchanged.
		paint.setStrokeWidth(this.barWidth);
	}
}
