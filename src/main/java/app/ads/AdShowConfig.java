package app.ads;

import android.app.Activity;
import android.view.Window;

/**
 * Option holder whose setters return this for chaining. Defaults are enabled, no finish on close,
 * and no action or window callback.
 */
public class AdShowConfig {
    private Runnable action;
    private WindowCallback windowCallback;
    private boolean finishOnClose;
    private boolean enabled = true;

    public WindowCallback getWindowCallback() {
        return windowCallback;
    }

    public Runnable getAction() {
        return action;
    }

    public boolean isFinishOnClose() {
        return finishOnClose;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdShowConfig setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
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
