package config;

/**
 * Punch hole (type 2). Mode 0 is a capsule placed at the primary point, mode 1 a circle placed at
 * the secondary point; X runs along the edge, Y across it.
 */
public class HoleConfig extends LightingConfig {

    public HoleConfig() {
        super(2, 0.5f, 0.5f, 0.3f, 1f, 0.3f, 0.3f, 0.3f, 0.5f, 0.03f, 0.5f, 0.03f);
    }

    public int getMode() {
        return (int) values[3];
    }

    public void setMode(int mode) {
        values[3] = mode;
    }

    public float getRadius() {
        return values[4];
    }

    public void setRadius(float radius) {
        values[4] = radius;
    }

    public float getBarLength() {
        return values[5];
    }

    public void setBarLength(float length) {
        values[5] = length;
    }

    public float getBarThickness() {
        return values[6];
    }

    public void setBarThickness(float thickness) {
        values[6] = thickness;
    }

    public float getPrimaryX() {
        return values[7];
    }

    public void setPrimaryX(float x) {
        values[7] = x;
    }

    public float getPrimaryY() {
        return values[8];
    }

    public void setPrimaryY(float y) {
        values[8] = y;
    }

    public float getSecondaryX() {
        return values[9];
    }

    public void setSecondaryX(float x) {
        values[9] = x;
    }

    public float getSecondaryY() {
        return values[10];
    }

    public void setSecondaryY(float y) {
        values[10] = y;
    }
}
