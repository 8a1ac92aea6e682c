/*
 * Robolectric tests that drive the audio engine through AppState and check the results. Results
 * are read from the platform effect objects held inside AudioEffectHelper, from AudioManager, from
 * the events posted on MainThreadDispatcher, and from a rebuilt AppState. restart() drops the
 * singletons so the next getInstance() reloads saved state, and effect() follows private fields by
 * reflection to reach a platform effect. Each test starts from a restart and registers the test
 * object as an event subscriber.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;

import com.ijoysoft.equalizer.entity.Effect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.audioeffect.AudioEffectHelper;
import app.audioeffect.AudioEffectSet;
import app.audioeffect.EqualizerEffect;
import app.audioeffect.PostEqEffectSet;
import app.audioeffect.PreEqEffectSet;
import app.event.BassChangedEvent;
import app.mainthread.MainThreadDispatcher;
import event.EffectListEvent;
import event.EqualizerEffectEvent;
import event.EqualizerStateEvent;
import event.LevelEvent;
import event.VolumeChangeEvent;
import eventbus.Subscribe;
import util.AppComponent;
import volume.VolumeLevelCalculator;

/**
 * The engine's jobs through AppState, read back from the platform effects, AudioManager and the
 * saved state after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStateTest {
    /**
     * Collects every event posted to this subscriber in order, so tests check the latest one by
     * its position from the end.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Subscribes to Object, so every event class posted through the dispatcher lands in events.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /** A new process: the singletons are dropped and read back from storage. */
    public static AppState restart() throws Exception {
        // Points AppComponent at this test's application before AppState is rebuilt.
        Field app = AppComponent.class.getDeclaredField("application");
        app.setAccessible(true);
        app.set(AppComponent.getInstance(), RuntimeEnvironment.getApplication());
        for (String name : new String[]{"instance", "ready"}) {
            Field field = AppState.class.getDeclaredField(name);
            field.setAccessible(true);
            // Sets instance to null and ready to false, so the next getInstance() builds a fresh
            // AppState.
            field.set(null, name.equals("ready") ? false : null);
        }
        // The effect helper is dropped as well, so rebuilt state gets new platform effects instead
        // of the old ones.
        AudioEffectHelper.clearInstance();
        return AppState.getInstance();
    }

    /** The platform effect that AudioEffectHelper's current set holds in the given field. */
    public static Object effect(String set, String platform) throws Exception {
        // Follows the field path delegate, then the set field, then the platform field. A null
        // platform name stops the walk at the set object itself, as
        // bandLevelGoesToTheEqualizerAsUserDefined does. A field whose value is null gives null,
        // which the bass test uses to see a released effect.
        Object holder = AudioEffectHelper.getInstance();
        for (String name : new String[]{"delegate", set, platform}) {
            if (name == null) {
                break;
            }
            Class<?> c = holder.getClass();
            // Climbs the superclasses until one declares the field. The climb stops at the class
            // right below Object, and getDeclaredField then throws NoSuchFieldException if that
            // class lacks the field too.
            while (c.getSuperclass() != Object.class && !hasField(c, name)) {
                c = c.getSuperclass();
            }
            Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            holder = field.get(holder);
            if (holder == null) {
                return null;
            }
        }
        return holder;
    }

    private static boolean hasField(Class<?> c, String name) {
        for (Field field : c.getDeclaredFields()) {
            if (field.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        restart();
        MainThreadDispatcher.getInstance().register(this);
    }

    @Test
    public void enabledIsAppliedSavedAndReloaded() throws Exception {
        AppState.getInstance().setEnabled(true, true);
        assertTrue(events.get(events.size() - 1) instanceof EqualizerStateEvent);
        assertTrue(((Equalizer) effect("equalizerEffect", "equalizer")).getEnabled());
        assertTrue(restart().isEnabled());
        AppState.getInstance().setEnabled(false, true);
        assertFalse(restart().isEnabled());
    }

    @Test
    public void bandLevelGoesToTheEqualizerAsUserDefined() throws Exception {
        AppState state = AppState.getInstance();
        state.setEnabled(true, true);
        // After effect 2 is chosen, setting equalizer band 1 to 600 turns the effect into type 1.
        // The same 600 is stored under band value 2 of the effect, which survives a restart.
        state.setCurrentEffect(state.getEffects().get(2));
        state.setEqualizerLevel(1, 600);
        assertEquals(1, state.getCurrentEffect().getType());
        assertEquals(600, ((EqualizerEffect) effect("equalizerEffect", null)).getBandLevel(1));
        assertEquals(600, restart().getCurrentEffect().getBandValue(2));
    }

    @Test
    public void presetsAreListedChosenAddedRenamedReorderedAndDeleted() throws Exception {
        AppState state = AppState.getInstance();
        List<Effect> effects = state.getEffects();
        assertEquals(11, effects.size());
        state.setCurrentEffect(effects.get(3));
        // Choosing list entry 3 reports selected index 2: the index in the event is one less than
        // the list index.
        assertEquals(2, ((EqualizerEffectEvent) events.get(events.size() - 1)).getSelectedIndex());
        // From entry 3, selectEffect(false) moves to entry 4. From entry 0, selectEffect(true)
        // wraps to entry 10, the last of the 11.
        state.selectEffect(false);
        assertEquals(effects.get(4), state.getCurrentEffect());
        state.setCurrentEffect(effects.get(0));
        state.selectEffect(true);
        assertEquals(effects.get(10), state.getCurrentEffect());

        Effect mine = state.getCurrentEffect().copy();
        mine.setName("Mine");
        state.addEffect(mine);
        assertTrue(events.get(events.size() - 1) instanceof EffectListEvent);
        // After a restart the added preset is the current one, so adding it also selected it.
        Effect added = restart().getCurrentEffect();
        assertEquals("Mine", added.getName());
        assertFalse(added.isBuiltIn());
        added.setName("Yours");
        AppState.getInstance().updateEffect(added);
        assertTrue(restart().containsName("Yours"));

        List<Effect> order = AppState.getInstance().getEffects();
        // The saved order leaves out the first entry and reverses the rest, which puts the added
        // preset first. The test expects it at index 1 after a restart, behind the entry that was
        // left out.
        order.remove(0);
        Collections.reverse(order);
        AppState.getInstance().savePresetOrder(order);
        assertEquals(added, restart().getEffects().get(1));

        AppState.getInstance().deleteEffect(added);
        assertFalse(restart().containsName("Yours"));
        assertEquals(11, AppState.getInstance().getEffects().size());
    }

    @Test
    public void bassAndVirtualizerReachTheirEffects() throws Exception {
        AppState state = AppState.getInstance();
        state.setEnabled(true, true);
        state.setBassBoost(0.5f, true);
        state.setVirtualizer(0.25f, true);
        // Strength 0.5 becomes 500 and 0.25 becomes 250 on the platform effects' 0 to 1000 scale.
        assertEquals(500, ((BassBoost) effect("bassBoostEffect", "bassBoost")).getRoundedStrength());
        assertEquals(250, ((Virtualizer) effect("virtualizerEffect", "virtualizer")).getRoundedStrength());
        // The bass event is second from the end, because setVirtualizer posted after it.
        assertTrue(events.get(events.size() - 2) instanceof BassChangedEvent);
        state.setBassBoost(0, true);
        // Strength 0 releases the bass effect, so its field is null.
        assertEquals(null, effect("bassBoostEffect", "bassBoost"));
    }

    @Test
    public void dynamicsSetsKeepBandLevelsAndPostStrengthsCreateTheEffect() {
        AudioEffectSet set = new AudioEffectSet(null);
        set.setBandLevel(1, 600);
        assertEquals(600, set.getBandLevel(1));
        PreEqEffectSet pre = new PreEqEffectSet(null);
        pre.setBandLevel(1, 600);
        assertEquals(600, pre.getBandLevel(1));
        PostEqEffectSet post = new PostEqEffectSet();
        post.setBandLevel(1, -300);
        assertEquals(-300, post.getBandLevel(1));
        Object processor = ReflectionHelpers.getField(post, "processor");
        // Enabling the three effects alone does not create the dynamics processor. Only a non-zero
        // bass or virtualizer strength, or an input gain, creates it, and setting the strength
        // back to 0 with nothing else set releases it.
        post.setBassBoostEnabled(true);
        post.setVirtualizerEnabled(true);
        post.setLoudnessEnabled(true);
        assertEquals(null, ReflectionHelpers.getField(processor, "dynamicsProcessing"));
        post.setBassBoostStrength(0.4f);
        assertNotNull(ReflectionHelpers.getField(processor, "dynamicsProcessing"));
        post.setBassBoostStrength(0);
        assertEquals(null, ReflectionHelpers.getField(processor, "dynamicsProcessing"));
        post.setVirtualizerStrength(0.4f);
        assertNotNull(ReflectionHelpers.getField(processor, "dynamicsProcessing"));
        post.setVirtualizerStrength(0);
        post.setInputGain(0.5f);
        assertNotNull(ReflectionHelpers.getField(processor, "dynamicsProcessing"));
    }

    @Test
    public void volumePresetsMapToVolumeAndBoostAndBack() throws Exception {
        AppState state = AppState.getInstance();
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Each preset is split into a volume and a boost, applied with source 7, and must map back
        // to the same preset index from the event's values.
        for (int i = 0; i < VolumeLevelCalculator.presets.length; i++) {
            float[] levels = VolumeLevelCalculator.getLevels(i, VolumeLevelCalculator.presets);
            state.setVolume(levels[0], 7, false);
            state.setBoost(levels[1], true, 7);
            VolumeChangeEvent event = (VolumeChangeEvent) events.get(events.size() - 1);
            assertEquals(7, event.getSource());
            assertEquals(i, VolumeLevelCalculator.getIndex(event.getVolume(), event.getBoost(), VolumeLevelCalculator.presets));
        }
        // The loop ends on the last preset, which leaves the music stream at its maximum and the
        // loudness gain at 1500.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1500, (int) ((LoudnessEnhancer) effect("loudnessEffect", "enhancer")).getTargetGain());
        state.setVolume(0.45f, 0, false);
        // A volume of 0.45 with no boost matches no preset, so the index is -1.
        assertEquals(-1, VolumeLevelCalculator.getIndex(state.getVolume(), 0, VolumeLevelCalculator.presets));
    }

    @Test
    public void levelListenersHearTheVisualizerAcrossABandsSwitch() {
        List<LevelEvent> heard = new ArrayList<>();
        AppState state = AppState.getInstance();
        state.addListener(heard::add);
        // The listener is added before the bands switch. The first level event heard after the
        // capture shows that the listener still receives data after setBandsHidden.
        state.setVisualizerEnabled(true, false);
        state.setBandsHidden(0);
        Visualizer visualizer = ReflectionHelpers.getField(state.getVisualizer(), "visualizer");
        ShadowVisualizer capture = Shadow.extract(visualizer);
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                fft[2] = 64;
                fft[5] = -128;
                return Visualizer.SUCCESS;
            }
        });
        capture.triggerDataCapture();
        assertEquals(0.5f, heard.get(0).getLevels()[1], 0.001f);
        assertEquals(1f, state.getVisualizer().getLevels()[2], 0.001f);
    }
}
