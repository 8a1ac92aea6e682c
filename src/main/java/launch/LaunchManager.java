/*
 * Keeps a persistent count of main-screen starts in the private "launch" preferences file.
 */
package launch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Counts the fresh starts of the main screen (not its re-creations).
 */
public class LaunchManager {
    private static final LaunchManager instance = new LaunchManager();

    public static LaunchManager getInstance() {
        return instance;
    }

    public void init(Activity activity, Bundle savedInstanceState) {
        // A null bundle means a fresh start; re-creations pass saved state and are not counted.
        if (savedInstanceState == null) {
            android.content.SharedPreferences prefs = activity.getSharedPreferences("launch", Context.MODE_PRIVATE);
            // Reads the count, 0 when absent, adds one and saves it asynchronously with apply.
            prefs.edit().putInt("launch_count", prefs.getInt("launch_count", 0) + 1).apply();
        }
    }
}
