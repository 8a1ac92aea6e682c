/*
 * Checks the device maker by a case-insensitive match against Build.MANUFACTURER.
 */
package util;

import android.os.Build;

public class DeviceUtils {

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
