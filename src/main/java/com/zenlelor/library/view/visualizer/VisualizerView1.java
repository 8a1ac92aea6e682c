/*
 * Draws a level meter as a grid of pill-shaped cells. Every cell is first painted in the base
 * colour. When the visualizer is enabled or playing, the cells from the bottom up to level times
 * rowCount are filled through the gradient shader, with the topmost lit cell only partly filled.
 * onMeasure fixes the width from the content height and onSizeChanged derives the gap and bar
 * sizes that onDraw uses. Until both gaps reach 1px, the sizes stay zero and nothing is drawn.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import res.StyleAttrs;

/**
 * 频谱显示控件
 */
public class VisualizerView1 extends VisualizerViewBase {

	/**
	 * Cells per column, read from attribute index 5. The column count comes from index 0.
	 */
	private int rowCount = 10;
	private int columnCount = 5;
	private float horizontalGap;
	private float verticalGap;
	private float barWidth;
	private float barHeight;

	private final Path barPath = new Path();
	private final RectF barRect = new RectF();

	public VisualizerView1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VisualizerView1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.VisualizerView);

			rowCount = a.getInt(5, rowCount);
			columnCount = a.getInt(0, columnCount);

			a.recycle();
		}

		baseColor = 0xFF212226;
		gradientColors = new int[]{0xFF30C7FF, 0xFF2DFFAD, 0xFFF2FF21, 0xFFE89719, 0xFFFF2727};
	}

	/**
	 * Builds the outline of one cell, filled from its bottom up to the fraction level of
	 * barHeight. Index 0 is the top row and index rowCount - 1 sits flush with the bottom of the
	 * content area. A full cell is capped at both ends by semicircles of radius barWidth / 2.
	 */
	private void drawBar(Canvas canvas, int index, float level) {
		int heightContentSize = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = barWidth / 2;                         // half of the bar width
		float top = heightContentSize - (rowCount - index - 1) * (barHeight + verticalGap) - barHeight;   // vertical start top
		float bottom = top + barHeight;              // vertical end bottom
		float distance = barHeight * level;

		barPath.reset();

		// The fill reaches into the top cap. The path draws the bottom semicircle, runs up the
		// left side, then adds two mirrored arcs whose sweep is the asin of how far into the cap
		// the fill reaches, cut to whole degrees. Example: at level 1 the overshoot equals the
		// radius, asin(1) gives 90, and the two 90° arcs close the full top semicircle.
		if (distance > barHeight - radius) {
			// draw rectangle
			barRect.set(0, bottom - barWidth, barWidth, bottom);
			barPath.arcTo(barRect, 0, 180);
			barPath.lineTo(0, top + radius);
			barRect.set(0, top, barWidth, top + barWidth);

			// draw circle arc
			distance += radius;
			distance -= barHeight;
			double angle = Math.asin(Math.max(0, Math.min(1, distance * 1.0 / radius)));
			angle = angle * 180 / Math.PI;
			angle = (int) angle;
			barPath.arcTo(barRect, 180, (float) angle);
			barPath.arcTo(barRect, (float) (360 - angle), (float) angle);

		} else if (distance >= radius) {
			// draw rectangle
			barRect.set(0, bottom - barWidth, barWidth, bottom);
			// The fill ends between the two caps, so the path is the bottom semicircle plus a
			// rectangle with a flat top at bottom - distance.
			barPath.arcTo(barRect, 0, 180);
			barPath.lineTo(0, bottom - distance);
			barPath.lineTo(barWidth, bottom - distance);

		} else {
			// draw circle arc
			barRect.set(0, bottom - barWidth, barWidth, bottom);
			// At distance 0, asin(1) = 90 gives a zero sweep, so nothing is drawn. At distance ==
			// radius the sweep is the full 180.
			double angle = Math.asin(Math.max(0, Math.min(1, 1 - distance * 1.0 / radius)));
			angle = angle * 180 / Math.PI;
			angle = (int) angle;
			// The arc is centred on 90°, the lowest point of the circle, so it outlines a circular
			// segment of height distance. Example: distance = radius / 2 gives asin(0.5) = 30, an
			// arc from 30° sweeping 120°.
			barPath.arcTo(barRect, (float) angle, (float) (90 - angle) * 2);
		}

		barPath.close();
		canvas.drawPath(barPath, paint);
	}

	/**
	 * Draws rows start to end counted from the bottom, in every column, shifting the canvas for
	 * each column and shifting it back. Example: rowCount 10 with start 0 and end 2 draws indices
	 * 9, 8 and 7. An end below start, such as -1 when no full cell is lit, draws nothing.
	 */
	private void drawBars(Canvas canvas, int start, int end, float level) {
		for (int col = 0; col < columnCount; col++) {
			float xOffset = col * (barWidth + horizontalGap);
			canvas.translate(xOffset, 0);

			for (int row = rowCount - 1 - start; row >= rowCount - 1 - end; row--) {
				drawBar(canvas, row, level);
			}

			canvas.translate(-xOffset, 0);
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

		// The canvas is moved so the drawing origin is the content corner. This must be undone at
		// the end, because the canvas is shared with later drawing.
		canvas.translate(getPaddingLeft(), getPaddingTop());

		// base
		paint.setColor(baseColor);
		paint.setShader(null);
		// The base layer uses a plain colour. The shader is cleared just above it, because a set
		// shader would override the colour.
		drawBars(canvas, 0, rowCount - 1, 1f);

		// visualizer
		if (visualizerEnabled || playing) {
			paint.setShader(gradient);

			float level = Math.max(0, Math.min(1, this.level));
			// Example: level 0.37 with 10 rows gives 3 full cells, then a remainder of 0.7 drawn
			// as a partial fourth cell.
			int barLength = (int) (level * rowCount);
			drawBars(canvas, 0, barLength - 1, 1f);
			float remainBarLength = level * rowCount - barLength;
			if (remainBarLength > 0) {
				drawBars(canvas, barLength, barLength, remainBarLength);
			}
		}

		canvas.translate(-getPaddingLeft(), -getPaddingTop());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width is taken from the content height alone and the width spec is ignored. Padding
		// is added back on both axes.
		setMeasuredDimension(getPaddingLeft() + getPaddingRight()
				+ (int) ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) * 0.155199f),
			getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int widthContentSize = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int heightContentSize = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		// Everything is zeroed before the early returns, so an undersized view leaves barWidth at
		// 0 and onDraw skips drawing.
		horizontalGap = 0;
		verticalGap = 0;
		barWidth = 0;
		barHeight = 0;

		// column horizontal gap
		float xParts = columnCount - 0.3846154f;
		float xPartDistance = widthContentSize * 1f / xParts;
		float horizontalGap = xPartDistance * 0.3846154f;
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
		this.horizontalGap = horizontalGap;
		this.verticalGap = verticalGap;
		// Example: content width 50 with 5 columns gives parts of about 10.833, a gap of about
		// 4.167 and bars of about 6.667. Five bars plus four gaps then fill exactly 50.
		barWidth = xPartDistance - horizontalGap;
		barHeight = yPartDistance - verticalGap;
	}
}
