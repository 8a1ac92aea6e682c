/*
 * The main equalizer screen. It hosts MainFragment and a sliding-menu fragment in a start-side
 * drawer, asks for record-audio permission (plus notification permission on API 33 and up), and
 * turns audio capture on through AppState once record-audio is held. Permission outcomes arrive
 * either through onPermissionsGranted/onPermissionsDenied or, after the settings dialog, through
 * onActivityResult with the same request code 12580; each path ends in startAudioCapture or a
 * settings prompt. Interstitials are initialised once per instance via firstRun, marked pending
 * when another BaseActivity or GiftActivity is started for a result, and shown from onResume. The
 * drawer's open state survives recreation through the "show_menu" key written in
 * onSaveInstanceState.
 */
package com.zenlelor.library.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.MyApplication;
import com.zenlelor.library.activity.ipad.EqualizerActivityIpad;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.service.EqualizerService;
import com.ijoysoft.adv.BannerAdsContainer;
import com.ijoysoft.appwall.display.GiftActivity;
import com.ijoysoft.equalizer.service.EqualizerRemoteService;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionCallbacks;

import app.equalizer.ui.MainFragment;
import app.equalizer.ui.SlidingMenuFragment;
import app.tools.AdController;
import app.tools.AppPreferences;
import app.tools.UiHelper;

import launch.LaunchManager;

import java.util.ArrayList;
import java.util.List;

import utils.ClassUtils;
import util.CollectionUtils;
import util.DensityUtils;
import util.ScreenUtils;
import utils.StatusBarUtils;
import utils.MainHandler;

import widget.OnViewSizeChangeListener;

import tool.audio.bassbooster.equalizer.R;

import eventbus.Subscribe;

import event.PlayStateEvent;

import core.AppState;
import core.FeatureFlags;
import core.PlayerManager;

import skin.ThemeChangeEvent;

public class EqualizerActivity extends BaseActivity {
    /**
     * Index 0 is always RECORD_AUDIO. Index 1 exists only on API 33 and up, which is why
     * onPermissionsGranted checks the SDK level before reading it.
     */
    private static String[] permissions;

    // The notification permission only exists from API 33 on.
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS"};
        } else {
            permissions = new String[]{"android.permission.RECORD_AUDIO"};
        }
    }

    /**
     * Last height reported by the banner container, including 0. It stays 0 until the first report
     * and is read back through getBannerHeight.
     */
    private int mBannerHeight;
    /**
     * Assigned in setupViews before any openDrawer call there, so it is set by the time the drawer
     * listener reads it.
     */
    private View mAdMask;
    private DrawerLayout drawerLayout;
    /**
     * When true, the next window focus gain skips the session reset and effect re-apply, and only
     * clears this flag. Callers set it through setIgnoreFocus.
     */
    private boolean ignoreFocus = false;
    /**
     * Keeps AdController.initInterstitial to one call per activity instance, whichever of setupViews
     * or startAudioCapture gets there first.
     */
    private boolean firstRun = true;

    /**
     * Callers pass true once record-audio is known to be granted. onActivityResult passes the
     * current permission state, so capture is switched off if the user came back from settings
     * without granting it.
     */
    private void startAudioCapture(boolean enabled) {
        if (firstRun) {
            AdController.initInterstitial(this);
            firstRun = false;
        }
        AppState.getInstance().setEnabled(enabled, true);
        AppState.getInstance().syncService();
    }

    /**
     * Starts the tablet variant when ScreenUtils reports a tablet, and this class otherwise.
     */
    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtils.isTablet(context) ? EqualizerActivityIpad.class : EqualizerActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getStatusBarColor(BaseColorTheme theme) {
        // ARGB black at alpha 0x33 (51 of 255, about 20% opacity), overriding BaseActivity's
        // nearly transparent default.
        return 0x33000000;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // AppState is loaded before super.onPreCreate. The base version applies orientation and
        // returns false, so creation continues and setupViews sees the loaded state.
        AppState.getInstance().load();
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void setupViews(View content, Bundle savedInstanceState) {
        StatusBarUtils.fitStatusBar(findViewById(R.id.status_bar_space));
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerLayout.setDrawerElevation(DensityUtils.dpToPx(this, 4.0F));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The ad mask appears once the drawer starts settling while still closed and is hidden
        // again in onDrawerClosed.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mAdMask.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // isDrawerOpen is false until the drawer is fully open, so settling from a closed
                // state shows the mask. If a partial drag springs back, onDrawerClosed hides it
                // again.
                if (newState == DrawerLayout.STATE_SETTLING && !drawerLayout.isDrawerOpen(Gravity.START)) {
                    mAdMask.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });
        mAdMask = findViewById(R.id.ad_mask);
        View menu = findViewById(R.id.main_menu_container);
        // The menu is 80% of the screen width; for example, a 1080 px screen gives a width of
        // (int)(1080 * 0.8) = 864 px.
        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(this) * 0.8f), DrawerLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.START;
        menu.setLayoutParams(lp);
        // Reopens the drawer without animation when it was open before recreation.
        if (savedInstanceState != null && savedInstanceState.getBoolean("show_menu")) {
            drawerLayout.openDrawer(Gravity.START, false);
        }
        // Returning true consumes touches that reach the menu container itself, so taps on empty
        // menu area do not pass through to the content behind it.
        findViewById(R.id.main_menu_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Fragments are added only on a fresh start. On recreation the fragment manager restores
        // them, and replacing them again would create new instances.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.main_container, new MainFragment(), MainFragment.class.getSimpleName()).
                    replace(R.id.main_menu_container, new SlidingMenuFragment(), SlidingMenuFragment.class.getSimpleName()).
                    commit();
        } else {
            // A recreated instance skips initInterstitial, both here and later in
            // startAudioCapture.
            firstRun = false;
        }
        // On the very first launch the flag is cleared before prompting, so the automatic prompt
        // happens once. Later launches re-apply effects if permission is held and initialise
        // interstitials directly.
        if (AppPreferences.getInstance().isFirstPermissions()) {
            AppPreferences.getInstance().setFirstPermissions(false);
            requestRecordPermission();
        } else {
            if (hasRecordPermission()) {
                AppState.getInstance().applyEffects(true, true, true);
            }
            if (firstRun) {
                AdController.initInterstitial(this);
                firstRun = false;
            }
        }
        LaunchManager.getInstance().init(EqualizerActivity.this, savedInstanceState);

        // Every size change is stored, including 0. MainFragment is notified only for positive
        // heights, and only when it is the fragment in the main container.
        View adView = findViewById(R.id.main_adv_banner_layout);
        ((BannerAdsContainer)(adView)).setOnViewSizeChangeListener(new OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int width, int height) {
                mBannerHeight = height;
                if(height > 0) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);

                    if (fragment instanceof MainFragment) {
                        ((MainFragment) fragment).onBannerSizeChanged(width,height);
                    }
                }
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        dialog.CommonDialog.Params dialogStyle = UiHelper.buildDialogStyle(this);
        // Only a denied record-audio permission opens the settings dialog. Because that dialog
        // reuses 12580, returning from settings lands in the 12580 branch of onActivityResult. A
        // denied notification permission alone shows nothing.
        if (requestCode == 12580 && CollectionUtils.size(perms) > 0) {
            for (String p : perms) {
                if (permissions[0].equals(p)) {
                    dialogStyle.message = getString(R.string.record_permission_message2);
                    new com.lb.library.permission.SettingsDialog.Builder(this).setParams(dialogStyle).setRequestCode(12580).build().show();
                }
            }
        }
    }

    public int getBannerHeight() {
        return mBannerHeight;
    }

    public void requestRecordPermission() {
        // If permission is already held, capture starts immediately without a prompt. Otherwise
        // every entry in permissions is requested together, which includes notifications on API 33
        // and up.
        if (!hasRecordPermission()) {
            dialog.CommonDialog.Params dialogStyle = UiHelper.buildDialogStyle(this);
            dialogStyle.message = getString(R.string.record_permission_message);
            PermissionCallbacks.request(new com.lb.library.permission.PermissionRequest.Builder(this, 12580, permissions).setParams(dialogStyle).build());
        } else {
            startAudioCapture(true);
        }
    }

    public void requestAudioPermission() {
        // Same flow as requestRecordPermission, but it asks only for permissions[0], never the
        // notification permission.
        if (!hasRecordPermission()) {
            dialog.CommonDialog.Params dialogStyle = UiHelper.buildDialogStyle(this);
            dialogStyle.message = getString(R.string.record_permission_message);
            PermissionCallbacks.request(new com.lb.library.permission.PermissionRequest.Builder(this, 12580, permissions[0]).setParams(dialogStyle).build());
        } else {
            startAudioCapture(true);
        }
    }

    public void closeMenu() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Record-audio is rechecked before capture starts. If it is not actually held, the code
        // routes to onPermissionsDenied with a one-element list, which opens the settings dialog.
        // A granted notification permission only resyncs the service.
        if (requestCode == 12580 && CollectionUtils.size(perms) > 0) {
            for (String p : perms) {
                if (permissions[0].equals(p)) {
                    if (PermissionCallbacks.hasPermissions(this, permissions[0])) {
                        startAudioCapture(true);
                    } else {
                        List<String> newPerms = new ArrayList<String>(1);
                        newPerms.add(permissions[0]);
                        onPermissionsDenied(requestCode, newPerms);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permissions[1].equals(p)) {
                    if (PermissionCallbacks.hasPermissions(this, permissions[1])) {
                        AppState.getInstance().syncService();
                    }
                }
            }
        }
    }

    public boolean hasRecordPermission() {
        return PermissionCallbacks.hasPermissions(this, permissions[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12580) {
            // Result from the settings screen opened by the 12580 dialog. The capture state
            // follows whether record-audio is now granted.
            startAudioCapture(hasRecordPermission());
        } else if (requestCode == 12590) {
            // The notification-access state is recorded first; PlayerManager.openPlayer then runs
            // on the main handler 100 ms later.
            FeatureFlags.setPermissionGranted(UiHelper.isNotificationAccessEnabled(EqualizerActivity.this));
            // PlayerManager.openPlayer runs 100 ms after the result is handled, not inline.
            MainHandler.getInstance().postDelayed(() -> PlayerManager.openPlayer(EqualizerActivity.this), 100);
        } else if (requestCode == 103) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).refreshPage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise the exit interstitial is shown, and its
        // callback finishes the activity.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        AdController.showExitInterstitial(this, EqualizerActivity.this::finish);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the remote service that onResume starts when notification access is enabled.
        stopService(new Intent(this, EqualizerRemoteService.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer. The volume keys open ActivityVolumeDialog instead of
        // changing the volume, and returning true keeps the system from handling either key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AndroidUtil.start(this, ActivityVolumeDialog.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        // Shows the lighting overlay only while playback is active and lighting is enabled in
        // preferences.
        updateDordaVo(event.isPlaying());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // drawerLayout is assigned in setupViews during onCreate, which runs before this callback.
        // The null check guards against that not having happened.
        if (drawerLayout != null && savedInstanceState != null && savedInstanceState.getBoolean("show_menu")) {
            drawerLayout.openDrawer(Gravity.START, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume: capture is disabled if record-audio was revoked while away,
        // and the service is resynced if it is not running. The static remoteServiceEnabled flag
        // is refreshed from notification access before the remote service is started.
        if (!hasRecordPermission()) {
            AppState.getInstance().setEnabled(false, true);
        }
        if (!EqualizerService.isRunning()) {
            AppState.getInstance().syncService();
        }
        AdController.showPendingInterstitial(EqualizerActivity.this);
        MyApplication.remoteServiceEnabled = UiHelper.isNotificationAccessEnabled(EqualizerActivity.this);
        if (MyApplication.remoteServiceEnabled) {
            startRemoteService();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (drawerLayout != null) {
            outState.putBoolean("show_menu", drawerLayout.isDrawerOpen(Gravity.START));
        }
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A focus gain normally resets the session id to 0 and re-applies effects. A gain while
        // ignoreFocus is set only clears the flag, so the skip covers exactly one focus gain.
        if (hasFocus && !ignoreFocus) {
            AppState.getInstance().setSessionId(0);
            AppState.getInstance().applyEffects(false, false, false);
        }
        if (hasFocus && ignoreFocus) {
            ignoreFocus = false;
        }
    }

    public void openMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void setIgnoreFocus(boolean ignoreFocus) {
        this.ignoreFocus = ignoreFocus;
    }

    public void startRemoteService() {
        startService(new Intent(this, EqualizerRemoteService.class));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // After launching, an interstitial is marked pending when the explicit target is a
        // BaseActivity or GiftActivity subclass; onResume then shows it. Intents without a
        // component never mark one.
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        if (componentName != null && (ClassUtils.isAssignable(componentName.getClassName(), BaseActivity.class)
                || ClassUtils.isAssignable(componentName.getClassName(), GiftActivity.class))) {
            AdController.setInterstitialPending(true);
        }
    }
}
