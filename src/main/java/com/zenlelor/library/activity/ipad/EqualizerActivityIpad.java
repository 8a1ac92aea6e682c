/*
 * Subclass of EqualizerActivity that re-declares onPlayStateChanged and onThemeChange as
 * @Subscribe methods. Both pass each event unchanged to the parent's handler and add no behavior.
 */
package com.zenlelor.library.activity.ipad;

import eventbus.Subscribe;

import com.zenlelor.library.activity.EqualizerActivity;

import skin.ThemeChangeEvent;

import event.PlayStateEvent;

public class EqualizerActivityIpad extends EqualizerActivity {

    @Subscribe
    @Override
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }

    @Subscribe
    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }

}
