/*
 * Shows an interstitial through the given ad instance and registers itself as that ad's listener,
 * so ad events are passed to an optional inner listener and trigger the open and close actions.
 * With no ad it may open a gift page instead, which also gets this shower as its listener. If no
 * gift page opens, it finishes the activity when finishOnClose is set and runs the close action
 * directly. canShow allows display only when the user is not ad-free and ad type 2 is enabled.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.ijoysoft.adv.request.RequestBuilder;
import com.ijoysoft.appwall.GiftEntity;
import com.ijoysoft.appwall.display.GiftDisplayActivity;

import gift.GiftManager;

import util.DebugConfig;

import filter.GiftFilter;

import app.manager.AdManager;

import app.rewardads.AdInstance;
import app.rewardads.AdListener;

public class DefaultAdShower extends AdShower implements AdListener {

    public Activity activity;
    private boolean finishOnClose;
    private boolean enabled = true;
    private Runnable closeAction;
    private Runnable openAction;
    private AdListener listener;

    public DefaultAdShower(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdUsed() {
        if (listener != null) {
            listener.onAdUsed();
        }
        if (DebugConfig.enabled)
            Log.v("DefaultShower", "onAdUsed");
    }

    @Override
    public void onAdLoaded(boolean result) {
        if (listener != null) {
            listener.onAdLoaded(result);
        }
        if (DebugConfig.enabled)
            Log.v("DefaultShower", "onAdLoaded:" + result);
    }

    @Override
    public boolean canShow() {
        return !AdManager.isAdFree() && AdManager.isAdEnabled(2, true);
    }

    @Override
    public void show(AdInstance ad, boolean needGift) {
        if (ad == null) {
            // The gift fallback is tried only when the caller asked for it, this shower is enabled
            // and gifts are switched on. A found gift returns early, so neither the finish nor the
            // close action runs on this path.
            if (needGift && enabled && RequestBuilder.isGiftEnabled()) {
                GiftEntity entity = GiftManager.getInstance().getGifts().find(new GiftFilter(true));
                if (entity != null) {
                    GiftDisplayActivity.start(activity, entity, this);
                    return;
                }
            }
            if (finishOnClose && activity != null) {
                activity.finish();
            }
            if (closeAction != null) {
                closeAction.run();
            }
        } else {
            // The listener is added before show so that open and close events from this ad come
            // back here.
            ad.addListener(this);
            ad.show(activity);
        }
    }

    public boolean isFinishOnClose() {
        return finishOnClose;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DefaultAdShower setCloseAction(Runnable closeAction) {
        this.closeAction = closeAction;
        return this;
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
        if (closeAction != null) {
            closeAction.run();
        }
        if (DebugConfig.enabled)
            Log.v("DefaultShower", "onAdClosed");
    }

    @Override
    public void onAdOpened() {
        if (listener != null) {
            listener.onAdOpened();
        }
        // When finishOnClose is set, the activity is finished as soon as the ad opens, not when it
        // closes. The close action still runs later, from onAdClosed.
        if (finishOnClose && activity != null) {
            activity.finish();
        }
        if (openAction != null) {
            openAction.run();
        }
        if (DebugConfig.enabled)
            Log.v("DefaultShower", "onAdOpened");
    }
}
