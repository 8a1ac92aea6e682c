/*
 * Event saying whether the visualizer is switched on or off, built only through the of factory.
 */
package event;

public class VisualizerEvent {

    private final boolean enabled;

    private VisualizerEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public static VisualizerEvent of(boolean enabled) {
        return new VisualizerEvent(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
