package config;

import java.util.Arrays;

/**
 * One edge-lighting shape: its type (0 none, 1 drop, 2 hole, 3 notch) and its settings, each a
 * fraction from 0 to 1. Slots 0-2 are the outline's top radius, bottom radius and stroke width;
 * each subclass adds the slots of its own shape.
 */
public abstract class LightingConfig {
    private final int type;
    protected final float[] values;

    protected LightingConfig(int type, float... defaults) {
        this.type = type;
        this.values = defaults;
    }

    public int getType() {
        return type;
    }

    public float getRadiusTop() {
        return values[0];
    }

    public void setRadiusTop(float radius) {
        values[0] = radius;
    }

    public float getRadiusBottom() {
        return values[1];
    }

    public void setRadiusBottom(float radius) {
        values[1] = radius;
    }

    public float getWidth() {
        return values[2];
    }

    public void setWidth(float width) {
        values[2] = width;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LightingConfig && type == ((LightingConfig) o).type
                && Arrays.equals(values, ((LightingConfig) o).values);
    }

    @Override
    public int hashCode() {
        return 31 * type + Arrays.hashCode(values);
    }
}
