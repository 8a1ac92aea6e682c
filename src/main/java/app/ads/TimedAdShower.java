/*
 * Shows a start-up ad with a 3-second timeout. show registers a listener, shows the ad and posts
 * timeoutTask on a main-looper handler. If the ad opens first, the timeout is cancelled and the
 * activity finished; the after-action then runs when the ad closes. If nothing happens in time, or
 * no ad is given, timeoutTask detaches the listener and runs the after-action. The finished flag
 * lets finishActivity act at most once per instance.
 */
package app.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import util.DebugConfig;
import util.ToastUtils;

import app.rewardads.AdInstance;
import app.rewardads.AdListener;

import app.manager.AdManager;

public class TimedAdShower extends AdShower {

    private Activity activity;
    private boolean enabled = false;
    private boolean finishWhenDone;
    private Runnable afterAction;
    /**
     * Set the first time finishActivity acts and never cleared, so every later call does nothing.
     */
    private boolean finished = false;
    private AdInstance ad;
    private Handler handler;
    // Runs when no ad is available or the ad does not open within the timeout
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Detaching the listener stops a late open or close from running the after-action a
            // second time.
            if (ad != null)
                ad.removeListener(adListener);
            if (afterAction != null)
                afterAction.run();
            finishActivity();
        }
    };
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            handler.removeCallbacks(timeoutTask);
            if (afterAction != null)
                afterAction.run();
            finishActivity();
        }

        @Override
        public void onAdOpened() {
            finishActivity();
            // Cancelling on open means the timeout cannot cut into a displayed ad; the
            // after-action waits for onAdClosed.
            handler.removeCallbacks(timeoutTask);
        }

        @Override
        public void onAdLoaded(boolean result) {
        }

        @Override
        public void onAdUsed() {
        }

    };

    private void finishActivity() {
        if (!finished && finishWhenDone && activity != null) {
            finished = true;
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                activity.finish();
            }
        }
    }

    public TimedAdShower(Activity activity) {
        handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public boolean canShow() {
        return enabled && !AdManager.isStartAdDisabled() && !AdManager.isAdFree()
                && AdManager.isAdEnabled(2, true);
    }

    @Override
    public void show(AdInstance ad, boolean needGift) {
        if (DebugConfig.enabled) {
            ToastUtils.show(activity,"L.isDebug=true,日志打印未关闭");
        }
        AdManager.prepareStartAd(activity);
        if (ad == null) {
            // With no ad, the timeout path runs at once, so the after-action and finish still
            // happen.
            timeoutTask.run();
        } else {
            this.ad = ad;
            AdManager.setStartAdShowing(true);
            ad.addListener(adListener);
            ad.show(activity);

            // Posted after show: if the ad neither opens nor closes within 3000 ms, timeoutTask
            // runs.
            handler.postDelayed(timeoutTask, 3000);
        }
    }

    public boolean isFinishWhenDone() {
        return finishWhenDone;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TimedAdShower setFinishWhenDone(boolean finishWhenDone) {
        this.finishWhenDone = finishWhenDone;
        return this;
    }

    public TimedAdShower setAfterAction(Runnable afterAction) {
        this.afterAction = afterAction;
        return this;
    }


}
