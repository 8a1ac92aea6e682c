/*
 * Notification-listener service that, once connected, follows the first active media session. It
 * reads the session's player package, track metadata and play state, and sends them to
 * preferences, AppState and the main-thread dispatcher. When the active sessions change, the
 * callback moves from the old controller to the new one. The new controller's current state is
 * pushed at once, without waiting for its next change.
 */
package com.ijoysoft.equalizer.service;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.service.notification.NotificationListenerService;

import java.util.List;

import app.mainthread.MainThreadDispatcher;
import app.model.TrackInfo;
import app.tools.AppPreferences;
import core.AppState;
import event.PlayStateEvent;

/**
 * With notification access, follows the music player's media session: its track, its play state,
 * and which player it is.
 */
public class EqualizerRemoteService extends NotificationListenerService implements MediaSessionManager.OnActiveSessionsChangedListener {
    /**
     * The controller whose callback is registered now, or null when there is no session or the
     * listener is disconnected.
     */
    private MediaController controller;

    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            // Only STATE_PLAYING counts as playing; paused, buffering or a null state all post
            // false.
            MainThreadDispatcher.getInstance().post(new PlayStateEvent(state != null && state.getState() == PlaybackState.STATE_PLAYING));
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            if (metadata != null) {
                // Metadata without a title or artist gives null fields.
                AppState.getInstance().setTrackInfo(new TrackInfo(metadata.getString(MediaMetadata.METADATA_KEY_TITLE),
                        metadata.getString(MediaMetadata.METADATA_KEY_ARTIST)));
            }
        }
    };

    @Override
    public void onListenerConnected() {
        MediaSessionManager manager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        ComponentName component = new ComponentName(this, EqualizerRemoteService.class);
        manager.addOnActiveSessionsChangedListener(this, component);
        // The session list is read once by hand, so the state is right before the first change
        // notification arrives.
        onActiveSessionsChanged(manager.getActiveSessions(component));
    }

    @Override
    public void onListenerDisconnected() {
        ((MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE)).removeOnActiveSessionsChangedListener(this);
        // Passing null drops and unregisters the current controller.
        onActiveSessionsChanged(null);
    }

    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        if (controller != null) {
            // The old callback is unregistered first, so a replaced controller sends no more
            // events.
            controller.unregisterCallback(callback);
        }
        // Takes the first controller in the list and ignores the others.
        controller = controllers == null || controllers.isEmpty() ? null : controllers.get(0);
        if (controller != null) {
            AppPreferences.getInstance().setLastSourceMusicPlay(controller.getPackageName());
            controller.registerCallback(callback);
            // Calls the callback directly, so the track and play state are known right away.
            callback.onMetadataChanged(controller.getMetadata());
            callback.onPlaybackStateChanged(controller.getPlaybackState());
        }
    }
}
