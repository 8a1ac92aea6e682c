/*
 * Adapts a Google Mobile Ads rewarded interstitial to RewardAdAgent. loadAd requests an ad for the
 * given unit path, keeps it on success and forwards success or failure to the listener. showAd
 * installs full-screen callbacks and shows the kept ad, and destroyAd detaches and drops it.
 * rewardState records progress: 1 once the ad is on screen, 2 once the reward is earned.
 */
package app.rewardads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import app.manager.AdManager;
import util.DebugConfig;

public class RewardedInterstitialAgent extends RewardAdAgent {
    private RewardedInterstitialAd rewardedAd;
    /**
     * Written from the callbacks in showAd: 1 when the ad appears, 2 when the user earns the
     * reward.
     */
    private int rewardState;

    protected RewardedInterstitialAgent(final Context context, final String path, final String id, int order,
                                        int timeout) {
        super(context, path, id, order, timeout);
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    protected void loadAd(String path) {
        // Loading is asynchronous; the log line below runs before either callback fires.
        RewardedInterstitialAd.load(getContext(), path, AdManager.getAdRequest(),
            new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    super.onAdLoaded(ad);
                    // Stored before notifying, so a listener that shows the ad at once finds it
                    // loaded.
                    rewardedAd = ad;
                    listener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    listener.onAdFailedToLoad(loadAdError);
                }
            });
        if (DebugConfig.enabled) Log.v("RewardAdAgent", "loadAdByOrder:" + toString());
    }

    @Override
    protected void destroyAd() {
        if (rewardedAd != null) {
            // Detaching the callback keeps a dropped ad from reaching the listener later.
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (DebugConfig.enabled) Log.e("RewardAdAgent", "showAd:11111");
        // Nothing loaded or no activity means nothing is shown and the caller gets false.
        if (rewardedAd == null || activity == null) {
            return false;
        }
        if (DebugConfig.enabled) Log.e("RewardAdAgent", "showAd:2222");
        // Installed before show so the opened, closed and failure events of this showing all reach
        // the listener.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failure to show is reported to the listener as a close, the same as a
                // dismissal.
                listener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                rewardState = 1;
                listener.onAdOpened();
            }
        });

        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (DebugConfig.enabled) Log.e("RewardAdAgent", "onUserEarnedReward:");
                rewardState = 2;
            }
        });
        // True means show was requested, not that the ad appeared or that a reward was earned.
        return true;
    }

}
