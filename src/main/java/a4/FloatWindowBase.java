package a4;

import android.app.Application;

/**
 * The service's hooks into the system-wide lighting window.
 */
public abstract class FloatWindowBase {

    public abstract void onConfigurationChanged(boolean dark);

    public abstract void playing(boolean playing);

    public abstract void resetApplicationIfLanguageChanged(Application application);
}
