/*
 * Draws only the base rounded outline for a NoneConfig. It replaces updateDimensions with its own
 * stroke and radius rules and keeps the base path building and drawing.
 */
package app.shape;

import android.content.Context;

import util.DensityUtils;
import model.NoneConfig;
import math.MathUtils;

public class RectShapeDrawer extends BaseShapeDrawer<NoneConfig> {
    @Override
    protected void updateDimensions(Context context) {
        float minStroke;
        float maxStroke;
        // As in the base class, a drawable widens the stroke range to 28dp, and fixedSize gives
        // every corner 28dp; otherwise the config radii scale 60dp.
        if (this.drawable != null) {
            minStroke = DensityUtils.dpToPx(context, 1.0f);
            maxStroke = DensityUtils.dpToPx(context, 28.0f);
        } else {
            minStroke = DensityUtils.dpToPx(context, 1.0f);
            maxStroke = DensityUtils.dpToPx(context, 12.0f);
        }
        this.strokeWidth = MathUtils.lerp(minStroke, maxStroke, this.shape.getWidth());
        if (this.fixedSize) {
            this.bottomRadius = DensityUtils.dpToPx(context, 28.0f);
            this.topRadius = DensityUtils.dpToPx(context, 28.0f);
        } else {
            this.topRadius = DensityUtils.dpToPx(context, 60.0f) * this.shape.getRadiusTop();
            this.bottomRadius = DensityUtils.dpToPx(context, 60.0f) * this.shape.getRadiusBottom();
        }
    }
}
