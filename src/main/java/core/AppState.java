package core;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;

import com.ijoysoft.equalizer.data.EffectDatabase;
import com.ijoysoft.equalizer.entity.Effect;
import com.zenlelor.library.service.EqualizerService;

import java.util.ArrayList;
import java.util.List;

import app.audioeffect.AudioEffectHelper;
import app.equalizer.EqualizerFormat;
import app.event.BassChangedEvent;
import app.event.EqualizerTypeEvent;
import app.event.MusicInfoEvent;
import app.event.VirtualizerEvent;
import app.mainthread.MainThreadDispatcher;
import app.tools.AppPreferences;
import app.model.TrackInfo;
import event.EffectListEvent;
import event.EqualizerEffectEvent;
import event.EqualizerStateEvent;
import event.VisualizerEvent;
import event.VolumeChangeEvent;
import util.AppComponent;
import visualizer.VisualizerManager;
import volume.VolumeLevelCalculator;

/**
 * The equalizer's state: on/off, the effects (presets), bass, virtualizer, volume and boost and
 * the visualizer. Every change is applied to the audio effects on the output mix, saved, and
 * posted as an event.
 */
public class AppState {
    private static volatile AppState instance;
    private static boolean ready;

    private final Context context;
    private final SharedPreferences prefs;
    private final EffectDatabase database;
    private final VisualizerManager visualizer = new VisualizerManager();
    private List<Effect> effects = new ArrayList<>();
    private Effect currentEffect;
    private boolean enabled;
    private float bassBoost;
    private float virtualizer;
    private float boost;
    private float savedVolume;
    private float savedBoost;
    private int sessionId;
    private TrackInfo trackInfo = new TrackInfo(null, null);

    private AppState(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_state", Context.MODE_PRIVATE);
        database = new EffectDatabase(context);
    }

    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                if (instance == null) {
                    instance = new AppState(AppComponent.getInstance().getContext());
                    instance.load();
                }
            }
        }
        return instance;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * True while the effects run, so a restarted service has something to apply.
     */
    public static boolean hasActiveSession() {
        return ready && getInstance().enabled;
    }

    /**
     * Reads the saved state and the effects once; later calls do nothing.
     */
    public synchronized void load() {
        if (ready) {
            return;
        }
        enabled = prefs.getBoolean("enabled", false);
        bassBoost = prefs.getFloat("bass", 0);
        virtualizer = prefs.getFloat("virtualizer", 0);
        boost = prefs.getFloat("boost", 0);
        savedVolume = prefs.getFloat("saved_volume", 0);
        savedBoost = prefs.getFloat("saved_boost", 0);
        visualizer.setEnabled(prefs.getBoolean("visualizer", false));
        loadEffects();
        long id = prefs.getLong("effect_id", 1);
        ready = true;
        currentEffect = effects.get(0);
        for (Effect effect : effects) {
            if (effect.getId() == id) {
                currentEffect = effect;
            }
        }
        applyEffects(false, false, false);
    }

    /**
     * Reads the effects from the database, which holds the built-in ones from its creation.
     */
    public void loadEffects() {
        effects = database.queryEffects();
    }

    public void save() {
        prefs.edit().putBoolean("enabled", enabled).putFloat("bass", bassBoost)
                .putFloat("virtualizer", virtualizer).putFloat("boost", boost)
                .putFloat("saved_volume", savedVolume).putFloat("saved_boost", savedBoost)
                .putBoolean("visualizer", visualizer.isEnabled())
                .putLong("effect_id", currentEffect.getId()).apply();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled, boolean notify) {
        this.enabled = enabled;
        applyEffects(true, false, false);
        if (notify) {
            MainThreadDispatcher.getInstance().post(EqualizerStateEvent.create());
        }
    }

    /**
     * Applies the whole state to the audio effects, saves it, and updates the widgets and the
     * notification with what changed.
     */
    public void applyEffects(boolean enableChanged, boolean effectChanged, boolean visualizerChanged) {
        AudioEffectHelper helper = AudioEffectHelper.getInstance();
        helper.applySession(sessionId);
        int[] values = new int[helper.getBandCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = currentEffect.getBandValue(EqualizerFormat.toEffectBand(i));
        }
        helper.setBandValues(values);
        helper.setEqualizerEnabled(enabled);
        // Settings' "equalizer switch control": on, the switch turns all effects; off, only the equalizer.
        boolean others = enabled || !AppPreferences.getInstance().getBoolean("preference_eq_switch_control", true);
        helper.setBassBoostStrength(bassBoost);
        helper.setBassBoostEnabled(others);
        helper.setVirtualizerStrength(virtualizer);
        helper.setVirtualizerEnabled(others);
        helper.setInputGain(boost);
        helper.setLoudnessEnabled(boost > 0);
        save();
        notifyChanged(enableChanged, effectChanged, visualizerChanged);
        refreshNotification();
    }

    /**
     * Asks the home-screen widgets to update; each reads the flags to skip what it does not show.
     */
    public void notifyChanged(boolean enableChanged, boolean effectChanged, boolean visualizerChanged) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("enable_changed", enableChanged);
        intent.putExtra("effect_changed", effectChanged);
        intent.putExtra("visualizer_changed", visualizerChanged);
        context.sendBroadcast(intent);
    }

    public void refreshNotification() {
        if (EqualizerService.isRunning()) {
            EqualizerService.startEqualizerService(context, EqualizerService.ACTION_UPDATE_NOTIFICATION, null);
        }
    }

    public void onConfigurationChanged(boolean changed) {
        if (changed) {
            refreshNotification();
        }
    }

    public void syncService() {
        if (!EqualizerService.isRunning()) {
            EqualizerService.startEqualizerService(context, EqualizerService.ACTION_UPDATE_NOTIFICATION, null);
        }
    }

    public void stopService() {
        EqualizerService.startEqualizerService(context, EqualizerService.ACTION_SERVICE_STOP, null);
    }

    public void releaseAudio() {
        AudioEffectHelper helper = AudioEffectHelper.getInstance();
        helper.setEqualizerEnabled(false);
        helper.setBassBoostEnabled(false);
        helper.setVirtualizerEnabled(false);
        helper.setLoudnessEnabled(false);
        AudioEffectHelper.clearInstance();
        visualizer.release();
    }

    /**
     * The audio session the effects attach to; 0 is the output mix.
     */
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    // ---- effects ----

    /**
     * A new list each call: entry 0 is the user-defined effect, then the built-in and saved ones.
     */
    public List<Effect> getEffects() {
        return new ArrayList<>(effects);
    }

    public Effect getCurrentEffect() {
        return currentEffect;
    }

    public void setCurrentEffect(Effect effect) {
        int index = effects.indexOf(effect);
        currentEffect = index < 0 ? effects.get(0) : effects.get(index);
        applyEffects(false, true, false);
        postEffect(true, true);
    }

    /**
     * Steps to the previous or next effect in the list, wrapping round.
     */
    public void selectEffect(boolean previous) {
        int size = effects.size();
        int index = effects.indexOf(currentEffect) + (previous ? size - 1 : 1);
        setCurrentEffect(effects.get(index % size));
    }

    /**
     * Sets one band of the user-defined effect, which becomes the current one.
     */
    public void setEqualizerLevel(int band, int level) {
        Effect custom = effects.get(0);
        if (currentEffect != custom) {
            System.arraycopy(currentEffect.getBands(), 0, custom.getBands(), 0, Effect.BAND_COUNT);
        }
        for (int i = EqualizerFormat.toEffectBand(band); i < EqualizerFormat.toEffectBand(band + 1); i++) {
            custom.getBands()[i] = level;
        }
        database.update(custom);
        boolean changed = currentEffect != custom;
        currentEffect = custom;
        AudioEffectHelper.getInstance().setBandLevel(band, level);
        if (changed) {
            applyEffects(false, true, false);
            postEffect(true, false);
        }
    }

    public boolean containsName(String name) {
        for (Effect effect : effects) {
            if (name.equals(effect.getName(context))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the effect as a new preset and makes it current.
     */
    public void addEffect(Effect effect) {
        Effect added = new Effect(0, effect.getName(), 2, effect.getBands());
        database.insert(added, effects.size());
        effects.add(added);
        setCurrentEffect(added);
        postList();
    }

    public void updateEffect(Effect effect) {
        int index = effects.indexOf(effect);
        if (index >= 0) {
            effects.get(index).setName(effect.getName());
            database.update(effects.get(index));
            if (effect.equals(currentEffect)) {
                postEffect(true, false);
            }
            postList();
            notifyChanged(false, true, false);
        }
    }

    public void deleteEffect(Effect effect) {
        database.delete(effect);
        effects.remove(effect);
        if (effect.equals(currentEffect)) {
            setCurrentEffect(effects.get(0));
        }
        postList();
        notifyChanged(false, true, false);
    }

    /**
     * Stores the order of the list shown without entry 0.
     */
    public void savePresetOrder(List<Effect> order) {
        List<Effect> list = new ArrayList<>();
        list.add(effects.get(0));
        list.addAll(order);
        database.saveOrder(list);
        effects = list;
        postList();
        notifyChanged(false, true, false);
    }

    private void postEffect(boolean selectionChanged, boolean reset) {
        MainThreadDispatcher.getInstance().post(EqualizerEffectEvent.create(currentEffect,
                selectionChanged, reset, effects.indexOf(currentEffect) - 1));
    }

    private void postList() {
        MainThreadDispatcher.getInstance().post(new EffectListEvent(getEffects()));
    }

    /**
     * 0 shows every band the device can run, 1 the five classic bands.
     */
    public void setBandsHidden(int hidden) {
        prefs.edit().putInt("bands_hidden", hidden).apply();
        releaseAudio();
        visualizer.setEnabled(visualizer.isEnabled());
        applyEffects(false, false, false);
        MainThreadDispatcher.getInstance().post(new EqualizerTypeEvent(EqualizerFormat.getFormat()));
        postEffect(false, true);
    }

    // ---- bass and virtualizer ----

    public float getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(float value, boolean notify) {
        bassBoost = value;
        AudioEffectHelper.getInstance().setBassBoostStrength(value);
        save();
        if (notify) {
            MainThreadDispatcher.getInstance().post(BassChangedEvent.create(value));
        }
    }

    public float getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(float value, boolean notify) {
        virtualizer = value;
        AudioEffectHelper.getInstance().setVirtualizerStrength(value);
        save();
        if (notify) {
            MainThreadDispatcher.getInstance().post(VirtualizerEvent.create(value));
        }
    }

    // ---- visualizer and player ----

    public VisualizerManager getVisualizer() {
        return visualizer;
    }

    public boolean isVisualizerEnabled() {
        return visualizer.isEnabled();
    }

    public void setVisualizerEnabled(boolean enabled, boolean notify) {
        visualizer.setEnabled(enabled);
        save();
        notifyChanged(false, false, true);
        if (notify) {
            MainThreadDispatcher.getInstance().post(VisualizerEvent.of(enabled));
        }
    }

    public void addListener(VisualizerManager.EqualizerListener listener) {
        visualizer.addListener(listener);
    }

    public void removeListener(VisualizerManager.EqualizerListener listener) {
        visualizer.removeListener(listener);
    }

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(TrackInfo trackInfo) {
        this.trackInfo = trackInfo;
        MainThreadDispatcher.getInstance().post(new MusicInfoEvent(trackInfo));
    }

    // ---- volume and boost ----

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The music stream's volume as a ratio of its maximum.
     */
    public float getVolume() {
        AudioManager am = audioManager();
        return (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(float ratio, int source, boolean notify) {
        AudioManager am = audioManager();
        am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(ratio * am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
        VolumeLevelCalculator.lastChangeTime = SystemClock.elapsedRealtime();
        if (notify) {
            postVolume(source);
        }
    }

    /**
     * Posts the current volume and boost with the source of the change.
     */
    public void postVolume(int source) {
        MainThreadDispatcher.getInstance().post(VolumeChangeEvent.of(getVolume(), boost, source));
    }

    /**
     * Steps the music stream by the given number of steps.
     */
    public void stepVolume(boolean up, int step) {
        AudioManager am = audioManager();
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) + (up ? step : -step);
        setVolume((float) Math.max(0, Math.min(max, volume)) / max, 0, true);
    }

    public void muteVolume(float volume, int source) {
        savedVolume = volume;
        setVolume(0, source, true);
    }

    public float getSavedVolume() {
        return savedVolume;
    }

    public void setSavedVolume(float savedVolume) {
        this.savedVolume = savedVolume;
    }

    public float getBoost() {
        return boost;
    }

    /**
     * The loudness gain above the full volume, 0 to 1.
     */
    public void setBoost(float value, boolean notify, int source) {
        boost = value;
        AudioEffectHelper.getInstance().setInputGain(value);
        AudioEffectHelper.getInstance().setLoudnessEnabled(value > 0);
        VolumeLevelCalculator.lastChangeTime = SystemClock.elapsedRealtime();
        if (notify) {
            postVolume(source);
        }
    }

    public void muteBoost(float boost, int source) {
        savedBoost = boost;
        setBoost(0, true, source);
    }

    public float getSavedBoost() {
        return savedBoost;
    }

    public void setSavedBoost(float savedBoost) {
        this.savedBoost = savedBoost;
    }
}
