/*
 * Application class. It initialises AppComponent in attachBaseContext and again in onCreate,
 * registers itself as the mode listener, and runs boot, ad and theme setup. A mode of 0 marks edge
 * lighting and background state idle. A positive mode requests an edge-lighting update and, one
 * second later, sends the edge service a stop action if it is running. The static
 * remoteServiceEnabled flag is written by EqualizerActivity.onResume.
 */
package com.zenlelor.library.activity.base;

import android.content.Context;
import android.content.res.Configuration;

import config.ConfigurationHelper;

import com.ijoysoft.equalizer.service.EqualizerApplication;
import com.ijoysoft.equalizer.service.EqualizerEdgeService;
import com.lb.library.AndroidUtil;

import app.tools.AdController;
import app.theme.ThemeApplier;

import lighting.EdgeLightingController;

import util.AppComponent;
import util.DebugConfig;

import boot.BootInitializer;

import core.AppState;
import core.BackgroundState;

import settings.ConfigSettings;
import executor.BackgroundExecutor;

public class MyApplication extends EqualizerApplication implements AppComponent.ModeListener {

    public static boolean remoteServiceEnabled;

    @Override
    public void onModeChanged(int mode) {
        // Both idle flags follow mode == 0. Only positive modes request an update and schedule the
        // delayed stop, so a negative mode clears idle but schedules nothing.
        EdgeLightingController.getInstance().setIdle(mode == 0);
        BackgroundState.setIdle(mode == 0);
        if (mode > 0) {
            EdgeLightingController.getInstance().setUpdateRequested(true);
            BackgroundExecutor.schedule("updateEdgeNotification", new Runnable() {
                @Override
                public void run() {
                    if (EqualizerEdgeService.isRunning()) {
                        EqualizerEdgeService.sendAction(getApplicationContext(), "action_edge_enable_stop", null);
                    }
                }
            }, 1000L);
        }
    }

    // Kills the process when its resources are not available.
    private void checkResources() {
        // Checked right after super.onCreate, before anything else uses resources.
        if (getResources() == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        AppComponent.getInstance().init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // hasChanged is read before the helper is given the new configuration, and its result is
        // passed to AppState.
        boolean changed = ConfigurationHelper.hasChanged(newConfig);
        ConfigurationHelper.onApplicationConfigurationChanged(this, newConfig);
        AppState.getInstance().onConfigurationChanged(changed);
        ThemeApplier.getInstance().updateNightMode(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checkResources();

        // Debug is forced off before it is handed to AppComponent, which also turns off the
        // debug-only logging in BaseActivity.
        DebugConfig.enabled = false;

        AppComponent.getInstance().init(this);
        AppComponent.getInstance().setDebug(DebugConfig.enabled);
        AppComponent.getInstance().addModeListener(this);

        BootInitializer.init();
        AndroidUtil.init(this, -1849242390);
        AdController.warmUpAds(this);

        // The condition reads ConfigSettings each time the helper checks it, rather than capturing
        // the value once.
        ConfigurationHelper.setCondition(new ConfigurationHelper.Condition() {
            @Override
            public boolean check() {
                return ConfigSettings.isEnabled();
            }
        });
        // Sets the initial night mode from the current configuration; onConfigurationChanged keeps
        // it updated afterwards.
        ThemeApplier.getInstance().updateNightMode(getResources().getConfiguration());

    }
}
