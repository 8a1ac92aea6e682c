/*
 * Callback for code that must react when the device Configuration changes.
 */
package listener;

import android.content.res.Configuration;

public interface OnConfigurationChangeListener {
    void onConfigurationChanged(Configuration newConfig);
}
