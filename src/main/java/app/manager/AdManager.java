package app.manager;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.ijoysoft.adv.request.RequestBuilder;

import adcenter.PurchaseManager;

/**
 * Static ad state read by the showers, the rate page and the ad agents.
 */
public class AdManager {
    private static boolean rateClicked;

    public static boolean isAdFree() {
        return PurchaseManager.getInstance().isPurchased();
    }

    public static boolean isAdEnabled(int type, boolean defaultValue) {
        return PurchaseManager.getInstance().isAdEnabled(type, defaultValue);
    }

    /**
     * The native exit dialog needs native ads (type 4) on and a native ad id to fill it.
     */
    public static boolean isExitNativeEnabled() {
        return isAdEnabled(4, true) && RequestBuilder.getAdIdCount("ADMOB_NATIVE") > 0;
    }

    /**
     * The widget launch ("hideEnterAd") turns the start ad off.
     */
    public static boolean isStartAdDisabled() {
        return PurchaseManager.getInstance().isEnterAdHidden();
    }

    /**
     * The stand-in ad library holds no start ad to prepare, show or release.
     */
    public static void prepareStartAd(Activity activity) {
    }

    public static void setStartAdShowing(boolean showing) {
    }

    public static void onExit() {
    }

    /**
     * There are no server rules here, so no time limit between interstitials.
     */
    public static boolean hasFrequencyLimit() {
        return getAdInterval(2, true) > 0;
    }

    public static long getAdInterval(int type, boolean defaultValue) {
        return 0;
    }

    public static void onShowRequested() {
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static boolean isRateClicked() {
        return rateClicked;
    }

    public static void setRateClicked(boolean clicked) {
        rateClicked = clicked;
    }

    public static void onRateShown() {
    }

    public static void onRateDismissed() {
    }
}
