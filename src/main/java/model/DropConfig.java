package model;

import config.LightingConfig;

/**
 * Water-drop notch (type 1): the dip's length along the edge, its depth, and the rounding at its
 * shoulders (curveX) and at its deepest point (curveY).
 */
public class DropConfig extends LightingConfig {

    public DropConfig() {
        super(1, 0.5f, 0.5f, 0.3f, 0.3f, 0.3f, 0.5f, 0.5f);
    }

    public float getBodyLength() {
        return values[3];
    }

    public void setBodyLength(float length) {
        values[3] = length;
    }

    public float getTabDepth() {
        return values[4];
    }

    public void setTabDepth(float depth) {
        values[4] = depth;
    }

    public float getCurveX() {
        return values[5];
    }

    public void setCurveX(float curve) {
        values[5] = curve;
    }

    public float getCurveY() {
        return values[6];
    }

    public void setCurveY(float curve) {
        values[6] = curve;
    }
}
