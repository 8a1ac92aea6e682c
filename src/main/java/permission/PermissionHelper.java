package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Checks the notification permission and sends the user to the system screen that grants it.
 */
public class PermissionHelper {
    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    public PermissionRequest check(Context context, int type) {
        PermissionRequest request = PermissionRequest.create(type);
        request.status = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 0 : 1;
        return request;
    }

    /**
     * Opens the app's notification settings; the caller re-checks the status on its next resume.
     */
    public void requestPermission(Activity activity, PermissionRequest request) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
