/*
 * Carries a bass boost value as a float; instances are made only through create.
 */
package app.event;

public class BassChangedEvent {

    private final float value;

    private BassChangedEvent(float value) {
        this.value = value;
    }

    public static BassChangedEvent create(float value) {
        return new BassChangedEvent(value);
    }

    public float getValue() {
        return value;
    }
}
