/*
 * Drives the exit flow. If the user is ad-free it runs the exit step at once. Otherwise it opens a
 * native-ad exit dialog through NativeAdLoader, a plain ExitDialog, or the interstitial page.
 * delayedAction is the shared final step of every path: it runs the caller's action and then
 * AdManager.onExit. After an interstitial closes, that step waits `delay` ms on a main-looper
 * handler, and a progress dialog covers the wait. The showing flag gates canShow and is also
 * passed to the native loader.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ijoysoft.adv.request.RequestBuilder;

import util.DebugConfig;
import app.util.NetworkUtils;
import util.ToastUtils;

import app.rewardads.AdInstance;
import app.rewardads.AdListener;

import ui.dialog.CustomProgressDialog;
import ui.dialog.ExitDialog;
import ui.dialog.NativeAdLoader;

import app.manager.AdManager;

import app.rules.FrequencyRules;

import app.debug.LogConfig;

public class ExitAdShower extends AdShower {
    private Activity activity;
    private Runnable action;
    private boolean showing = false;
    private boolean enabled = true;
    private boolean nightMode = false;
    private boolean exitDialogEnabled = true;
    /**
     * Milliseconds between the interstitial closing and the exit step. It also decides whether a
     * progress dialog appears when the ad opens, which happens only when the value is above zero.
     */
    private int delay = 2000;
    private boolean hasNativeId = false;
    private boolean finishOnFail = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean loopEnabled = true;

    public ExitAdShower(Activity activity) {
        this.activity = activity;
    }

    /**
     * With an ad, the exit step is deferred to the ad's close event. With null, it runs
     * immediately.
     */
    private void showAdPage(AdInstance ad) {
        if (ad != null) {
            ad.addListener(new AdListener() {
                private void continueAfterAd() {
                    CustomProgressDialog.dismissAll();
                    delayedAction.run();
                }

                @Override
                public void onAdUsed() {
                }

                @Override
                public void onAdLoaded(boolean result) {
                }

                @Override
                public void onAdClosed() {
                    // After the ad closes, this waits `delay` (2000 ms by default) on the main
                    // looper, then dismisses every progress dialog and runs the exit step.
                    handler.postDelayed(() -> continueAfterAd(), delay);
                }

                @Override
                public void onAdOpened() {
                    if (delay > 0) {
                        CustomProgressDialog.showProgress(activity, finishOnFail);
                    }
                }
            });
            ad.show(activity);
        } else {
            delayedAction.run();
        }
    }


    /**
     * Shared exit step: the caller's action runs first, then AdManager is told about the exit.
     */
    private final Runnable delayedAction = new Runnable() {
        @Override
        public void run() {
            if (action != null)
                action.run();
            AdManager.onExit();
        }
    };

    /**
     * A repeat result goes on to the interstitial; otherwise a confirmed exit (result true) goes on
     * at once, and a dismissal keeps the app open.
     */
    private void onExitDialogResult(AdInstance ad, boolean result, boolean repeat) {
        if (repeat) {
            showAdPage(ad);
        } else if (result) {
            delayedAction.run();
        }
    }

    public int getDelay() {
        return delay;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean hasNativeId() {
        return hasNativeId;
    }

    public boolean isExitDialogEnabled() {
        return exitDialogEnabled;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isFinishOnFail() {
        return finishOnFail;
    }

    @Override
    public boolean canShow() {
        return showing && !AdManager.isAdFree()
                && AdManager.isAdEnabled(2, true);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ExitAdShower setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }

    public ExitAdShower setAction(Runnable action) {
        this.action = action;
        return this;
    }

    public ExitAdShower setShowing(boolean showing) {
        this.showing = showing;
        return this;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    @Override
    public void show(AdInstance ad, boolean needGift) {
        // Uses the dedicated exit native key when at least one id is configured for it, otherwise
        // the general native key. The chosen key feeds the debug checks and ExitDialog.
        final String key = RequestBuilder.getAdIdCount("ADMOB_NATIVE_EXIT") > 0 ? "ADMOB_NATIVE_EXIT" : "ADMOB_NATIVE";
        // Debug-only toasts report why no exit interstitial is in use, checked in this order: exit
        // dialog disabled, native ads (type 4) disabled, no native id for the key, or none of
        // these.
        if (DebugConfig.enabled && !showing) {
            if (!exitDialogEnabled) {
                ToastUtils.show(activity, "当前未使用退出插页广告并且不显示退出弹窗!");
            } else if (!AdManager.isAdEnabled(4, true)) {
                ToastUtils.show(activity, "当前未使用退出插页广告并且原生广告也被禁用!");
            } else if (RequestBuilder.getAdIdCount(key) == 0) {
                ToastUtils.show(activity, "当前未使用退出插页广告并且没有原生广告id!");
            } else {
                ToastUtils.show(activity, "当前未使用退出插页广告");
            }
        }
        // Ad-free users exit straight away, with no dialog and no ad.
        if (AdManager.isAdFree()) {
            this.delayedAction.run();
        } else {
            boolean connected = NetworkUtils.isConnected(activity);
            if (LogConfig.isEnabled()) {
                Log.i("ExitShower", "con1:" + enabled + " con2:" + AdManager.isExitNativeEnabled() + " con3:" + FrequencyRules.isExitNativeAllowed() + " con4:" + connected);
            }
            // The native exit dialog needs all four conditions: this shower enabled, exit native
            // enabled in AdManager, frequency rules allowing it, and a network connection. Its
            // result goes to onExitDialogResult.
            if (enabled && AdManager.isExitNativeEnabled() && FrequencyRules.isExitNativeAllowed() && connected) {
                NativeAdLoader.ResultCallback callback = (result, repeat) -> onExitDialogResult(ad, result, repeat);
                NativeAdLoader.show(activity, callback, nightMode, hasNativeId, loopEnabled, showing);
            } else if (ad == null && exitDialogEnabled && connected) {
                ExitDialog.show(activity, key, nightMode, true, this.delayedAction);
            } else {
                showAdPage(ad);
            }
        }
    }
}
