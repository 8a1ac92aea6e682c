/*
 * Draws the base rounded outline plus a capsule-shaped bar for a HoleConfig. updateDimensions
 * sizes and places the bar from the config and the view size. buildOuterPath adds the bar and
 * samples it into the same point list as the outline, and drawShape strokes both paths with the
 * shared stroke paint.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Arrays;

import config.HoleConfig;
import math.MathUtils;

public class BarShapeDrawer extends BaseShapeDrawer<HoleConfig> {
    private final Path barPath = new Path();
    private float barLength;
    private float barRadius;
    private float barThickness;
    private float anchorX;
    private float anchorY;

    @Override
    protected void buildOuterPath(RectF rectF) {
        super.buildOuterPath(rectF);
        this.barPath.reset();
        float[] radii = new float[8];
        Arrays.fill(radii, this.barRadius);
        // The bar lies along the edge given by the gravity, centered on the anchor
        RectF barRect = (this.gravity == 0 || this.gravity == 2) ? new RectF(0.0f, 0.0f, this.barLength, this.barThickness) : new RectF(0.0f, 0.0f, this.barThickness, this.barLength);
        if (this.gravity == 0 || this.gravity == 2) {
            // offsetTo moves the top-left corner, so subtracting half of each side centers the bar
            // on the anchor; anchor (500, 40) with length 200 and thickness 20 puts the corner at
            // (400, 30).
            barRect.offsetTo(this.anchorX - (this.barLength / 2.0f), this.anchorY - (this.barThickness / 2.0f));
        } else {
            barRect.offsetTo(this.anchorX - (this.barThickness / 2.0f), this.anchorY - (this.barLength / 2.0f));
        }
        this.barPath.addRoundRect(barRect, radii, Path.Direction.CW);
        // Bar samples are appended after the outline's own, so drawable stamps follow both shapes.
        samplePath(this.barPath, this.points, this.strokeWidth);
    }

    @Override
    protected void updateDimensions(Context context) {
        super.updateDimensions(context);
        // Both sizes are capped by the shorter side: on a 300 by 600 view the thickness is at most
        // 100 and the length at most 200. Each lower bound is clamped so it cannot exceed its cap.
        float maxThickness = Math.min(this.width, this.height) / 3.0f;
        this.barThickness = MathUtils.lerp(Math.min(this.strokeWidth, maxThickness), maxThickness, this.shape.getBarThickness());
        float maxLength = (Math.min(this.width, this.height) * 2) / 3.0f;
        this.barLength = MathUtils.lerp(Math.min(this.barThickness, maxLength), maxLength, this.shape.getBarLength());
        // Gravity 0 and 2 map primaryX across the width and primaryY across the height; other
        // gravities swap the axes and mirror one of them.
        if (this.gravity == 0 || this.gravity == 2) {
            this.anchorX = MathUtils.lerp(this.strokeWidth / 2.0f, this.width - (this.strokeWidth / 2.0f), this.shape.getPrimaryX());
            this.anchorY = MathUtils.lerp(this.strokeWidth / 2.0f, this.height - (this.strokeWidth / 2.0f), this.shape.getPrimaryY());
        } else if (this.gravity == 3) {
            this.anchorY = MathUtils.lerp(this.strokeWidth / 2.0f, this.height - (this.strokeWidth / 2.0f), this.shape.getPrimaryX());
            // Math.abs(v - width) mirrors v against the right side, e.g. 100 on a width of 1000
            // gives 900.
            this.anchorX = Math.abs(MathUtils.lerp(this.strokeWidth / 2.0f, this.width - (this.strokeWidth / 2.0f), this.shape.getPrimaryY()) - this.width);
        } else {
            this.anchorY = Math.abs(MathUtils.lerp(this.strokeWidth / 2.0f, this.height - (this.strokeWidth / 2.0f), this.shape.getPrimaryX()) - this.height);
            this.anchorX = MathUtils.lerp(this.strokeWidth / 2.0f, this.width - (this.strokeWidth / 2.0f), this.shape.getPrimaryY());
        }
        // Half the thickness as every corner radius turns both short ends into semicircles.
        this.barRadius = this.barThickness / 2.0f;
    }

    @Override
    protected void drawShape(Canvas canvas) {
        super.drawShape(canvas);
        canvas.drawPath(this.barPath, this.strokePaint);
    }
}
