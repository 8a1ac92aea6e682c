package update;

import android.content.Context;

/**
 * Stand-in for the update server. Its answer, the latest version code, comes from a setting on
 * this machine: the system property "update.latestVersion" (or the environment variable
 * UPDATE_LATEST_VERSION). Unset, it answers 0, so the installed version is the latest.
 */
public class UpdateServer {

    public static int getLatestVersionCode(Context context) {
        String value = System.getProperty("update.latestVersion", System.getenv("UPDATE_LATEST_VERSION"));
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
