/*
 * Builds the settings screen as a set of PreferenceItemView rows. Their clicks and toggle changes
 * go through onClick and onPreferenceChanged to AppState, UpdateManager, permission dialogs and
 * other screens. onResume re-syncs the rows with stored values and permissions every time the
 * screen comes back, which picks up changes made in system screens opened from here. Opening a
 * battery optimization screen sets pendingBatteryCheck, and the next onResume consumes the flag to
 * confirm the exemption with a toast. refreshState shows the notification rows according to
 * permission code 32 and refreshes the app notification when that permission first shows as
 * granted.
 */
package com.zenlelor.library.activity;

import eventbus.Subscribe;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivitySettingsIpad;
import com.zenlelor.library.view.PreferenceItemView;
import com.ijoysoft.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import core.AppState;
import core.FeatureFlags;
import core.ToolbarHelper;

import dialog.DialogManager;
import dialog.CommonDialog;

import event.PlayStateEvent;

import app.dialog.MaxVolumeDialog;

import gift.GiftManager;

import language.LanguageHelper;

import permission.PermissionHelper;
import permission.PermissionRequest;

import privacy.PrivacyPolicyBuilder;

import tool.audio.bassbooster.equalizer.R;

import app.tools.AdController;
import app.tools.AppPreferences;
import app.tools.StatusBarHelper;
import app.tools.UiHelper;

import update.UpdateInfo;
import update.UpdateManager;

import util.DebugConfig;
import app.tools.OverlayPermission;
import util.ScreenUtils;
import util.ToastUtils;
import util.ViewUtil;

public class ActivitySettings extends BaseActivity implements View.OnClickListener, PreferenceItemView.OnPreferenceChangedListener {
    private PreferenceItemView notificationAccessPref;
    private PreferenceItemView updateReminderPref;
    private PreferenceItemView stylePref;
    private View notificationUseDivider;
    private PermissionHelper permissionHelper;
    private PreferenceItemView notificationUsePref;
    private PreferenceItemView eqSwitchPref;
    private PreferenceItemView englishPref;
    private View accessDivider;
    /**
     * Set just before leaving for a battery optimization screen. onResume reads it and clears it
     * once.
     */
    private boolean pendingBatteryCheck;

    private void refreshState() {
        // The old visibility is read before it changes, so the hidden-to-visible transition can be
        // detected below.
        boolean oldVisibility = ViewUtil.isVisible(notificationUsePref);
        boolean grantedStatus = permissionHelper.check(this, 32).getStatus() == 0;
        // The notification-use row and its divider are shown only while check reports status 0.
        ViewUtil.setVisible(notificationUsePref, grantedStatus);
        ViewUtil.setVisible(notificationUseDivider, grantedStatus);
        if (grantedStatus) {
            // The summary comes from the stored style: 0 gives volume_item_normal and any other
            // value gives volume. Without the permission the summary is hidden instead.
            stylePref.setSummery(AppPreferences.getInstance().getNotifyStyle() == 0 ? R.string.volume_item_normal : R.string.volume);
        } else {
            stylePref.setSummeryVisible(false);
        }

        // Refreshes only on the transition from row hidden on the last pass to permission granted
        // now. Example: the user grants the permission and returns, so the notification refreshes
        // once. On the next resume the row is already visible and nothing is sent.
        if (!oldVisibility && grantedStatus) {
            AppState.getInstance().refreshNotification();
            if (DebugConfig.enabled) {
                Log.e("dev", "ActivitySetting ---> \u53d1\u9001\u901a\u77e5");
            }
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Static and given the root view, so the UpdateManager listener needs no other activity state.
     * The badge shows whenever updateInfo is not the latest.
     */
    private static void updateCheckUpdateBadge(View parent, UpdateInfo updateInfo) {
        boolean latest = updateInfo.isLatest();
        View badge = parent.findViewById(R.id.check_update_new);
        ViewUtil.setVisible(badge, !latest);
    }

    /**
     * Dismisses the dialog first and then tries the battery screens. A false result is reported
     * with a toast.
     */
    private void onAvoidStopConfirmed(DialogInterface dialogInterface, int i) {
        DialogManager.dismiss();
        if (!openBatteryOptimizationSettings(this)) {
            ToastUtils.show(this, R.string.open_permission_failed);
        }
    }

    @SuppressLint({"BatteryLife"})
    private boolean openBatteryOptimizationSettings(Context context) {
        // The battery optimization exemption APIs start at API 23, so older versions return false
        // without touching pendingBatteryCheck.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Set before any launch attempt, so onResume still checks once even if every launch below
        // fails.
        this.pendingBatteryCheck = true;
        Intent batteryIntent;
        // When isMiui() reports true, a component-specific screen is tried first with the package
        // name as an extra. If that throws, control falls through to the standard requests.
        if (OverlayPermission.isMiui()) {
            try {
                batteryIntent = new Intent();
                batteryIntent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                batteryIntent.putExtra("package_name", context.getPackageName());
                batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(batteryIntent);
                return true;
            } catch (Exception e) {
                DebugConfig.logError(getClass().getSimpleName(), e);
            }
        }

        try {
            batteryIntent = new Intent();
            // The standard per-app request, carrying this package as a package: URI.
            batteryIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            batteryIntent.setData(Uri.parse("package:" + context.getPackageName()));
            batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(batteryIntent);
            return true;
        } catch (Exception e) {
            DebugConfig.logError(getClass().getSimpleName(), e);

            try {
                batteryIntent = new Intent();
                // The last fallback is the general battery optimization list, with no package.
                // false is returned only if this also throws.
                batteryIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(batteryIntent);
                return true;
            } catch (Exception e1) {
                DebugConfig.logError(getClass().getSimpleName(), e1);
                return false;
            }

        }
    }

    private void showAvoidStopDialog() {
        CommonDialog.Params builder = UiHelper.buildDialogStyle(this);
        builder.title = getString(R.string.avoid_stop_title);
        builder.message = getString(R.string.avoid_stop_content);
        builder.positiveText = getString(R.string.grant_permission);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> onAvoidStopConfirmed(dialog, which);
        CommonDialog.show(this, builder);
    }

    private void showNotificationPermissionDialog(PermissionRequest permissionRequest) {
        CommonDialog.Params builder = UiHelper.buildDialogStyle(this);
        builder.title = getString(R.string.float_window_permission_title);
        builder.message = getString(R.string.notification_permission_tip, permissionRequest.getName());
        builder.positiveText = getString(R.string.permission_open);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                permissionHelper.requestPermission(ActivitySettings.this, permissionRequest);
                DialogManager.dismiss();
            }
        };
        CommonDialog.show(this, builder);
    }

    public static void start(Context context) {
        Class cls;
        if (ScreenUtils.isTablet(context)) {
            cls = ActivitySettingsIpad.class;
        } else {
            cls = ActivitySettings.class;
        }
        AndroidUtil.start(context, cls);
    }

    @Override
    protected void setupViews(View view, Bundle bundle) {
        if (UiHelper.isChromeOsDevice(this)) {
            ViewUtil.setVisible(findViewById(R.id.status_bar_space), true);
        } else {
            StatusBarHelper.setup(this, findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        ToolbarHelper.setup(toolbar);

        // Set here. refreshState and showNotificationPermissionDialog both use it without a null
        // check.
        permissionHelper = PermissionHelper.getInstance();
        notificationUsePref = (PreferenceItemView) view.findViewById(R.id.pref_notification_use);
        notificationUsePref.setOnClickListener(this);
        notificationUseDivider = view.findViewById(R.id.pref_notification_use_divider);
        eqSwitchPref = (PreferenceItemView) view.findViewById(R.id.pref_eq_switch_control);
        englishPref = (PreferenceItemView) view.findViewById(R.id.pref_use_english);
        notificationAccessPref = (PreferenceItemView) view.findViewById(R.id.pref_notification_access);
        notificationAccessPref.setOnClickListener(this);
        notificationAccessPref.setSelected(false);
        accessDivider = view.findViewById(R.id.notification_access_divider);
        stylePref = (PreferenceItemView) view.findViewById(R.id.pref_notification_style);
        stylePref.setOnClickListener(this);
        updateReminderPref = (PreferenceItemView) view.findViewById(R.id.pref_update_reminder);
        updateReminderPref.setOnClickListener(this);
        view.findViewById(R.id.pref_check_update).setOnClickListener(this);
        eqSwitchPref.setOnPreferenceChangedListener(this);
        englishPref.setOnPreferenceChangedListener(this);
        view.findViewById(R.id.pref_tips).setOnClickListener(this);
        view.findViewById(R.id.pref_hot_app).setOnClickListener(this);
        view.findViewById(R.id.pref_privacy_policy).setOnClickListener(this);

        View alwaysRunView = view.findViewById(R.id.pref_always_run);
        View alwaysRunDivider = view.findViewById(R.id.pref_always_run_divider);
        // The always-run row and its listener exist only from API 23, matching the version check
        // in openBatteryOptimizationSettings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alwaysRunView.setVisibility(View.VISIBLE);
            alwaysRunDivider.setVisibility(View.VISIBLE);
            alwaysRunView.setOnClickListener(this);
        } else {
            alwaysRunView.setVisibility(View.GONE);
            alwaysRunDivider.setVisibility(View.GONE);
        }
        // Each UpdateInfo delivered to the listener updates the new-version badge inside this
        // view.
        UpdateManager.getInstance().addListener(this, updateInfo -> updateCheckUpdateBadge(view, updateInfo));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView preferenceItemView, boolean value) {
        if (preferenceItemView.getId() == R.id.pref_eq_switch_control) {
            // A change of the EQ switch passes the current effect back to setCurrentEffect and
            // then saves AppState.
            AppState.getInstance().setCurrentEffect(AppState.getInstance().getCurrentEffect());
            AppState.getInstance().save();
        } else if (preferenceItemView.getId() == R.id.pref_use_english) {
            // A language change applies the language through LanguageHelper, saves state and calls
            // applyEffects with the flags false, true, false.
            LanguageHelper.apply(this);
            AppState appState = AppState.getInstance();
            appState.save();
            appState.applyEffects(false, true, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result recomputes FeatureFlags from the current notification access state and shows
        // a long toast while access is still off.
        boolean accessEnabled = UiHelper.isNotificationAccessEnabled(this);
        if (accessEnabled) {
            FeatureFlags.setPermissionGranted(true);
        } else {
            FeatureFlags.setPermissionGranted(false);
            ToastUtils.showLong(this, R.string.play_bar_permission_error);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pref_always_run:
                // If the app is already exempt, a success toast appears. Otherwise the explanation
                // dialog leads on to the battery screens. Below API 23 the row is hidden and has
                // no listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                        ToastUtils.show(this, R.string.avoid_success);
                        return;
                    } else {
                        showAvoidStopDialog();
                        return;
                    }
                }
                break;
            case R.id.pref_check_update:
                UpdateManager.getInstance().checkUpdate(this);
                return;
            case R.id.pref_hot_app:
                GiftManager.getInstance().openWall(this);
                return;
            case R.id.pref_notification_access:
                // Opens the system notification access settings with request code 123 and starts
                // ActivityNotificationAccessGide right after it.
                UiHelper.openNotificationSettings(this, 123);
                ActivityNotificationAccessGide.start(this);
                return;
            case R.id.pref_notification_style:
                // The style screen is started from the Runnable handed to
                // AdController.showFeaturesInterstitial rather than directly.
                AdController.showFeaturesInterstitial(this, new Runnable() {
                    @Override
                    public void run() {
                        ActivityNotificationStyle.start(ActivitySettings.this);
                    }
                });
                return;
            case R.id.pref_notification_use:
                // Asks for permission code 32 through a confirmation dialog. refreshState on the
                // next resume updates the rows.
                showNotificationPermissionDialog(PermissionRequest.create(32));
                break;
            case R.id.pref_privacy_policy:
                PrivacyPolicyActivity.start(this, new PrivacyPolicyBuilder().setTitle(getString(R.string.privacy_policy_title)).setChineseUrl("https://apppolicy.vendor.example/equalizer/AppPrivacy_cn.html").setEnglishUrl("https://apppolicy.vendor.example/equalizer/AppPrivacy.html"));
                return;
            case R.id.pref_tips:
                MaxVolumeDialog.newInstance(1).show(getSupportFragmentManager(), "DialogHelp");
                return;
            case R.id.pref_update_reminder:
                // Flips the stored reminder flag and shows the new value in the row's selected
                // state.
                boolean reminderEnabled = UpdateManager.getInstance().isReminderEnabled();
                UpdateManager.getInstance().setReminderEnabled(!reminderEnabled);
                updateReminderPref.setSelected(!reminderEnabled);
                return;
            default:
                return;
        }
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent playStateEvent) {
        updateDordaVo(playStateEvent.isPlaying());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are re-read from stored values because those values can change while this screen is
        // paused.
        updateReminderPref.setSelected(UpdateManager.getInstance().isReminderEnabled());
        eqSwitchPref.refresh();
        englishPref.refresh();
        refreshState();
        // The access row and its divider stay visible only while notification access is off.
        if (UiHelper.isNotificationAccessEnabled(this)) {
            notificationAccessPref.setVisibility(View.GONE);
            accessDivider.setVisibility(View.GONE);
        } else {
            notificationAccessPref.setVisibility(View.VISIBLE);
            notificationAccessPref.setSelected(false);
            accessDivider.setVisibility(View.VISIBLE);
        }
        // The flag is cleared first, so the exemption check runs only on the first resume after
        // leaving for a battery screen. Nothing is shown if the exemption was not granted.
        if (pendingBatteryCheck) {
            pendingBatteryCheck = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    ToastUtils.show(this, R.string.avoid_success);
                }
            }
        }
    }
}
