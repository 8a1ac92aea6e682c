/*
 * Adds a show-count limit on top of DefaultAdShower. A static counter, shared by every instance,
 * counts show calls since an ad was last opened or used. For the first ad after launch or
 * resetCounter, an unpurchased user needs only minCount calls. After that, the counter must reach
 * the interval FrequencyRules gives for the key and position, with maxCount as the fallback.
 * Opening or using an ad resets the counter and clears the first-launch flag.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import util.DebugConfig;
import util.ToastUtils;

import adcenter.PurchaseManager;

import app.rules.FrequencyRules;

import app.manager.AdManager;

import app.rewardads.AdInstance;

public class LimitAdShower extends DefaultAdShower {

    /**
     * Static, so the count carries across all instances and screens.
     */
    private static int intervalCount;
    private static boolean firstLaunch = true;//启动后是否第一次展示广告
    private final String key;
    private final String position;
    private boolean limitEnabled = true;
    private int maxCount, minCount = 1;
    public static boolean debug;

    public LimitAdShower(Activity activity, String key) {
        super(activity);
        this.key = key;
        this.position = "main";
        this.maxCount = 20;
    }

    public static int getIntervalCount() {
        return intervalCount;
    }


    /**
     * maxCount is passed to FrequencyRules.getInterval as the default. Position is always "main"
     * for instances built by this constructor.
     */
    private int computeMaxCount() {
        "main".equals(position);
        return FrequencyRules.getInterval(key, position, maxCount);
    }

    public static void resetCounter(){
        intervalCount = 0;
        firstLaunch = true;
    }

    public static void setIntervalCount(int intervalCount) {
        LimitAdShower.intervalCount = intervalCount;
    }

    @Override
    public void onAdUsed() {
        super.onAdUsed();
        setIntervalCount(0);
        if (firstLaunch) {
            firstLaunch = false;
        }
    }


    @Override
    public boolean canShow() {
        if (DebugConfig.enabled)
            Log.v("LimitShower", "sIntervalCount:" + intervalCount + " max:" + computeMaxCount());
        boolean result = limitEnabled
                && super.canShow();
        // When AdManager enforces a frequency limit, FrequencyRules decides per key using the type
        // 2 ad interval.
        if (result && AdManager.hasFrequencyLimit()) {
            result = FrequencyRules.isAllowed(key, AdManager.getAdInterval(2, true));
        }
        if (result) {
            // Example: on first launch with minCount 1, the counter starts at 0 and fails. After
            // one show call it is 1 and passes. Later, with an interval of 20, twenty show calls
            // must pass since the last open.
            if (firstLaunch && !PurchaseManager.getInstance().isPurchased()) {
                result = (intervalCount >= minCount);
            } else {
                result = intervalCount >= computeMaxCount();
            }
        }
        return result;
    }

    @Override
    public void show(AdInstance ad, boolean needGift) {
        AdManager.onShowRequested();
        // When limiting is disabled and no gift was requested, the same thresholds decide whether
        // the gift fallback is allowed. On first launch the threshold is a fixed 1, not minCount.
        if (!needGift && !limitEnabled) {
            if (firstLaunch && !PurchaseManager.getInstance().isPurchased()) {
                needGift = intervalCount >= 1;
            } else {
                needGift = intervalCount >= computeMaxCount();
            }
        }
        if (debug) {
            ToastUtils.show(activity,"间隔次数:" + intervalCount + (needGift ? " 应该展示广告" : " 不展示广告"));
        }
        // The counter rises on every show call, whether or not an ad actually appears, before
        // handing off to the parent.
        setIntervalCount(intervalCount + 1);
        super.show(ad, needGift);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public String getKey() {
        return key;
    }

    public String getPosition() {
        return position;
    }

    public boolean isLimitEnabled() {
        return limitEnabled;
    }


    @Override
    public void onAdOpened() {
        super.onAdOpened();
        setIntervalCount(0);
        if (firstLaunch) {
            firstLaunch = false;
        }
    }


    public LimitAdShower setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public LimitAdShower setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    /**
     * The cast holds because setCloseAction returns this.
     */
    public LimitAdShower withAction(Runnable action) {
        return (LimitAdShower) super.setCloseAction(action);
    }
}
