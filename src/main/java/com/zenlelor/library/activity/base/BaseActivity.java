/*
 * Base class for the app's activities. onCreate runs app-wide initialisation, then the onPreCreate
 * hook, where returning true aborts creation and sets initAborted. It then inflates
 * getLayoutResId, optionally wraps it in a FrameLayout with a full-screen DordaVoView overlay, and
 * calls setupViews followed by an initial theme and lighting pass. Theme events recolour the
 * status bar and theme the content view tree, and lighting visibility combines the preference with
 * PlayerManager.isPlaying unless isDordaVoForced. Permission results are forwarded to
 * PermissionCallbacks, which calls back onPermissionsGranted or onPermissionsDenied on this
 * activity.
 */
package com.zenlelor.library.activity.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlelor.library.activity.ActivityNotificationAccessGide;
import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.lighting.view.DordaVoView;
import com.lb.library.permission.PermissionCallbacks;

import java.util.List;

import app.mainthread.MainThreadDispatcher;
import app.theme.ThemeApplier;
import app.tools.AdController;
import app.tools.AppPreferences;
import app.tools.StatusBarHelper;
import app.tools.UiHelper;

import config.ConfigurationHelper;

import skin.ThemeChangeEvent;

import lighting.EdgeLightingListener;
import gradient.GradientUtils;

import util.AppComponent;
import util.DebugConfig;
import utils.StatusBarUtils;

import com.zenlelor.library.model.notification.SdkVersionChecker;

import eventbus.Subscribe;

import core.PlayerManager;

public abstract class BaseActivity extends AppCompatActivity implements EdgeLightingListener, PermissionCallbacks.RationaleListener {

    /**
     * True when onPreCreate returned true. onDestroy then skips the MainThreadDispatcher
     * unregister, because registration never happened.
     */
    protected boolean initAborted;
    /**
     * Fallback for isDestroyed below API 17. It is set in both finish and onDestroy.
     */
    private boolean destroyed;

    static {
        // Runs once when the class loads, before any subclass inflates a layout.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void applyOrientation() {
        try {
            // Tablets and Chrome OS follow the sensor. Phones are forced to portrait, except on
            // API 26 or while the volume dialog or the notification guide is visible, where the
            // orientation is left unchanged. Exceptions are swallowed and logged only in debug
            // builds.
            if (UiHelper.isTabletScreen(this) || UiHelper.isChromeOsDevice(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || ActivityVolumeDialog.isVisible() || ActivityNotificationAccessGide.isVisible()) {
                    return;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e("tester", e.getMessage());
            }
        }
    }

    private DordaVoView dordaVoView;
    private View contentView;

    protected abstract void setupViews(View content, Bundle savedInstanceState);

    public View getContentView() {
        return contentView;
    }

    protected abstract int getLayoutResId();

    public DordaVoView getDordaVoView() {
        return dordaVoView;
    }

    protected int getStatusBarColor(BaseColorTheme theme) {
        // ARGB black with alpha 1 of 255, which is almost fully transparent. EqualizerActivity
        // overrides it.
        return 0x01000000;
    }

    protected void initAppData() {
        // The AppComponent flag limits ad setup to once per process, however many activities are
        // created.
        if (!AppComponent.getInstance().isAppInitialized()) {
            AdController.initAds(getApplicationContext());
            AdController.setupAds(getApplicationContext());
            AppComponent.getInstance().setAppInitialized(true);
        }
    }

    /**
     * Returning true makes onCreate stop before inflating the layout and mark initAborted.
     */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        applyOrientation();
        return false;
    }

    protected boolean shouldSkipAppInit() {
        return false;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onDordaVoSettingsChanged() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigurationHelper.onActivityConfigurationChanged(this, newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigurationHelper.onActivityCreate(this, savedInstanceState);

        AppComponent.getInstance().init(getApplication());
        destroyed = false;
        if (!shouldSkipAppInit()) {
            initAppData();
        }
        // App initialisation runs before this hook, so a subclass that aborts still has the app
        // set up, but it skips the registrations and setContentView below.
        if (onPreCreate(savedInstanceState)) {
            initAborted = true;
            return;
        }
        if (needsStatusBarSetup()) {
            StatusBarUtils.setTranslucent(this, false);
        }
        GradientUtils.getInstance().register(this);
        MainThreadDispatcher.getInstance().register(this);
        // The layout is inflated without a parent because it is either set directly or added to
        // the wrapper FrameLayout below.
        contentView = getLayoutInflater().inflate(getLayoutResId(), null);

        View view = contentView;
        // The overlay is added after the content so it draws on top. It starts GONE, and only
        // onDordaVoChanged or updateDordaVo reveals it.
        if (hasDordaVo()) {
            dordaVoView = new DordaVoView(this);
            dordaVoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            dordaVoView.setVisibility(View.GONE);
            dordaVoView.reload();
            FrameLayout layout = new FrameLayout(this);
            layout.addView(contentView);
            layout.addView(dordaVoView);
            view = layout;
        }
        setContentView(view);
        setupViews(contentView, savedInstanceState);
        // The initial theme pass comes after setupViews, so the views subclasses set up exist
        // before the theme is applied.
        onThemeChange(new ThemeChangeEvent(ThemeApplier.getInstance().getTheme()));
        onDordaVoChanged(AppPreferences.getInstance().isLightingEnabled());
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        ConfigurationHelper.onActivityDestroy(this);
        GradientUtils.getInstance().unregister(this);
        if (!initAborted) {
            MainThreadDispatcher.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigurationHelper.onActivityResume(this);
    }

    protected boolean isDordaVoForced() {
        return false;
    }

    protected boolean hasDordaVo() {
        return true;
    }

    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        StatusBarHelper.setStatusBarColor(this, getStatusBarColor(event.getTheme()));
        StatusBarUtils.setLightMode(this, event.getTheme().isTransparent());
        ThemeApplier.getInstance().applyThemeRecursive(contentView, event.getTheme(), null);
    }

    @Override
    public void onDordaVoReset() {
        if (dordaVoView != null) {
            dordaVoView.reload();
        }
    }

    public void updateDordaVo(boolean playing) {
        // Uses the playing value passed in rather than PlayerManager, which suits event handlers
        // that already know the state.
        setDordaVoVisible(AppPreferences.getInstance().isLightingEnabled() && playing);
    }

    @Override
    public void onDordaVoChanged(boolean play) {
        // Unless forced, the lighting is only shown while audio is playing.
        if (!isDordaVoForced()) {
            // Example: with lighting enabled but nothing playing, true && false gives false, so
            // the overlay stays hidden.
            play = play && PlayerManager.isPlaying();
        }
        setDordaVoVisible(play);
    }

    public void setDordaVoVisible(boolean visible) {
        if (dordaVoView != null) {
            dordaVoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDordaVoColors(int[] colors) {
        if (dordaVoView != null) {
            dordaVoView.setColors(colors);
        }
    }

    @Override
    public void finish() {
        destroyed = true;
        super.finish();
    }

    @Override
    public boolean isDestroyed() {
        // API 17 and up use the platform answer. Older versions use the local flag.
        if (SdkVersionChecker.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            return super.isDestroyed();
        } else {
            return destroyed;
        }
    }
}
