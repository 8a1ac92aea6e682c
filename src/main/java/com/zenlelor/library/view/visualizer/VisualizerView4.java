/*
 * Draws two columns of slanted parallelogram cells, with the second column shifted down so the
 * slant carries across the gap. Each cell is filled through the gradient, filled again with
 * getShader() when the visualizer is enabled or playing, and then outlined in color. The column
 * count is fixed at 2, and only the row count and colour come from attributes. onSizeChanged
 * derives one shared gap, the bar width, the bar height and the stroke width.
 */
package com.zenlelor.library.view.visualizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import res.StyleAttrs;

/**
 * 频谱显示控件
 */
public class VisualizerView4 extends VisualizerViewBase {

	protected int color = Color.BLACK;
	private int rowCount = 16;
	/**
	 * gap is used both between the two columns and between rows.
	 */
	private float gap, barWidth, barHeight;
	private float strokeWidth;

	private final Path cellPath = new Path();

	public VisualizerView4(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VisualizerView4(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.VisualizerView);

			color = a.getColor(3, color);
			rowCount = a.getInt(5, rowCount);
			a.recycle();
		}

		baseColor = 0xFFA0A7AE;
		gradientColors = new int[]{0xFF4CDDFF, 0xFFFFFC00, 0xFFFFBC00, 0xFFFF4E0D};
	}

	/**
	 * The right edge of each cell starts hGap lower than its left edge, which gives the top and
	 * bottom edges their 60° slant. The second column starts hStartOffset lower, so its cells line
	 * up along the same slant.
	 */
	private void drawCells(Canvas canvas, boolean fill) {
		if (fill) {
			paint.setStrokeWidth(1f);
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
		}

		// 60 degrees in radians, at float precision
		float hGap = (float) (barWidth / Math.tan(1.0471975803375244));
		float hStartOffset = (float) ((barWidth + gap) / Math.tan(1.0471975803375244));

		float outer = strokeWidth / 2;
		// outer is half the stroke width. xGap and yGap are vertical corner offsets built from it
		// and the slant angle, applied to the corners after the vertical sides are pulled in by
		// outer.
		float xGap = (float) (outer / Math.tan(1.0471975803375244) + outer / Math.sin(1.0471975803375244));
		float yGap = (float) ((outer / Math.cos(1.0471975803375244) - outer) / Math.tan(1.0471975803375244));

		for (int col = 0; col < 2; col++) {
			float xOffset = col * (barWidth + gap);

			for (int row = 0; row < rowCount; row++) {
				float yOffset = row * (barHeight + gap) + col * hStartOffset;

				cellPath.reset();
				// The corners are visited top-left, bottom-left, bottom-right, then top-right.
				cellPath.moveTo(xOffset + outer, yOffset + xGap);
				cellPath.lineTo(xOffset + outer, yOffset + barHeight - yGap);
				cellPath.lineTo(xOffset + barWidth - outer, yOffset + barHeight + hGap - xGap);
				cellPath.lineTo(xOffset + barWidth - outer, yOffset + hGap + yGap);
				cellPath.close();
				canvas.drawPath(cellPath, paint);
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (barWidth <= 0 || barHeight <= 0) {
			return;
		}

		// A row count of zero or below would make barHeight non-finite through the division in
		// onSizeChanged, so drawing stops here.
		if (rowCount <= 0) {
			return;
		}

		canvas.translate(getPaddingLeft(), getPaddingTop());

		// bars
		paint.setShader(gradient);
		drawCells(canvas, true);

		// visualizer
		if (visualizerEnabled || playing) {
			paint.setShader(getShader());
			drawCells(canvas, true);
		}

		// frames
		paint.setShader(null);
		paint.setColor(color);
		drawCells(canvas, false);

		canvas.translate(-getPaddingLeft(), -getPaddingTop());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getPaddingLeft() + getPaddingRight()
				+ (int) ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) * 0.116105f),
			getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int widthContentSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int heightContentSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		gap = 0;
		barWidth = 0;
		barHeight = 0;

		// column horizontal gap
		float xParts = 1.8f;
		// Two bars and one gap span the width, with the gap set to 0.2 of a part. Example: width
		// 36 gives parts of 20, a gap of 4 and bars of 16, and 16 + 4 + 16 = 36.
		float xPartDistance = widthContentSize * 1f / xParts;
		float gap = xPartDistance * 0.2f;
		if (gap < 1f) {
			return;
		}

		// row vertical gap
		double heightLeft = heightContentSize - (rowCount - 1) * gap;
		double hStartOffset = widthContentSize / Math.tan(1.0471975803375244);
		double yParts = heightLeft - hStartOffset;
		double averageHeight = yParts * 1 / rowCount;

		// bar size
		this.gap = gap;
		this.barWidth = xPartDistance - gap;
		this.barHeight = (float) averageHeight;

		// bar stroke
		this.strokeWidth = this.barWidth * 0.1f;
	}
}
