package com.ijoysoft.equalizer.service;

import android.app.Application;

import com.zenlelor.library.service.EqualizerService;

import core.PlayerManager;
import lighting.LightingController;
import util.AppComponent;

/**
 * Base of the app's Application: follows the life of EqualizerService. The system-wide lighting
 * starts with the service and stops when it exits.
 */
public class EqualizerApplication extends Application {

    public static void onServiceCreated() {
        LightingController.getInstance().setPlaying(PlayerManager.isPlaying());
    }

    public static void onServiceExit() {
        if (EqualizerEdgeService.isRunning()) {
            EqualizerEdgeService.sendAction(AppComponent.getInstance().getContext(), EqualizerService.ACTION_EDGE_ENABLE_STOP, null);
        }
    }

    /**
     * The audio is left as it is: only an exit or stop action releases it.
     */
    public static void onServiceDestroyed() {
    }
}
