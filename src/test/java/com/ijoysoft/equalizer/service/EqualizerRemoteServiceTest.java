/*
 * Builds the listener service under Robolectric, whose session manager offers one fake player
 * controller with a package, title, artist and playing state. It checks that on connection the
 * service stores the player's package in AppPreferences and puts the artist into AppState's track
 * info. Events the service posts travel through MainThreadDispatcher to an EqualizerServiceTest
 * listener, which records them in order. AppState is restarted through AppStateTest first, so the
 * track info starts fresh.
 */
package com.ijoysoft.equalizer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;

import com.zenlelor.library.service.EqualizerServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.mainthread.MainThreadDispatcher;
import app.tools.AppPreferences;
import core.AppState;
import core.AppStateTest;

/**
 * With notification access, the listener service follows the music player's media session.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerRemoteServiceTest {

    private static PlaybackState state(int state) {
        // Position 0 and playback speed 1; only the state differs between calls.
        return new PlaybackState.Builder().setState(state, 0, 1).build();
    }

    @Test
    public void connectedListenerTakesThePlayersTrackPlayStateAndPackage() throws Exception {
        AppState app = AppStateTest.restart();
        EqualizerRemoteService service = Robolectric.buildService(EqualizerRemoteService.class).create().get();
        MediaController player = new MediaController(service, new MediaSession(service, "player").getSessionToken());
        shadowOf(player).setPackageName("com.example.player");
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build());
        shadowOf(player).setPlaybackState(state(PlaybackState.STATE_PLAYING));
        // Registering the controller with the shadow session manager lets the service find it
        // among active sessions when it connects.
        shadowOf(service.getSystemService(MediaSessionManager.class)).addController(player);
        EqualizerServiceTest.Listener listener = new EqualizerServiceTest.Listener();
        MainThreadDispatcher.getInstance().register(listener);
        // Called directly, since nothing here binds the listener service.
        service.onListenerConnected();
        shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PAUSED));
        // Posted events are delivered on the main looper, so it is idled before the listener is
        // unregistered.
        shadowOf(Looper.getMainLooper()).idle();
        MainThreadDispatcher.getInstance().unregister(listener);
        assertEquals("com.example.player", AppPreferences.getInstance().getLastSourceMusicPlay());
        assertEquals("Band", app.getTrackInfo().getArtist().toString());
        // The recorded events, in order: the track info, then playing true, then false after the
        // pause.
        assertEquals(Arrays.asList(app.getTrackInfo(), true, false), listener.events);
    }
}
