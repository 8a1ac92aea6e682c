package com.zenlelor.library.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import res.StyleAttrs;

/**
 * Image view that erases the chosen corners to transparent quarter-ellipses. All corners stay
 * square unless the attributes switch them on.
 */
public class CornerImageView extends AppCompatImageView {

    private int cornerWidth = 10;
    private int cornerHeight = 10;

    private boolean topLeftRounded;
    private boolean bottomLeftRounded;
    private boolean bottomRightRounded;
    private boolean topRightRounded;

    private Paint cornerPaint;
    private Paint bitmapPaint;

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Each corner path is bounded by the two view edges and a quarter arc of an ellipse with radii
     * cornerWidth and cornerHeight. Filled with the DST_OUT paint, it clears only the area outside
     * the arc.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerHeight);
        path.lineTo(0, getHeight());
        path.lineTo(cornerWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - 2 * cornerHeight, 0 + 2 * cornerWidth, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerHeight);
        path.lineTo(0, 0);
        path.lineTo(cornerWidth, 0);
        // The negative sweep runs from the top of the ellipse back to its left side, ending on the
        // moveTo point, so close() adds no extra edge.
        path.arcTo(new RectF(0, 0, 2 * cornerWidth, 2 * cornerHeight), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerHeight);
        path.arcTo(new RectF(getWidth() - 2 * cornerWidth, getHeight() - 2 * cornerHeight, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerWidth, 0);
        path.arcTo(new RectF(getWidth() - 2 * cornerWidth, 0, getWidth(), 0 + 2 * cornerHeight), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.CornerImageView);

            // Attribute values are already pixels. Only the no-attribute branch scales the default
            // 10 by density; for example, 10 * 2.625 truncates to 26 px.
            cornerWidth = a.getDimensionPixelSize(5, cornerWidth);
            cornerHeight = a.getDimensionPixelSize(0, cornerHeight);
            topLeftRounded = a.getBoolean(2, false);
            bottomLeftRounded = a.getBoolean(1, false);
            topRightRounded = a.getBoolean(4, false);
            bottomRightRounded = a.getBoolean(3, false);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            cornerWidth *= density;
            cornerHeight *= density;
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // Only the alpha of this paint matters here: opaque source pixels remove the destination
        // under them.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//setting the mode to DST_OUT is the key to this working.

        bitmapPaint = new Paint();
        // A null xfermode means normal source-over drawing, so the cleared corners show whatever
        // lies behind the view.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clearing must happen on a layer holding only this view's pixels, so it is drawn
        // offscreen first. createBitmap throws when the width or height is 0, as it is before
        // layout.
        try {
            //Create a bitmap to be drawn on screen
            Bitmap imageBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

            //Attach a canvas to the bitmap
            Canvas bitmapCanvas = new Canvas(imageBitmap);

            //Have the imageView draw itself on the bitmap canvas
            super.draw(bitmapCanvas);

            //Draw our mask on to bitmapCanvas. This will get drawn over the image.
            //The trick is here we use DST_OUT as the mode so it erases the corner portions of the image leaving the corners transparent.
            if (topLeftRounded) {
                drawTopLeftCorner(bitmapCanvas);
            }

            if (topRightRounded) {
                drawTopRightCorner(bitmapCanvas);
            }

            if (bottomLeftRounded) {
                drawBottomLeftCorner(bitmapCanvas);
            }

            if (bottomRightRounded) {
                drawBottomRightCorner(bitmapCanvas);
            }

            //Finally, draw the bitmap we just drew on,
            //to the original canvas (i.e. the screen) and let it handle the transparency of the edges for us
            //so we can have a nice smooth rounded edge(since we have anti aliasing on)
            canvas.drawBitmap(imageBitmap, 0, 0, bitmapPaint);

            //Clean Up
            imageBitmap.recycle();
        } catch (Exception e) {
            // Any failure leaves this frame with nothing drawn for the view.
            e.printStackTrace();
        }
    }
}
