package model;

import config.LightingConfig;

/**
 * Flat-floored notch (type 3): width at the edge and at the floor, depth, and the rounding at the
 * top and bottom corners.
 */
public class NotchConfig extends LightingConfig {

    public NotchConfig() {
        super(3, 0.5f, 0.5f, 0.3f, 0.4f, 0.3f, 0.3f, 0.5f, 0.5f);
    }

    public float getTopWidth() {
        return values[3];
    }

    public void setTopWidth(float width) {
        values[3] = width;
    }

    public float getBottomWidth() {
        return values[4];
    }

    public void setBottomWidth(float width) {
        values[4] = width;
    }

    public float getHeight() {
        return values[5];
    }

    public void setHeight(float height) {
        values[5] = height;
    }

    public float getTopRadius() {
        return values[6];
    }

    public void setTopRadius(float radius) {
        values[6] = radius;
    }

    public float getBottomRadius() {
        return values[7];
    }

    public void setBottomRadius(float radius) {
        values[7] = radius;
    }
}
