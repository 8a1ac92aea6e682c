/*
 * Subclass of ActivitySettings that re-declares onPlayStateChanged with @Subscribe and hands each
 * event to the parent unchanged.
 */
package com.zenlelor.library.activity.ipad;

import eventbus.Subscribe;

import com.zenlelor.library.activity.ActivitySettings;

import event.PlayStateEvent;

public class ActivitySettingsIpad extends ActivitySettings {

    @Subscribe
    @Override
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }
}
