/*
 * Subclass of ActivityNotificationStyle that re-declares onPlayStateChanged with @Subscribe and
 * passes every event unchanged to the parent's handler.
 */
package com.zenlelor.library.activity.ipad;

import eventbus.Subscribe;

import com.zenlelor.library.activity.ActivityNotificationStyle;

import event.PlayStateEvent;

public class ActivityNotificationStyleIpad extends ActivityNotificationStyle {
    @Subscribe
    @Override
    public void onPlayStateChanged(PlayStateEvent event) {
        super.onPlayStateChanged(event);
    }
}
