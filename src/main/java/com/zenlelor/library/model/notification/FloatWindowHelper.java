package com.zenlelor.library.model.notification;

import android.app.Application;

import androidx.annotation.Keep;

import language.LanguageHelper;
import lighting.LightingController;

import a4.FloatWindowBase;

/**
 * Kept from R8/ProGuard removal; overlay callbacks only forward to the LightingController
 * singleton, and the language reset applies the stored English choice to the application.
 */
@Keep
public class FloatWindowHelper extends FloatWindowBase {
    @Override
    public void onConfigurationChanged(boolean dark) {
        LightingController.getInstance().handleConfigurationChanged(dark);
    }

    @Override
    public void playing(boolean playing) {
        LightingController.getInstance().setPlaying(playing);
    }

    @Override
    public void resetApplicationIfLanguageChanged(Application application) {
        LanguageHelper.applyStored(application.getResources());
    }
}
