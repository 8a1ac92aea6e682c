/*
 * Checks and requests the permission to draw over other apps across Android versions and several
 * vendor builds. Both check methods write one static granted flag, which isOverlayAllowed trusts
 * once it is true until resetGranted clears it. requestOverlayPermission picks a settings screen
 * by SDK level, and below M by vendor markers read through getprop. Every launch goes through
 * startSettingsActivity, which reports false instead of throwing. showPermissionDialog wires the
 * request to a dialog and records permissionConfirmed when a settings screen opens.
 */
package app.tools;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import dialog.CommonDialog;
import dialog.DialogManager;
import com.zenlelor.library.model.notification.SdkVersionChecker;
import util.DeviceUtils;
import utils.IoUtils;
import util.ScreenUtils;
import util.ToastUtils;

import tool.audio.bassbooster.equalizer.R;

public class OverlayPermission {
    /**
     * Holds the last check result. If a check throws, the flag keeps its previous value.
     */
    private static boolean granted;

    /**
     * Set only when a settings screen was opened from the dialog. It does not mean the permission
     * was granted.
     */
    private static boolean permissionConfirmed;

    public static boolean checkOverlayAllowed(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        // This range includes M itself, so on M the result comes from AppOpsManager rather than
        // Settings.
        if (sdk >= Build.VERSION_CODES.KITKAT && sdk <= Build.VERSION_CODES.M) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                        android.os.Process.myUid(), context.getPackageName());
                granted = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Below KitKat the permission counts as granted. Above M, Settings.canDrawOverlays
            // decides.
            granted = sdk < Build.VERSION_CODES.KITKAT || sdk >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context);
        }
        return granted;
    }

    private static double getEmuiVersion() {
        try {
            String version = getSystemProperty("ro.build.version.emui");
            // The version is the text after the first '_', or the whole string if there is none.
            // If the property is missing, readLine returns null, the resulting exception is
            // caught, and 4.0 is returned.
            return Double.parseDouble(version.substring(version.indexOf("_") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            return 4.0;
        }
    }

    private static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                // The first character is dropped before parsing, so "V8" gives 8. A missing or
                // unparsable value returns -1.
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    private static String getSystemProperty(String name) {
        BufferedReader reader = null;
        try {
            // Only the first output line is read. If there is no output, the method returns null,
            // and an IOException also gives null. The reader is closed in every path.
            Process process = Runtime.getRuntime().exec("getprop " + name);

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    private static boolean openColorOsPermission(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return startSettingsActivity(context, intent);
    }

    private static boolean openHuaweiPermission(Context context, Intent intent) {
        try {
            // EMUI 3.1 or later on a phone opens AddViewMonitorActivity, while older EMUI or any
            // tablet opens the notification screen. For example, EMUI 4.0 on a tablet picks the
            // notification screen.
            String className = !(getEmuiVersion() < 3.1) && !ScreenUtils.isTablet(context)
                    ? "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"
                    : "com.huawei.notificationmanager.ui.NotificationManagmentActivity";
            intent.setComponent(new ComponentName("com.huawei.systemmanager", className));
            startSettingsActivity(context, intent);
            return true;
        } catch (SecurityException e) {
            // On a SecurityException the method falls back to the permission manager's main screen
            // and still returns true.
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            startSettingsActivity(context, intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean openMeizuPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        return startSettingsActivity(context, intent);
    }

    private static boolean openMiuiPermission(Context context, Intent intent) {
        int miuiVersion = getMiuiVersion();
        String className;
        // MIUI 6 and 7 share AppPermissionsEditorActivity and MIUI 8 uses
        // PermissionsEditorActivity. Any other version, including -1 when the version is
        // unreadable, returns false without launching anything.
        if (miuiVersion != 6 && !(miuiVersion == 7)) {
            if (miuiVersion != 8) {
                return false;
            }
            className = "com.miui.permcenter.permissions.PermissionsEditorActivity";
        } else {
            className = "com.miui.permcenter.permissions.AppPermissionsEditorActivity";
        }
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", className);
        intent.putExtra("extra_pkgname", context.getPackageName());
        try {
            startSettingsActivity(context, intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        return startSettingsActivity(context, intent);
    }

    private static boolean openVivoPermission(Context context) {
        Intent intent = new Intent();
        String model = Build.MODEL;
        // Y85 models other than Y85A, and the vivo Y53L, open the tabbed screen with tab "1".
        // Every other vivo model opens the detail screen.
        if ((model.contains("Y85") && !model.contains("Y85A")) || model.contains("vivo Y53L")) {
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("tabId", "1");
        } else {
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", context.getPackageName());
        }
        return startSettingsActivity(context, intent);
    }

    public static boolean requestOverlayPermission(Context context) {
        // Checks run in a fixed order and the first match wins. A vivo device on M or later goes
        // first; any other M-or-later device gets the standard per-package screen. Below M the
        // order is MIUI, Huawei, QiKU, Flyme, then OPPO, and no match returns false. For example,
        // a Huawei on API 22 opens the Huawei screen, while a Huawei on API 26 opens the standard
        // screen.
        if (DeviceUtils.isVivo() && SdkVersionChecker.isAtLeast(Build.VERSION_CODES.M)) {
            return openVivoPermission(context);
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            return startSettingsActivity(context, intent);
        } else if (isMiui()) {
            return openMiuiPermission(context, intent);
        } else {
            if (isHuawei()) {
                return openHuaweiPermission(context, intent);
            }
            if (isQikuDevice()) {
                return openOverlaySettings(context);
            }
            if (isFlyme()) {
                return openMeizuPermission(context);
            }
            if (isOppo()) {
                return openColorOsPermission(context);
            }
            return false;
        }
    }

    private static boolean isQikuDevice() {
        return Build.MANUFACTURER.contains("QiKU");
    }

    public static boolean isOverlayAllowed(Context context) {
        // A cached true skips the query, so a later revocation is not seen until resetGranted
        // runs.
        if (granted) {
            return true;
        }
        int sdk = Build.VERSION.SDK_INT;
        // Unlike checkOverlayAllowed, this range stops before M. The hidden checkOp is reached by
        // reflection, using the calling uid.
        if (sdk >= Build.VERSION_CODES.KITKAT && sdk < Build.VERSION_CODES.M) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class<AppOpsManager> appOpsClass = AppOpsManager.class;
                Method method = appOpsClass.getDeclaredMethod("checkOp", new Class[]{int.class, int.class, String.class});
                // 24 is AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                Object result = method.invoke(appOpsManager, new Object[]{Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()});
                // Only mode 0 (allowed) counts as granted, as in checkOverlayAllowed.
                granted = ((Integer) result).intValue() == 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // From M upward, Settings.canDrawOverlays decides; below KitKat the permission counts
            // as granted.
            granted = sdk < Build.VERSION_CODES.KITKAT || Settings.canDrawOverlays(context);
        }
        return granted;
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    private static boolean isFlyme() {
        String displayId = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(displayId)) {
            return false;
        }
        // Lower-casing the id lets "Flyme" match as well as "flyme".
        return (displayId.contains("flyme") || displayId.toLowerCase().contains("flyme")) ? true : false;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isOppo() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    public static boolean isPermissionConfirmed() {
        return permissionConfirmed;
    }

    public static void resetGranted() {
        granted = false;
    }

    public static void setPermissionConfirmed(boolean confirmed) {
        permissionConfirmed = confirmed;
    }

    public static void showPermissionDialog(final Activity activity, DialogInterface.OnClickListener onClickListener,
                                            DialogInterface.OnDismissListener onDismissListener) {
        CommonDialog.Params builder = UiHelper.buildDialogStyle(activity);
        builder.title = activity.getString(R.string.float_window_permission_title);
        builder.message = activity.getString(R.string.float_window_permission_tip);
        builder.positiveText = activity.getString(R.string.open_permission);
        // On success the dialog is dismissed through DialogManager and the confirmation is
        // recorded. On failure a toast is shown and the dialog stays open.
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (OverlayPermission.requestOverlayPermission(activity)) {
                    OverlayPermission.setPermissionConfirmed(true);
                    DialogManager.dismiss();
                    return;
                }
                ToastUtils.show(activity, R.string.open_permission_failed);
            }
        };
        builder.negativeText = activity.getString(R.string.cancel);

        // Null arguments leave the builder's own negative and dismiss handlers in place.
        if (onClickListener != null) {
            builder.negativeListener = onClickListener;
        }
        if (onDismissListener != null) {
            builder.dismissListener = onDismissListener;
        }

        builder.cancelable = true;
        builder.cancelOnTouchOutside = true;
        CommonDialog.show(activity, builder);
    }

    private static boolean startSettingsActivity(Context context, Intent intent) {
        try {
            // NEW_TASK lets a non-activity context start the screen. Any failure, such as a
            // missing activity, is caught and reported as false.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
