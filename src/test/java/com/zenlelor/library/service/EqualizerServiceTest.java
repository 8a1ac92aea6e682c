/*
 * Starts the equalizer service with action intents and checks how each one changes AppState. The
 * actions cover enabling, stepping and choosing effects, bass and virtualizer steps, the 130 and
 * 175 percent volume shortcuts, and two ways of stopping. A second test sends player broadcasts
 * and checks that track info, play state and the last player package reach AppState, the event bus
 * and the preferences. Each test begins from a restarted AppState.
 */
package com.zenlelor.library.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;

import com.ijoysoft.equalizer.service.EqualizerReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.event.MusicInfoEvent;
import app.mainthread.MainThreadDispatcher;
import app.tools.AppPreferences;
import core.AppState;
import core.AppStateTest;
import event.PlayStateEvent;
import eventbus.Subscribe;

/**
 * EqualizerService driven with the intents its notification and widgets send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EqualizerServiceTest {

    /**
     * Created by the first send and reused so later actions reach the same service instance.
     * Setting it to null makes the next send build a new one.
     */
    private ServiceController<EqualizerService> controller;

    /**
     * Builds and creates the service only once, then delivers each intent through startCommand and
     * idles the main looper so posted work runs.
     */
    private void send(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EqualizerService.class).setAction(action);
        if (controller == null) {
            controller = Robolectric.buildService(EqualizerService.class, intent).create();
        }
        controller.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void actionsChangeTheEngine() throws Exception {
        AppState state = AppStateTest.restart();
        // This first enable starts the service in the foreground with a notification and turns the
        // engine on. The second enable, further down, turns it off.
        send(EqualizerService.ACTION_EQUALIZER_ENABLE);
        assertTrue(EqualizerService.isRunning());
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertTrue(state.isEnabled());

        // Next moves one step to index 2, just as previous from index 5 later gives index 4.
        send(EqualizerService.ACTION_CHANGE_EFFECT_NEXT);
        assertEquals(state.getEffects().get(2), state.getCurrentEffect());
        // The effect is passed in the extra, and the intent goes straight to the running service
        // through startCommand with start id 2.
        Intent change = new Intent(EqualizerService.ACTION_CHANGE_EFFECT).putExtra("extra_data", state.getEffects().get(5));
        controller.withIntent(change).startCommand(0, 2);
        assertEquals(state.getEffects().get(5), state.getCurrentEffect());

        // Each addition adds 0.01. Two subtractions from 0.01 end at 0, so the values stop at zero
        // rather than going negative.
        send(EqualizerService.ACTION_CHANGE_BASS_ADDITION);
        send(EqualizerService.ACTION_CHANGE_VIRTUAL_ADDITION);
        assertEquals(0.01f, state.getBassBoost(), 0.0001f);
        assertEquals(0.01f, state.getVirtualizer(), 0.0001f);
        for (int i = 0; i < 2; i++) {
            send(EqualizerService.ACTION_CHANGE_BASS_SUBTRACTION);
            send(EqualizerService.ACTION_CHANGE_VIRTUAL_SUBTRACTION);
        }
        assertEquals(0f, state.getBassBoost(), 0f);
        assertEquals(0f, state.getVirtualizer(), 0f);

        // The 130 action sets volume to 1 and boost to 0.3, so the part above 100 percent is
        // carried by boost; 175 gives a boost of 0.75.
        send(EqualizerService.ACTION_CHANGE_VOLUME_130);
        assertEquals(1f, state.getVolume(), 0.0001f);
        assertEquals(0.3f, state.getBoost(), 0.0001f);
        send(EqualizerService.ACTION_CHANGE_VOLUME_175);
        assertEquals(0.75f, state.getBoost(), 0.0001f);

        // Stepping the effect while disabled also turns the engine back on.
        send(EqualizerService.ACTION_EQUALIZER_ENABLE);
        assertFalse(state.isEnabled());
        send(EqualizerService.ACTION_CHANGE_EFFECT_PREVIOUS);
        assertTrue(state.isEnabled());
        assertEquals(state.getEffects().get(4), state.getCurrentEffect());

        // Finishing only the service leaves this equalizer enabled, while ACTION_SERVICE_STOP
        // clears the field so the helper returns null.
        Equalizer equalizer = (Equalizer) AppStateTest.effect("equalizerEffect", "equalizer");
        send(EqualizerService.ACTION_FINISH_SERVICE_ONLY);
        assertFalse(EqualizerService.isRunning());
        assertTrue(equalizer.getEnabled());
        // A new controller lets the stop action create a fresh service after the previous one has
        // finished.
        controller = null;
        send(EqualizerService.ACTION_SERVICE_STOP);
        assertFalse(EqualizerService.isRunning());
        assertEquals(null, AppStateTest.effect("equalizerEffect", "equalizer"));
    }

    /**
     * Records each event in arrival order, keeping play state as a Boolean and track info as the
     * object itself.
     */
    public static class Listener {
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onPlayStateChanged(PlayStateEvent event) {
            events.add(event.isPlaying());
        }

        @Subscribe
        public void onMusicInfoChanged(MusicInfoEvent event) {
            events.add(event.getTrackInfo());
        }
    }

    @Test
    public void playerBroadcastsReachTheAppAsTrackPlayStateAndPlayer() throws Exception {
        AppState state = AppStateTest.restart();
        // The receiver field is static, so it is cleared to let this test's service register a new
        // one.
        ReflectionHelpers.setStaticField(EqualizerReceiver.class, "receiver", null); // one per process
        send(EqualizerService.ACTION_UPDATE_NOTIFICATION);
        Listener listener = new Listener();
        MainThreadDispatcher.getInstance().register(listener);
        // The metachanged extras carry the title, artist and playing flag that the state and the
        // listener check below.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.music.metachanged")
                .putExtra("track", "Song").putExtra("artist", "Band").putExtra("playing", true));
        // the player that opens an audio session is the one the control strip reaches
        for (String action : new String[]{AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION, AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION}) {
            // Both session broadcasts name the same package and session 7. The four expected
            // events follow the order in which these broadcasts are handled, and the package is
            // saved as the last source.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                    .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, "com.example.player").putExtra(AudioEffect.EXTRA_AUDIO_SESSION, 7));
        }
        shadowOf(Looper.getMainLooper()).idle();
        MainThreadDispatcher.getInstance().unregister(listener);
        // toString turns the title into text so it compares equal to "Song".
        assertEquals("Song", state.getTrackInfo().getTitle().toString());
        assertEquals(Arrays.asList(state.getTrackInfo(), true, true, false), listener.events);
        assertEquals("com.example.player", AppPreferences.getInstance().getLastSourceMusicPlay());
    }
}
