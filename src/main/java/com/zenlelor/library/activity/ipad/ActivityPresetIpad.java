/*
 * Subclass of ActivityPreset that re-declares three event handlers, for play state, effect list
 * and equalizer effect. Each is marked @Subscribe and delegates unchanged to the parent, so the
 * class adds no behavior of its own.
 */
package com.zenlelor.library.activity.ipad;

import eventbus.Subscribe;

import com.zenlelor.library.activity.ActivityPreset;

import event.EffectListEvent;
import event.EqualizerEffectEvent;
import event.PlayStateEvent;

public class ActivityPresetIpad extends ActivityPreset {

    @Subscribe
    @Override
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }

    @Subscribe
    @Override
    public void onEventEffectListChanged(EffectListEvent event) {
        super.onEventEffectListChanged(event);
    }

    @Subscribe
    @Override
    public void onEqualizerEffectChanged(EqualizerEffectEvent event) {
        super.onEqualizerEffectChanged(event);
    }
}
