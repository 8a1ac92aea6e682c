/*
 * Tests the settings screen row by row: the toggle rows, the use-English switch, the notification
 * permission and access rows, the update-check badge, and rows that open other screens or dialogs.
 * useThisApplication, which the other screen tests also call, rebinds AppComponent to the current
 * Robolectric Application and drops the AppState singleton before each test. Rows that depend on
 * permissions are driven by changing shadow state, in the notification manager, package manager,
 * secure settings or power manager. The screen is then made to recheck, either by pause and resume
 * or by a delivered activity result. Dialog confirmations go through the positive button of the
 * latest dialog.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.audiofx.BassBoost;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ijoysoft.appwall.display.GiftActivity;
import com.ijoysoft.equalizer.service.EqualizerRemoteService;
import com.ijoysoft.privacy.PrivacyPolicyActivity;
import com.zenlelor.library.activity.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.dialog.MaxVolumeDialog;
import app.tools.AppPreferences;
import core.AppState;
import core.AppStateTest;
import tool.audio.bassbooster.equalizer.R;
import update.UpdateManager;
import util.AppComponent;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

    /** Each test has a new Application: preferences and audio must be reached through this one. */
    public static void useThisApplication() {
        // Clearing the field first lets init start from no application, whatever the previous test
        // left behind.
        ReflectionHelpers.setField(AppComponent.getInstance(), "application", null);
        AppComponent.getInstance().init(RuntimeEnvironment.getApplication());
        // With instance null and ready false, the next getInstance builds AppState again for this
        // Application.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        ReflectionHelpers.setStaticField(AppState.class, "ready", false);
    }

    @Before
    public void setUp() {
        useThisApplication();
    }

    private ActivitySettings open() {
        return Robolectric.buildActivity(ActivitySettings.class).setup().get();
    }

    private static String summary(View row) {
        return ((TextView) row.findViewById(R.id.summary)).getText().toString();
    }

    private static void clickPositive() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    @Test
    public void toggleRowsStoreTheirValueAndShowTheMatchingSummary() throws Exception {
        ActivitySettings activity = open();
        // Starts with the equalizer disabled and some bass boost set, so the switch's effect on
        // each can be told apart.
        AppState.getInstance().setEnabled(false, false);
        AppState.getInstance().setBassBoost(0.5f, false);
        View row = activity.findViewById(R.id.pref_eq_switch_control);
        assertEquals(activity.getString(R.string.pref_eq_switch_control_on), summary(row));
        // off: the equalizer switch turns the equalizer only, and the bass boost plays on
        row.performClick();
        // The default given to getBoolean is the opposite of the expected value, so the assert
        // cannot pass on a missing key.
        assertFalse(AppPreferences.getInstance().getBoolean("preference_eq_switch_control", true));
        assertEquals(activity.getString(R.string.pref_eq_switch_control_off), summary(row));
        // The bass boost effect object must exist and stay enabled while the equalizer switch is
        // off.
        assertTrue(((BassBoost) AppStateTest.effect("bassBoostEffect", "bassBoost")).getEnabled());
        row.performClick();
        assertTrue(AppPreferences.getInstance().getBoolean("preference_eq_switch_control", false));
        assertEquals(activity.getString(R.string.pref_eq_switch_control_on), summary(row));
        // Switching back on must leave no bass boost object; the helper returns null for it.
        assertEquals(null, AppStateTest.effect("bassBoostEffect", "bassBoost"));

        View reminder = activity.findViewById(R.id.pref_update_reminder);
        // One click must turn the reminder off both in UpdateManager and on the row's own switch.
        reminder.performClick();
        assertFalse(UpdateManager.getInstance().isReminderEnabled());
        assertFalse(((android.widget.CompoundButton) reminder.findViewById(R.id.checkbox_switch)).isChecked());
    }

    @Test
    @Config(qualifiers = "fr")
    public void useEnglishAppliesEnglishAndBack() {
        ActivitySettings activity = open();
        activity.findViewById(R.id.pref_use_english).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Locale.ENGLISH.getLanguage(), app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // the next start of the app is in the system language until its first screen takes the stored choice
        Configuration system = new Configuration(app.getResources().getConfiguration());
        system.setLocale(Locale.FRENCH);
        app.getResources().updateConfiguration(system, app.getResources().getDisplayMetrics());
        // Reopening the screen after the reset to French must reapply the stored English choice.
        activity = open();
        assertEquals(Locale.ENGLISH.getLanguage(), app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // A second click drops the choice and returns to the system language, which is French
        // here.
        activity.findViewById(R.id.pref_use_english).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void notificationRowsFollowThePermissionAndOpenTheirScreens() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // With notifications off, the use row is hidden and the style row hides its summary.
        shadowOf(manager).setNotificationsEnabled(false);
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivitySettings activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.pref_notification_use).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pref_notification_style).findViewById(R.id.summary).getVisibility());

        shadowOf(manager).setNotificationsEnabled(true);
        // Pause and resume make the screen recheck the permission; the use row then shows, and the
        // style summary names the normal style.
        controller.pause().resume();
        View use = activity.findViewById(R.id.pref_notification_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        assertEquals(activity.getString(R.string.volume_item_normal), summary(activity.findViewById(R.id.pref_notification_style)));
        // The use row opens a dialog whose positive button goes to the app notification settings.
        use.performClick();
        clickPositive();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.pref_notification_style).performClick();
        assertEquals(ActivityNotificationStyle.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A default resolver for the listener-settings action gives the access row a target; the
        // row must start the guide screen first and then the settings intent.
        ResolveInfo settings = new ResolveInfo();
        settings.isDefault = true;
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), settings);
        activity.findViewById(R.id.pref_notification_access).performClick();
        List<String> started = new ArrayList<>();
        // Collects every started activity in order, using the action when it is set and the class
        // name otherwise.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(ActivityNotificationAccessGide.class.getName(), "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), started);
        assertTrue(ActivityNotificationAccessGide.isVisible());
        // Coming back from settings without the listener enabled must show the permission error
        // toast and keep the access row visible.
        shadowOf(activity).receiveResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 0, null);
        assertEquals(activity.getString(R.string.play_bar_permission_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pref_notification_access).getVisibility());

        // Registers the remote service as an enabled notification listener in secure settings, the
        // state the access row checks.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(activity, EqualizerRemoteService.class).flattenToString());
        // The result arrives while the screen is paused; after resume, the service must be
        // recorded as enabled and the row hidden.
        controller.pause();
        shadowOf(activity).receiveResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 0, null);
        controller.resume();
        assertTrue(MyApplication.remoteServiceEnabled);
        assertEquals(View.GONE, activity.findViewById(R.id.pref_notification_access).getVisibility());
    }

    @Test
    public void checkForUpdateShowsTheBadgeOnlyForANewVersion() throws Exception {
        ActivitySettings activity = open();
        View badge = activity.findViewById(R.id.check_update_new);
        // The test sets the reported latest version through this property: 99 must count as new
        // and 1 must not.
        System.setProperty("update.latestVersion", "99");
        try {
            activity.findViewById(R.id.pref_check_update).performClick();
            // The badge does not change in the same step as the click, so it is polled.
            waitFor(() -> badge.getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.update_new_version), ShadowToast.getTextOfLatestToast());
            System.setProperty("update.latestVersion", "1");
            activity.findViewById(R.id.pref_check_update).performClick();
            waitFor(() -> badge.getVisibility() != View.VISIBLE);
            assertEquals(activity.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared in finally so a failed assert cannot leave the property set for later tests
            // in the same JVM.
            System.clearProperty("update.latestVersion");
        }
    }

    /**
     * Up to 200 rounds of a 10 ms sleep plus a main-looper idle, about 2 seconds in all; the final
     * assert fails the test on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void plainRowsOpenTipsHotAppsPrivacyAndBatterySettings() {
        ActivitySettings activity = open();
        activity.findViewById(R.id.pref_tips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tips dialog is looked up by its fragment tag after the idle has let the fragment
        // transaction run.
        MaxVolumeDialog tips = (MaxVolumeDialog) activity.getSupportFragmentManager().findFragmentByTag("DialogHelp");
        assertEquals(activity.getString(R.string.zenlelor_failed_tip), ((TextView) tips.getView().findViewById(R.id.dialog_message)).getText().toString());

        activity.findViewById(R.id.pref_hot_app).performClick();
        assertEquals(GiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.pref_privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Without the battery exemption, the row asks through a dialog and then requests the
        // exemption; once the power manager reports it granted, the same row only shows the
        // success toast.
        activity.findViewById(R.id.pref_always_run).performClick();
        clickPositive();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());
        PowerManager power = activity.getSystemService(PowerManager.class);
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        activity.findViewById(R.id.pref_always_run).performClick();
        assertEquals(activity.getString(R.string.avoid_success), ShadowToast.getTextOfLatestToast());
    }
}
