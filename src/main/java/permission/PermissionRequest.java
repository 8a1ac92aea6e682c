package permission;

import tool.audio.bassbooster.equalizer.R;

import util.AppComponent;

/**
 * A special permission by its type (32 = posting notifications) and the status last checked
 * for it: 0 granted, 1 not granted.
 */
public class PermissionRequest {
    private final int type;
    int status = 1;

    private PermissionRequest(int type) {
        this.type = type;
    }

    public static PermissionRequest create(int type) {
        return new PermissionRequest(type);
    }

    public int getStatus() {
        return status;
    }

    /**
     * The name shown to the user in the permission dialog.
     */
    public String getName() {
        return AppComponent.getInstance().getContext().getString(R.string.permission_name_notification);
    }
}
