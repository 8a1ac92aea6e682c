/*
 * Checks when LimitAdShower and TimedAdShower agree to show an interstitial. Each test uses a
 * Robolectric activity and a PurchaseManager initialised before it with ads on and type 2 enabled.
 * The limit tests count show requests before and after an opened ad, and check that purchases and
 * config can veto showing. The timed tests hand in a fake ad and advance the main looper. They
 * check whether the after-action runs on timeout or on close, and that the activity finishes.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adcenter.AdConfig;
import adcenter.PurchaseManager;
import app.rewardads.AdInstance;
import app.rewardads.AdListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdShowerRulesTest {
    private Activity activity;

    /** A loaded ad as the library would hand it in. */
    static class FakeAd implements AdInstance {
        /**
         * Holds the listeners the shower registers, so a test can fire opened and closed itself or
         * check they were removed.
         */
        final List<AdListener> listeners = new ArrayList<>();

        public void addListener(AdListener l) { listeners.add(l); }

        public void removeListener(AdListener l) { listeners.remove(l); }

        public void show(Activity a) { }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseManager.getInstance().init(activity, new AdConfig().setEnabled(true).setTypeEnabled(2, true));
        // The interval counter is static, so it is reset or one test's count would carry into the
        // next.
        LimitAdShower.resetCounter();
    }

    @After
    public void tearDown() {
        // Purchase state outlives the test, so it is set back or an ad-free test would turn ads
        // off for the rest.
        PurchaseManager.getInstance().setPurchased(false);
    }

    @Test
    public void limitNeedsMinCountFirstThenMaxCountAfterAnAd() {
        // Expects no ad until one request passes the minimum of 1. Then an opened ad resets the
        // count to 0, and three more requests must pass the maximum of 3 before the next ad.
        LimitAdShower shower = new LimitAdShower(activity, "equalizer").setMinCount(1).setMaxCount(3);
        assertFalse(shower.canShow());
        shower.show(null, false);
        assertTrue(shower.canShow());
        shower.onAdOpened();
        assertEquals(0, LimitAdShower.getIntervalCount());
        for (int i = 0; i < 3; i++) {
            assertFalse(shower.canShow());
            shower.show(null, false);
        }
        assertTrue(shower.canShow());
    }

    @Test
    public void noAdWhenAdFreeOrInterstitialsOff() {
        LimitAdShower shower = new LimitAdShower(activity, "equalizer").setMinCount(0);
        assertTrue(shower.canShow());
        // Being ad-free overrides the counts, and so does re-initialising with type 2 disabled.
        PurchaseManager.getInstance().setPurchased(true);
        assertFalse(shower.canShow());
        PurchaseManager.getInstance().setPurchased(false);
        PurchaseManager.getInstance().init(activity, new AdConfig().setEnabled(true).setTypeEnabled(2, false));
        assertFalse(shower.canShow());
    }

    @Test
    public void timedShowerNeverAsksAndItsTimeoutRunsTheActionOnce() {
        int[] runs = new int[1];
        // The timed shower never claims it can show; its finish flag and after-action both act
        // when it stops waiting.
        TimedAdShower shower = new TimedAdShower(activity).setFinishWhenDone(true).setAfterAction(() -> runs[0]++);
        assertFalse(shower.canShow());
        FakeAd ad = new FakeAd();
        shower.show(ad, false);
        assertEquals(0, runs[0]);
        // 3000 ms pass with the ad never opened; the action is expected once, the activity
        // finishing and the shower's listener gone from the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, runs[0]);
        assertTrue(activity.isFinishing());
        assertTrue(ad.listeners.isEmpty());
    }

    @Test
    public void timedShowerWaitsForTheOpenedAdToClose() {
        int[] runs = new int[1];
        TimedAdShower shower = new TimedAdShower(activity).setFinishWhenDone(true).setAfterAction(() -> runs[0]++);
        FakeAd ad = new FakeAd();
        shower.show(ad, false);
        // Opening finishes the activity at once, but the action waits: 5000 ms later it has not
        // run, and only the close callback runs it.
        ad.listeners.get(0).onAdOpened();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, runs[0]);
        ad.listeners.get(0).onAdClosed();
        assertEquals(1, runs[0]);
    }
}
