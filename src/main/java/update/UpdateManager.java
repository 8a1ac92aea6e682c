package update;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import app.tools.AppPreferences;

import tool.audio.bassbooster.equalizer.R;

import util.ToastUtils;

/**
 * Asks the update server for the latest version and tells the registered screens what it found.
 * The reminder flag is kept in the app's preferences.
 */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();
    private final List<Listener> listeners = new ArrayList<>();
    private UpdateInfo updateInfo;

    public interface Listener {
        void onUpdateInfo(UpdateInfo updateInfo);
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * The listener gets the last known answer at once and every later one, until the owner is
     * destroyed.
     */
    public void addListener(LifecycleOwner owner, Listener listener) {
        listeners.add(listener);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                listeners.remove(listener);
            }
        });
        if (updateInfo != null) {
            listener.onUpdateInfo(updateInfo);
        }
    }

    public boolean isReminderEnabled() {
        return AppPreferences.getInstance().getBoolean("preference_update_reminder", true);
    }

    public void setReminderEnabled(boolean enabled) {
        AppPreferences.getInstance().putBoolean("preference_update_reminder", enabled);
    }

    /**
     * Asks the server off the main thread, then reports the answer on it with a toast.
     */
    public void checkUpdate(Activity activity) {
        Context context = activity.getApplicationContext();
        new Thread(() -> {
            int latest = UpdateServer.getLatestVersionCode(context);
            activity.runOnUiThread(() -> onChecked(context, new UpdateInfo(latest, getVersionCode(context))));
        }).start();
    }

    private void onChecked(Context context, UpdateInfo info) {
        updateInfo = info;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onUpdateInfo(info);
        }
        ToastUtils.show(context, info.isLatest() ? R.string.update_latest : R.string.update_new_version);
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
