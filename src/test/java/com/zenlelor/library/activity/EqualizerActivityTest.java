/*
 * Exercises the main equalizer screen. It covers the first-start permission flow with its grant
 * and denial paths, and back handling with the side drawer. It also covers applying a saved theme
 * at start, and opening the drawer from the title button and the menu key, with the drawer kept
 * open across recreation. Tests that should skip the request grant record-audio and notification
 * permission on the shadow application. The first-permissions preference decides whether the
 * rationale dialog appears.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.theme.ThemeApplier;
import app.theme.ThemeStore;
import app.tools.AppPreferences;
import core.AppState;
import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {
    /**
     * Both permissions are requested and answered together, so the result arrays below follow this
     * order.
     */
    private static final String[] PERMS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS};

    private static void idle() {
        // Runs the queued main-looper tasks without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide run its frames to the end. */
    private static void settle(EqualizerActivity activity) {
        // A one-pixel bitmap is enough, because drawing is only needed to step the drawer's slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Thirty rounds of drawing plus 20 ms each give 600 ms of looper time for the slide to
        // finish.
        for (int i = 0; i < 30; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** First start: the rationale dialog shows; its positive button asks the system. */
    private EqualizerActivity firstStartAndAccept() {
        // With the flag set, the screen shows its rationale before it asks the system.
        AppPreferences.getInstance().setFirstPermissions(true);
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        idle();
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.findViewById(R.id.dialog_positive).performClick();
        idle();
        // The shadow records the request, which proves the positive button reached the system
        // prompt.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        return activity;
    }

    @Test
    public void permissionGrantedEnablesEqualizer() {
        EqualizerActivity activity = firstStartAndAccept();
        // Grants on the shadow before delivering the result, so any later permission check agrees
        // with the granted array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // Delivers the result by hand, because Robolectric does not answer permission requests
        // itself.
        activity.onRequestPermissionsResult(12580, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(AppState.getInstance().isEnabled());
    }

    @Test
    public void permissionDeniedOpensSettingsDialog() {
        EqualizerActivity activity = firstStartAndAccept();
        // Denial leaves the permissions ungranted and shows a dialog whose message is the second
        // permission text.
        activity.onRequestPermissionsResult(12580, PERMS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertEquals(activity.getString(R.string.record_permission_message2),
                ((TextView) settings.findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void backClosesOpenDrawerElseFinishes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        AppPreferences.getInstance().setFirstPermissions(false);
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        DrawerLayout drawer = activity.getDrawerLayout();
        // Opens without animation so the drawer is fully open before back is pressed.
        drawer.openDrawer(Gravity.START, false);
        // This first back press must only close the drawer and leave the activity running.
        activity.onBackPressed();
        // The drawer slides shut as frames are drawn.
        settle(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());

        // Otherwise the exit flow runs: with no ad, its dialog asks and confirming finishes.
        activity.onBackPressed();
        // With the drawer shut, the positive button of the exit dialog confirms leaving and
        // finishes the activity.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedThemeIsAppliedOnStart() {
        AppPreferences.getInstance().setFirstPermissions(false);
        // Saves preset 5 before the activity is built, so the start reads it.
        ThemeApplier.getInstance().setTheme(ThemeStore.getPresetThemes().get(5));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();

        // The status bar colour set at start must match this value once the saved theme is
        // applied.
        assertEquals(0x33000000, activity.getWindow().getStatusBarColor());
        // The drawer's container has no background of its own: "activityBackground" gives it one.
        assertNotNull(activity.findViewById(R.id.main_menu_container).getBackground());
    }

    @Test
    public void drawerOpensFromMenuButtonAndKeyAndStaysOpenOnRecreation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        AppPreferences.getInstance().setFirstPermissions(false);
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        EqualizerActivity activity = controller.get();
        idle();
        // The title's left button opens the drawer. The menu key then toggles it shut, and a
        // second press opens it again.
        activity.findViewById(R.id.title_left).performClick();
        settle(activity);
        assertTrue(activity.getDrawerLayout().isDrawerOpen(Gravity.START));
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        activity.dispatchKeyEvent(menu);
        settle(activity);
        assertFalse(activity.getDrawerLayout().isDrawerOpen(Gravity.START));
        activity.dispatchKeyEvent(menu);
        settle(activity);
        assertTrue(activity.getDrawerLayout().isDrawerOpen(Gravity.START));

        // Recreation destroys and rebuilds the activity from its saved state, and the new instance
        // from controller.get() must restore the open drawer.
        controller.recreate();
        idle();
        assertTrue(controller.get().getDrawerLayout().isDrawerOpen(Gravity.START));
    }
}
