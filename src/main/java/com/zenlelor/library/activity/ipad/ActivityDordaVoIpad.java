/*
 * Subclass of ActivityDordaVo that re-declares onThemeChange with @Subscribe and hands each event
 * unchanged to the parent.
 */
package com.zenlelor.library.activity.ipad;

import eventbus.Subscribe;

import com.zenlelor.library.activity.ActivityDordaVo;

import skin.ThemeChangeEvent;

public class ActivityDordaVoIpad extends ActivityDordaVo {
    @Subscribe
    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }
}
