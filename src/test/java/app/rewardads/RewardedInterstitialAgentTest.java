/*
 * Loads a rewarded interstitial under Robolectric, where the request gets no fill. It checks that
 * the failure reaches the listener, that the loaded callback never fires and that showAd then
 * refuses. The listener writes into one-element arrays so the anonymous class can report back to
 * the test method.
 */
package app.rewardads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardedInterstitialAgentTest {

    @Test
    public void noFillReachesTheListenerAndNothingShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedInterstitialAgent agent = new RewardedInterstitialAgent(activity, "unit", "id", 0, 5000) { };
        LoadAdError[] failed = new LoadAdError[1];
        boolean[] loaded = new boolean[1];
        agent.listener = new RewardAdAgent.Listener() {
            public void onAdLoaded() { loaded[0] = true; }

            public void onAdFailedToLoad(LoadAdError error) { failed[0] = error; }

            public void onAdClosed() { }

            public void onAdOpened() { }
        };
        agent.loadAd("unit");
        // The load result comes back through the main looper, so the looper must be idled before
        // the arrays are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(failed[0]);
        assertFalse(loaded[0]);
        // With nothing loaded, showAd returns false instead of showing an ad.
        assertFalse(agent.showAd(activity));
    }
}
