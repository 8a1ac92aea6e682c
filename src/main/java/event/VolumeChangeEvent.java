/*
 * Event built only through of, which hands its three values unchanged to the private constructor;
 * no range checks are made on volume or boost.
 */
package event;

/**
 * Volume and boost as ratios, with the source that changed them.
 */
public class VolumeChangeEvent {

    private final float volume;
    private final float boost;
    /**
     * Which source made the change, as an int code passed through untouched.
     */
    private final int source;

    private VolumeChangeEvent(float volume, float boost, int source) {
        this.volume = volume;
        this.boost = boost;
        this.source = source;
    }

    public static VolumeChangeEvent of(float volume, float boost, int source) {
        return new VolumeChangeEvent(volume, boost, source);
    }

    public float getVolume() {
        return volume;
    }

    public float getBoost() {
        return boost;
    }

    public int getSource() {
        return source;
    }
}
