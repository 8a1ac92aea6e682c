package core;

import com.zenlelor.library.activity.base.MyApplication;

import adcenter.PurchaseManager;

/**
 * App-wide switches: the paid version, notification access, and the audio session of the effects.
 */
public class FeatureFlags {
    public static boolean isPro() {
        return PurchaseManager.getInstance().isPurchased();
    }

    /**
     * Paid users keep the equalizer's on/off state when they step bass or virtualizer.
     */
    public static boolean isFeatureEnabled() {
        return isPro();
    }

    /**
     * Notification access, which lets the app see and control the music player.
     */
    public static void setPermissionGranted(boolean granted) {
        MyApplication.remoteServiceEnabled = granted;
    }

    /**
     * The effects run on the output mix.
     */
    public static int getSessionId() {
        return 0;
    }
}
