/*
 * Draws the base rounded outline plus a circle for a HoleConfig. updateDimensions sets the radius
 * and center from the config and the view size. buildOuterPath adds the circle and samples it into
 * the shared point list, and drawShape strokes both paths.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import config.HoleConfig;
import math.MathUtils;

public class CircleShapeDrawer extends BaseShapeDrawer<HoleConfig> {
    private final Path circlePath = new Path();
    private float circleCenterX;
    private float circleCenterY;
    private float radius;

    @Override
    protected void buildOuterPath(RectF rectF) {
        super.buildOuterPath(rectF);
        this.circlePath.reset();
        this.circlePath.addCircle(this.circleCenterX, this.circleCenterY, this.radius, Path.Direction.CW);
        // Circle samples are appended after the outline's, so drawable stamps follow both shapes.
        samplePath(this.circlePath, this.points, this.strokeWidth);
    }

    @Override
    protected void updateDimensions(Context context) {
        super.updateDimensions(context);
        // The radius is capped at a sixth of the shorter side, 100 on a 600 by 1200 view; its
        // lower bound is half the stroke, clamped to that cap.
        float maxRadius = Math.min(this.width, this.height) / 6.0f;
        this.radius = MathUtils.lerp(Math.min(this.strokeWidth / 2.0f, maxRadius), maxRadius, this.shape.getRadius());
        // Gravity 0 and 2 map secondaryX across the width. Gravity 3 takes y from secondaryX and
        // mirrors x against the width, and other values mirror y against the height.
        if (this.gravity == 0 || this.gravity == 2) {
            this.circleCenterX = MathUtils.lerp(this.strokeWidth / 2.0f, this.width - (this.strokeWidth / 2.0f), this.shape.getSecondaryX());
            this.circleCenterY = MathUtils.lerp(this.strokeWidth / 2.0f, this.height - (this.strokeWidth / 2.0f), this.shape.getSecondaryY());
        } else if (this.gravity == 3) {
            this.circleCenterY = Math.abs(MathUtils.lerp(this.strokeWidth / 2.0f, this.height - (this.strokeWidth / 2.0f), this.shape.getSecondaryX()));
            this.circleCenterX = Math.abs(MathUtils.lerp(this.strokeWidth / 2.0f, this.width - (this.strokeWidth / 2.0f), this.shape.getSecondaryY()) - this.width);
        } else {
            this.circleCenterY = Math.abs(MathUtils.lerp(this.strokeWidth / 2.0f, this.height - (this.strokeWidth / 2.0f), this.shape.getSecondaryX()) - this.height);
            this.circleCenterX = MathUtils.lerp(this.strokeWidth / 2.0f, this.width - (this.strokeWidth / 2.0f), this.shape.getSecondaryY());
        }
    }

    @Override
    protected void drawShape(Canvas canvas) {
        super.drawShape(canvas);
        canvas.drawPath(this.circlePath, this.strokePaint);
    }
}
