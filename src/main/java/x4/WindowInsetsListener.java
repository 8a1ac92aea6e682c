package x4;

import android.view.WindowInsets;

/**
 * Receives a copy of the window insets a translucent-bar layout is given.
 */
public interface WindowInsetsListener {
    void onWindowInsetsChanged(WindowInsets insets);
}
