package lighting;

import app.tools.AppPreferences;

/**
 * Whether edge lighting is switched on, as the system-wide lighting reads it.
 */
public class EdgeLightingState {
    private static final EdgeLightingState INSTANCE = new EdgeLightingState();
    private boolean enabled = AppPreferences.getInstance().isLightingEnabled();

    public static EdgeLightingState getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
