package settings;

/**
 * Whether the app follows configuration changes (rotation, night mode) with its own handling.
 */
public class ConfigSettings {
    private static final boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
