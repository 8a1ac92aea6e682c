/*
 * Wraps a float array; getLevels returns the same array the constructor received.
 */
package event;

/**
 * Visualizer levels, each in [0, 1].
 */
public class LevelEvent {

    private final float[] levels;

    public LevelEvent(float[] levels) {
        this.levels = levels;
    }

    public float[] getLevels() {
        return levels;
    }
}
