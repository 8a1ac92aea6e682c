package event;

/**
 * Posted when the equalizer is switched on or off; receivers read the state from AppState.
 */
public class EqualizerStateEvent {

    public static EqualizerStateEvent create() {
        return new EqualizerStateEvent();
    }
}
