/*
 * Broadcast receiver for players' audio-effect session open and close broadcasts; it is registered
 * once for the whole process on the application context. An open broadcast records the sending
 * player's package as the last music source. Every broadcast posts a play-state event on the
 * main-thread dispatcher: true for open, false for close.
 */
package com.ijoysoft.equalizer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.audiofx.AudioEffect;

import androidx.core.content.ContextCompat;

import app.mainthread.MainThreadDispatcher;
import app.tools.AppPreferences;
import event.PlayStateEvent;
import util.AppComponent;

/**
 * Hears the music players open and close their audio sessions: the player that opens one is the
 * one the control strip reaches, and the play state follows.
 */
public class EqualizerReceiver extends BroadcastReceiver {
    /**
     * Static singleton, so repeated register() calls add no second registration.
     */
    private static EqualizerReceiver receiver;

    public static void register() {
        if (receiver == null) {
            receiver = new EqualizerReceiver();
            IntentFilter filter = new IntentFilter(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
            filter.addAction(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            // Exported, because the broadcasts come from other apps' players.
            ContextCompat.registerReceiver(AppComponent.getInstance().getContext(), receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than open, meaning close, counts as stopped.
        boolean open = AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(intent.getAction());
        String player = intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME);
        if (open && player != null) {
            // Only opens name the player; a close never changes the recorded source.
            AppPreferences.getInstance().setLastSourceMusicPlay(player);
        }
        MainThreadDispatcher.getInstance().post(new PlayStateEvent(open));
    }
}
