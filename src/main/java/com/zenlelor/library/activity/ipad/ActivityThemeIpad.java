/*
 * Subclass of ActivityTheme that re-declares onPlayStateChanged and onThemeChange as @Subscribe
 * methods. Both pass each event unchanged to the parent's handler and add no behavior.
 */
package com.zenlelor.library.activity.ipad;

import eventbus.Subscribe;

import com.zenlelor.library.activity.ActivityTheme;

import skin.ThemeChangeEvent;

import event.PlayStateEvent;

public class ActivityThemeIpad extends ActivityTheme {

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
