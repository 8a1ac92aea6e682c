/*
 * Broadcast receiver for the com.android.music meta-change and play-state actions that some
 * players send. It updates the track in AppState when a track extra is present and posts a
 * play-state event when a playing extra is present. The caller pairs register and unregister on
 * the same context.
 */
package com.ijoysoft.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.mainthread.MainThreadDispatcher;
import app.model.TrackInfo;
import core.AppState;
import event.PlayStateEvent;

/**
 * Reads the track and play state that music players broadcast (the com.android.music actions).
 */
public class TrackInfoReceiver extends BroadcastReceiver {

    public void register(Context context) {
        IntentFilter filter = new IntentFilter("com.android.music.metachanged");
        filter.addAction("com.android.music.playstatechanged");
        // Exported, because these broadcasts come from other apps.
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    public void unregister(Context context) {
        // Android throws if this receiver is not registered on that context, so call this only
        // after register.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each part is checked on its own, so a broadcast may update the track, the play state,
        // both or neither.
        if (intent.hasExtra("track")) {
            AppState.getInstance().setTrackInfo(new TrackInfo(intent.getStringExtra("track"), intent.getStringExtra("artist")));
        }
        if (intent.hasExtra("playing")) {
            // The default false applies only if the extra is present but not a boolean.
            MainThreadDispatcher.getInstance().post(new PlayStateEvent(intent.getBooleanExtra("playing", false)));
        }
    }
}
