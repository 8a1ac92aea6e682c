package app.event;

/**
 * Posted when the band format (and so the band count) changes.
 */
public class EqualizerTypeEvent {

    private final int type;

    public EqualizerTypeEvent(int type) {
        this.type = type;
    }
}
