/*
 * Subclass of ActivityEffectGuide that re-declares onPlayStateChanged with @Subscribe and passes
 * every event unchanged to the parent's handler.
 */
package com.zenlelor.library.activity.ipad;

import eventbus.Subscribe;

import com.zenlelor.library.activity.ActivityEffectGuide;

import event.PlayStateEvent;

public class ActivityEffectGuideIpad extends ActivityEffectGuide {
    @Subscribe
    @Override
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }
}
