/*
 * Robolectric tests for the app's dialogs. They cover the rate dialog's negative button, the
 * progress dialog keeping only one open at a time, and the curve of the dialog package's
 * OvershootInterpolator. The gift feature is enabled before each test, so the rate test also
 * checks that no gift panel appears.
 */
package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdShowConfig;
import app.manager.AdManager;
import gift.GiftConfig;
import gift.GiftManager;
import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gifts are enabled, so the missing gift container below comes from the rate dialog itself
        // and not from gifts being off.
        GiftManager.getInstance().init(activity, new GiftConfig().setEnabled(true));
    }

    @Test
    public void rateDialogNegativeOnlyClosesAndShowsNoGift() {
        boolean[] ran = new boolean[1];
        // With the rate flag cleared, showIfNeeded must show the dialog.
        AdManager.setRateClicked(false);
        RateDialog.showIfNeeded(activity, new AdShowConfig().setNightMode(true).setAction(() -> ran[0] = true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(dialog.findViewById(R.id.gift_container));
        dialog.findViewById(R.id.rate_negative).performClick();
        assertFalse(dialog.isShowing());
        // The negative button only closes the dialog: the action is not run and the rate flag
        // stays false.
        assertFalse(ran[0]);
        assertFalse(AdManager.isRateClicked());
    }

    @Test
    public void progressDialogKeepsOneAndDismissAllClosesIt() {
        CustomProgressDialog.showProgress(activity, true);
        Dialog first = ShadowDialog.getLatestDialog();
        // A second showProgress replaces the first dialog rather than stacking a new one on top of
        // it.
        CustomProgressDialog.showProgress(activity, false);
        Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // the first dialog's dismiss callback arrives late
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // dismissAll closes the remaining dialog once the main looper has run.
        CustomProgressDialog.dismissAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
    }

    @Test
    public void overshootRisesThenFallsBelowZero() {
        OvershootInterpolator interpolator = new OvershootInterpolator();
        // The four points fit 2t up to the peak at t = 0.5 and 2.5 − 3t after it, which ends at
        // −0.5 at t = 1.
        assertEquals(0.5f, interpolator.getInterpolation(0.25f), 1e-6);
        assertEquals(1f, interpolator.getInterpolation(0.5f), 1e-6);
        assertEquals(0.25f, interpolator.getInterpolation(0.75f), 1e-6);
        assertEquals(-0.5f, interpolator.getInterpolation(1f), 1e-6);
    }
}
