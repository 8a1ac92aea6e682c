/*
 * Contract for the shape drawers: callers set the shape, colors, drawable, rotation, gravity and
 * size through setters, then call draw with a canvas.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import config.LightingConfig;

public interface ShapeDrawer<T extends LightingConfig> {
    void setShape(T shape);

    void setColors(int[] colors);

    void setDrawable(Drawable drawable);

    void setRotation(float rotation);

    void draw(Canvas canvas);

    LightingConfig getShape();

    void setShowInner(boolean showInner);

    void setGravity(int gravity);

    void setFixedSize(boolean fixedSize);

    void setSize(int width, int height);
}
