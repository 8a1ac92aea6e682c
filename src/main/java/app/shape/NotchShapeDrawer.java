/*
 * Draws a rounded outline with a notch cut into one side for a NotchConfig. updateDimensions turns
 * the config into a body length, a depth, two curve sizes and the width of the notch's flat
 * bottom. buildOuterPath builds a polygon whose edge dips along two cubic curves joined by that
 * flat part, intersects it with the rounded outline and samples the result. It does not call the
 * base buildOuterPath, so only the clipped outline gets points, and drawing comes from the base
 * class.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Arrays;

import util.DensityUtils;
import model.NotchConfig;
import math.MathUtils;

public class NotchShapeDrawer extends BaseShapeDrawer<NotchConfig> {
    private float bodyLength;
    private float curveOffset;
    private float curveX;
    private float notchSize;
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
        // Clip the outline with a shape that has a notch with a flat middle part on the gravity side
        Path path = new Path();
        // The depth loses half the stroke because the tab starts at the inset edge, so its far
        // side ends tabDepth from the view edge: a stroke of 10 and a depth of 60 span 5 to 60.
        RectF tabRect = (this.gravity == 0 || this.gravity == 2) ? new RectF(0.0f, 0.0f, this.bodyLength, this.tabDepth - (this.strokeWidth / 2.0f)) : new RectF(0.0f, 0.0f, this.tabDepth - (this.strokeWidth / 2.0f), this.bodyLength);
        float tabLeft = rectF.left;
        // By default the tab sits on the left, centered vertically; gravity 0 and 2 center it on
        // the top, and gravity 3 moves it to the right.
        float tabTop = rectF.top + ((rectF.height() - tabRect.height()) / 2.0f);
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
                // The straight lead-in is skipped when the tab starts at the outline's corner,
                // which avoids a zero-length segment.
                if (tabRect.left > rectF.left) {
                    path.lineTo(tabRect.left, tabRect.top);
                }
                // This centers the flat part in the tab: in a 400-wide tab, a notch of 100 starts
                // 150 in.
                float notchStart = tabRect.left + ((tabRect.width() - this.notchSize) / 2.0f);
                float notchEnd = notchStart + this.notchSize;
                // The control points lie on the tab's top and bottom lines, so the curve leaves
                // and reaches both edges horizontally.
                path.cubicTo(tabRect.left + this.curveX, tabRect.top, notchStart - this.curveOffset, tabRect.bottom, notchStart, tabRect.bottom);
                // A zero-width notch lets the two curves meet at a single point.
                if (this.notchSize > 0.0f) {
                    path.lineTo(notchEnd, tabRect.bottom);
                }
                path.cubicTo(notchEnd + this.curveOffset, tabRect.bottom, tabRect.right - this.curveX, tabRect.top, tabRect.right, tabRect.top);
                if (rectF.right > tabRect.right) {
                    path.lineTo(rectF.right, rectF.top);
                }
                path.lineTo(rectF.right, rectF.bottom);
                path.lineTo(rectF.left, rectF.bottom);
                break;
            }
            case 3: {
                path.moveTo(rectF.right, rectF.top);
                if (tabRect.top > rectF.top) {
                    path.lineTo(tabRect.right, tabRect.top);
                }
                float notchStart = tabRect.top + ((tabRect.height() - this.notchSize) / 2.0f);
                float notchEnd = notchStart + this.notchSize;
                path.cubicTo(tabRect.right, tabRect.top + this.curveX, tabRect.left, notchStart - this.curveOffset, tabRect.left, notchStart);
                if (this.notchSize > 0.0f) {
                    path.lineTo(tabRect.left, notchEnd);
                }
                path.cubicTo(tabRect.left, notchEnd + this.curveOffset, tabRect.right, tabRect.bottom - this.curveX, tabRect.right, tabRect.bottom);
                if (rectF.bottom > tabRect.bottom) {
                    path.lineTo(rectF.right, rectF.bottom);
                }
                path.lineTo(rectF.left, rectF.bottom);
                path.lineTo(rectF.left, rectF.top);
                break;
            }
            default: {
                path.moveTo(rectF.left, rectF.top);
                if (tabRect.top > rectF.top) {
                    path.lineTo(tabRect.left, tabRect.top);
                }
                float notchStart = tabRect.top + ((tabRect.height() - this.notchSize) / 2.0f);
                float notchEnd = notchStart + this.notchSize;
                path.cubicTo(tabRect.left, tabRect.top + this.curveX, tabRect.right, notchStart - this.curveOffset, tabRect.right, notchStart);
                if (this.notchSize > 0.0f) {
                    path.lineTo(tabRect.right, notchEnd);
                }
                path.cubicTo(tabRect.right, notchEnd + this.curveOffset, tabRect.left, tabRect.bottom - this.curveX, tabRect.left, tabRect.bottom);
                if (rectF.bottom > tabRect.bottom) {
                    path.lineTo(rectF.left, rectF.bottom);
                }
                path.lineTo(rectF.right, rectF.bottom);
                path.lineTo(rectF.right, rectF.top);
                break;
            }
        }
        path.close();
        // Path.op treats both paths as filled regions, so the intersection keeps the outline only
        // inside the polygon and its edge follows the curves into the notch.
        this.outerPath.op(path, Path.Op.INTERSECT);
        samplePath(this.outerPath, this.points, this.strokeWidth);
    }

    @Override
    protected void updateDimensions(Context context) {
        super.updateDimensions(context);
        // Two 60dp margins come off the shorter side before the 0.8 factor. If 60dp is 150 pixels
        // on a 1000-pixel side, the body is at most 560 and the depth at most 280.
        float shortSide = Math.min(this.width, this.height) - (DensityUtils.dpToPx(context, 60.0f) * 2);
        float maxBodyLength = shortSide * 0.8f;
        this.bodyLength = MathUtils.lerp(Math.min(12.0f, maxBodyLength), maxBodyLength, this.shape.getTopWidth());
        float maxDepth = maxBodyLength / 2.0f;
        this.tabDepth = MathUtils.lerp(Math.min(12.0f, maxDepth), maxDepth, this.shape.getHeight());
        float maxCurve = this.bodyLength / 4.0f;
        float minCurve = Math.min(12.0f, maxCurve);
        this.curveX = MathUtils.lerp(minCurve, maxCurve, this.shape.getTopRadius());
        this.curveOffset = MathUtils.lerp(minCurve, maxCurve, this.shape.getBottomRadius());
        float straightLength = this.bodyLength - (2.0f * this.curveX);
        // The notch gets what the curves leave: a 400 body with curveX 100 and curveOffset 50
        // leaves 200 straight and at most 100 for the notch.
        float maxNotchSize = straightLength - (2.0f * this.curveOffset);
        this.notchSize = MathUtils.lerp(Math.min(12.0f, maxNotchSize), maxNotchSize, this.shape.getBottomWidth());
    }
}
