/*
 * Draws a rounded outline with a curved tab pressed into one side for a DropConfig.
 * updateDimensions derives the body length, the depth and two curve sizes from the config and the
 * view size. buildOuterPath intersects the rounded outline with a polygon whose edge sinks along
 * two cubic curves that meet at the tab's center, then samples the result. It replaces the base
 * buildOuterPath rather than extending it, and drawing comes from the base class.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Arrays;

import util.DensityUtils;
import model.DropConfig;
import math.MathUtils;

public class TabShapeDrawer extends BaseShapeDrawer<DropConfig> {
    private float bodyLength;
    private float curveX;
    private float curveY;
    private float tabDepth;

    @Override
    protected void buildOuterPath(RectF rectF) {
        this.points.clear();
        this.outerPath.reset();
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, this.topRadius);
        Arrays.fill(radii, 4, 8, this.bottomRadius);
        rectF.inset(this.strokeWidth / 2.0f, this.strokeWidth / 2.0f);
        this.outerPath.addRoundRect(rectF, radii, Path.Direction.CW);
        // Clip the outline with a shape that has a curved tab on the gravity side
        Path path = new Path();
        // Half the stroke comes off the depth because the tab starts at the inset edge, which puts
        // its far side tabDepth from the view edge.
        RectF tabRect = (this.gravity == 0 || this.gravity == 2) ? new RectF(0.0f, 0.0f, this.bodyLength, this.tabDepth - (this.strokeWidth / 2.0f)) : new RectF(0.0f, 0.0f, this.tabDepth - (this.strokeWidth / 2.0f), this.bodyLength);
        float tabLeft = rectF.left;
        float tabTop = rectF.top + ((rectF.height() - tabRect.height()) / 2.0f);
        // Gravity 0 and 2 center the tab on the top edge and gravity 3 moves it to the right side;
        // any other value keeps it on the left, centered vertically.
        switch (this.gravity) {
            case 0:
            case 2:
                tabLeft = rectF.left + ((rectF.width() - tabRect.width()) / 2.0f);
                tabTop = rectF.top;
                break;
            case 3:
                tabLeft = (rectF.left + rectF.right) - tabRect.width();
                break;
        }
        tabRect.offsetTo(tabLeft, tabTop);
        switch (this.gravity) {
            case 0:
            case 2: {
                path.moveTo(rectF.left, rectF.top);
                if (tabRect.left > rectF.left) {
                    path.lineTo(tabRect.left, tabRect.top);
                }
                // Both curves end at the tab's center on its far side, so the dip is deepest
                // there. curveY spreads their control points sideways to flatten the bottom, and
                // curveX keeps each start level with the edge.
                float tabCenterX = tabRect.centerX();
                path.cubicTo(tabRect.left + this.curveX, tabRect.top, tabCenterX - this.curveY, tabRect.bottom, tabCenterX, tabRect.bottom);
                path.cubicTo(tabCenterX + this.curveY, tabRect.bottom, tabRect.right - this.curveX, tabRect.top, tabRect.right, tabRect.top);
                // The corner lines are added only when the tab is narrower than the outline, which
                // avoids zero-length segments.
                if (rectF.right > tabRect.right) {
                    path.lineTo(rectF.right, rectF.top);
                }
                path.lineTo(rectF.right, rectF.bottom);
                path.lineTo(rectF.left, rectF.bottom);
                break;
            }
            case 3: {
                // Gravity 3 runs the same shape down the right side, curving left into the tab.
                path.moveTo(rectF.right, rectF.top);
                if (tabRect.top > rectF.top) {
                    path.lineTo(tabRect.right, tabRect.top);
                }
                float tabCenterY = tabRect.centerY();
                path.cubicTo(tabRect.right, tabRect.top + this.curveX, tabRect.left, tabCenterY - this.curveY, tabRect.left, tabCenterY);
                path.cubicTo(tabRect.left, tabCenterY + this.curveY, tabRect.right, tabRect.bottom - this.curveX, tabRect.right, tabRect.bottom);
                if (rectF.bottom > tabRect.bottom) {
                    path.lineTo(rectF.right, rectF.bottom);
                }
                path.lineTo(rectF.left, rectF.bottom);
                path.lineTo(rectF.left, rectF.top);
                break;
            }
            default: {
                // Other gravities mirror it on the left side, curving right into the tab.
                path.moveTo(rectF.left, rectF.top);
                if (tabRect.top > rectF.top) {
                    path.lineTo(tabRect.left, tabRect.top);
                }
                float tabCenterY = tabRect.centerY();
                path.cubicTo(tabRect.left, tabRect.top + this.curveX, tabRect.right, tabCenterY - this.curveY, tabRect.right, tabCenterY);
                path.cubicTo(tabRect.right, tabCenterY + this.curveY, tabRect.left, tabRect.bottom - this.curveX, tabRect.left, tabRect.bottom);
                if (rectF.bottom > tabRect.bottom) {
                    path.lineTo(rectF.left, rectF.bottom);
                }
                path.lineTo(rectF.right, rectF.bottom);
                path.lineTo(rectF.right, rectF.top);
                break;
            }
        }
        path.close();
        // The intersection keeps the outline only inside the polygon, so its edge follows the
        // curves.
        this.outerPath.op(path, Path.Op.INTERSECT);
        samplePath(this.outerPath, this.points, this.strokeWidth);
    }

    @Override
    protected void updateDimensions(Context context) {
        super.updateDimensions(context);
        // The body may use 80 percent of the shorter side after two 60dp margins, and the depth up
        // to half of that. A 1000-pixel side with 60dp at 150 pixels gives 560 and 280.
        float shortSide = Math.min(this.width, this.height) - (DensityUtils.dpToPx(context, 60.0f) * 2);
        float maxBodyLength = shortSide * 0.8f;
        this.bodyLength = MathUtils.lerp(Math.min(12.0f, maxBodyLength), maxBodyLength, this.shape.getBodyLength());
        float maxDepth = maxBodyLength / 2.0f;
        this.tabDepth = MathUtils.lerp(Math.min(12.0f, maxDepth), maxDepth, this.shape.getTabDepth());
        // Each curve size is capped at a quarter of the body, 100 for a 400 body, with a fixed 12
        // as the lower bound unless the cap is smaller.
        float maxCurve = this.bodyLength / 4.0f;
        float minCurve = Math.min(12.0f, maxCurve);
        this.curveX = MathUtils.lerp(minCurve, maxCurve, this.shape.getCurveX());
        this.curveY = MathUtils.lerp(minCurve, maxCurve, this.shape.getCurveY());
    }
}
