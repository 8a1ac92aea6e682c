/*
 * Carries a virtualizer strength value as a float; instances are made only through create.
 */
package app.event;

public class VirtualizerEvent {

    private final float value;

    private VirtualizerEvent(float value) {
        this.value = value;
    }

    public static VirtualizerEvent create(float value) {
        return new VirtualizerEvent(value);
    }

    public float getValue() {
        return value;
    }
}
