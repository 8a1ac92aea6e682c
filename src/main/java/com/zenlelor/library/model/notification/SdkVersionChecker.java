/*
 * Compares the device's API level with Android 12 (S) or with any given level; EqualizerService
 * uses this to decide when to post its notification.
 */
package com.zenlelor.library.model.notification;

import android.os.Build;

public class SdkVersionChecker {

    /**
     * 检查当前设备是否为 Android 12 (API 31) 及以上
     */
    public static boolean isAndroid12OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAtLeast(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }
}
