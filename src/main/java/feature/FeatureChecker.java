package feature;

import android.os.Build;

/**
 * Features that depend on the device. 1: the 10-band equalizer (DynamicsProcessing, Android 9+).
 */
public class FeatureChecker {

    public static boolean isSupported(int feature) {
        return feature == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
