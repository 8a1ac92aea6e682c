package app.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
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
    public void splashOpensNextScreenAndFinishes() {
        AdController.showMainInterstitial(activity, () -> ran[0] = true);
        assertTrue(ran[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAsksThenFinishes() {
        AdController.showExitInterstitial(activity, activity::finish);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitRunsFromRatePageThenDirectly() {
        AdManager.setRateClicked(false);
        AdController.showAdThen(activity, () -> ran[0] = true);
        assertFalse(ran[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_positive).performClick();
        assertTrue(ran[0]);
        assertTrue(AdManager.isRateClicked());
        ran[0] = false;
        AdController.showAdThen(activity, () -> ran[0] = true);
        assertTrue(ran[0]);
    }
}
