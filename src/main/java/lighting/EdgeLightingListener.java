package lighting;

/**
 * A screen with the edge-lighting overlay: told when the lighting's settings, colours or on/off
 * state change.
 */
public interface EdgeLightingListener {
    void onDordaVoSettingsChanged();

    void onDordaVoReset();

    void onDordaVoChanged(boolean enabled);

    void onDordaVoColors(int[] colors);

    /**
     * The saved edge colours changed; the edge-lighting screen reloads its list.
     */
    default void loadEdges() {
    }
}
