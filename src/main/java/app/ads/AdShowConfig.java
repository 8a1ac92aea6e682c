package app.ads;

import android.app.Activity;
import android.view.Window;

/**
 * Option holder whose setters return this for chaining. Defaults are enabled, light colours,
 * and no action or window callback.
 */
public class AdShowConfig {
    private Runnable action;
    private WindowCallback windowCallback;
    private boolean nightMode;
    private boolean enabled = true;

    public WindowCallback getWindowCallback() {
        return windowCallback;
    }

    public Runnable getAction() {
        return action;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdShowConfig setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }

    public AdShowConfig setAction(Runnable action) {
        this.action = action;
        return this;
    }

    public interface WindowCallback {
        void onWindow(Activity activity, Window window);
    }
}
