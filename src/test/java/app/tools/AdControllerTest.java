/*
 * Runs AdController's entry points in a Robolectric activity and checks that the app action passed
 * in is reached. On the quit path with the rate flag unset, a rate dialog comes first, and only
 * tapping its positive button runs the action and sets the flag. Once the flag is set, the next
 * call runs the action at once.
 */
package app.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.manager.AdManager;
import tool.audio.bassbooster.equalizer.R;

/**
 * The ad flow with no ad (stand-in library): each entry point still reaches the app's own action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdControllerTest {
    private Activity activity;
    /**
     * One-element array so the lambdas can set it; JUnit builds a new instance for each test, so
     * it starts false every time.
     */
    private final boolean[] ran = new boolean[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AdController.setupAds(activity.getApplicationContext());
    }

    @Test
    public void featuresActionRuns() {
        AdController.showFeaturesInterstitial(activity, () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void quitRunsFromRatePageThenDirectly() {
        AdManager.setRateClicked(false);
        AdController.showAdThen(activity, () -> ran[0] = true);
        // The action is held back while the rate dialog is up.
        assertFalse(ran[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_positive).performClick();
        assertTrue(ran[0]);
        assertTrue(AdManager.isRateClicked());
        ran[0] = false;
        // The rate flag is now set, so the same call skips the dialog and runs the action
        // directly.
        AdController.showAdThen(activity, () -> ran[0] = true);
        assertTrue(ran[0]);
    }
}
