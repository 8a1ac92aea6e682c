package app.debug;

import util.DebugConfig;

/**
 * Whether diagnostic logs are written: only in a debug run.
 */
public class LogConfig {

    public static boolean isEnabled() {
        return DebugConfig.enabled;
    }
}
