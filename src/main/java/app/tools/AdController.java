/*
 * Static entry points that route every ad action in the app through the shared PurchaseManager
 * instance. setupAds configures the gift manager as disabled, registers an ad configuration whose
 * activity filter accepts only BaseActivity subclasses, and preloads three ad units, switching to
 * test mode when debug is on. The show methods pass a named interstitial unit and a configured
 * shower object to PurchaseManager. One static flag records a pending interstitial: the main and
 * exit shows clear it, and showPendingInterstitial consumes it.
 */
package app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlelor.library.activity.base.BaseActivity;

import adcenter.AdConfig;
import adcenter.PurchaseManager;
import adfilter.ActivityFilter;
import app.ads.AdShowConfig;
import app.ads.ExitAdShower;
import app.ads.LimitAdShower;
import app.ads.TimedAdShower;
import app.rewardads.RequestLauncher;
import app.rewardads.RequestOptions;
import app.rewardads.ResultCallback;
import app.theme.ThemeApplier;
import core.AppState;
import gift.GiftConfig;
import gift.GiftManager;
import ui.dialog.RateDialog;
import util.DebugConfig;

public class AdController {
    /**
     * Shared by all callers. Once showPendingInterstitial acts on a true value, it resets the
     * flag, so each set leads to at most one pending-ad request.
     */
    private static boolean interstitialPending = false;

    /**
     * A null intent or a missing extra both count as false. The value is pushed on every call, so
     * a later intent without the extra turns hiding back off.
     */
    public static void applyHideAdExtra(Intent intent) {
        boolean enable = intent != null && intent.getBooleanExtra("hideEnterAd", false);
        PurchaseManager.getInstance().setEnterAdHidden(enable);
    }

    public static void initInterstitial(Activity activity) {
        RequestLauncher.launch(activity, new RequestOptions().setEnabled(true).setCallback(new ResultCallback() {
            @Override
            public void onResult(int result) {
                // Only result codes 0 and 1 are handled. Code 0 preloads the features
                // interstitial, banner and native units, code 1 refreshes the notification, and
                // any other code does nothing.
                if (result == 0) {
                    PurchaseManager.getInstance().preloadAds("ADMOB_INTERSTITIAL_FEATURES", "ADMOB_BANNER", "ADMOB_NATIVE");
                } else if (result == 1) {
                    AppState.getInstance().refreshNotification();
                }
            }
        }));
    }

    public static void initAds(Context context) {
        PurchaseManager.getInstance().prepare(context);
    }

    public static void showAdThen(Activity activity, Runnable action) {
        // Any open rate dialog is closed before the enter ad is requested. The night-mode value is
        // read at call time and carried in the config together with the action.
        RateDialog.dismissCurrent();
        PurchaseManager.getInstance().showEnterAd(activity, new AdShowConfig().setNightMode(ThemeApplier.getInstance().isNightMode()).setAction(action));
    }

    public static void warmUpAds(Context context) {
    }

    public static void setupAds(Context context) {
        // The gift manager is initialised but disabled, at level 1.
        GiftManager.getInstance().init(context, new GiftConfig().setEnabled(false).setLevel(1));
        // The slot and type numbers are passed as they stand. The filter limits ad handling to
        // activities that extend BaseActivity.
        PurchaseManager.getInstance().init(context, new AdConfig()
                .setEnabled(true)
                .setSlotEnabled(6, false)
                .setSlotEnabled(4, true)
                .setTypeEnabled(2, true)
                .setActivityFilter(new ActivityFilter() {
                    @Override
                    public boolean accept(Activity activity) {
                        return activity instanceof BaseActivity;
                    }
                }));
        PurchaseManager.getInstance().preloadAds("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
        // Test mode is switched on only when DebugConfig.enabled is set; otherwise the
        // configuration above runs unchanged.
        if (DebugConfig.enabled) {
            PurchaseManager.getInstance().enableTestMode();
        }
    }

    public static void onResumeAds(Context context) {
    }

    public static void setInterstitialPending(boolean pending) {
        interstitialPending = pending;
    }

    public static void showMainInterstitial(Activity activity, Runnable afterAction) {
        setInterstitialPending(false);
        // The shower is set to finish when done and runs afterAction afterwards.
        PurchaseManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new TimedAdShower(activity).setFinishWhenDone(true).setAfterAction(afterAction));
    }

    public static void showExitInterstitial(Activity activity, Runnable action) {
        setInterstitialPending(false);
        PurchaseManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitAdShower(activity).setNightMode(ThemeApplier.getInstance().isNightMode()).setShowing(false).setAction(action));
        // PurchaseManager is marked inactive right after the exit interstitial is requested.
        PurchaseManager.getInstance().setActive(false);
    }

    public static void showFeaturesInterstitial(Activity activity, Runnable action) {
        // The count limit is keyed by "equalizer" and bounded from 0 to 5.
        PurchaseManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new LimitAdShower(activity, "equalizer").withAction(action).setMinCount(0).setMaxCount(5));
    }

    public static void showPendingInterstitial(Activity activity) {
        if (interstitialPending) {
            interstitialPending = false;
            // No callback is passed, so the caller gets no notice when the pending ad closes.
            PurchaseManager.getInstance().showPendingAd(activity, null);
        }
    }
}
