/*
 * Singleton that forwards every AudioEffectApi call to a delegate built by AudioEffectFactory for
 * the current audio session. The constructor builds a first delegate from
 * FeatureFlags.getSessionId() and registers itself as that delegate's control-status listener.
 * applySession later swaps in a new delegate when the session changes, passing the old one to the
 * factory and switching off the old parts flagged by the new delegate's type. When any effect
 * loses control while the app-wide switch in AppState is on, onControlStatusChange turns that
 * switch off and saves it.
 */
package app.audioeffect;

import android.media.audiofx.AudioEffect;
import android.util.Log;

import util.BitUtils;
import util.DebugConfig;
import core.AppState;
import core.FeatureFlags;
import audio.AudioEffectFactory;

@SuppressWarnings("deprecation")
public class AudioEffectHelper
    implements AudioEffectApi, AudioEffect.OnControlStatusChangeListener {
    /**
     * Built lazily by getInstance; clearInstance sets it back to null so the next call reads the
     * session id again.
     */
    private static AudioEffectHelper instance;
    private int audioSessionId;
    /**
     * Stays false after the constructor, so the first applySession call always rebuilds the
     * delegate, even for the same session id the constructor read.
     */
    private boolean initialized;
    /**
     * Replaced as a whole in applySession; every forwarding method reads it at call time.
     */
    private AudioEffectApi delegate;

    private AudioEffectHelper() {
        audioSessionId = FeatureFlags.getSessionId();
        // Passes null where applySession passes the previous delegate on later rebuilds.
        this.delegate = AudioEffectFactory.create(audioSessionId, null);
        // Registering here routes control loss from the first delegate's effects to
        // onControlStatusChange.
        this.delegate.setControlStatusListener(this);
    }

    public static AudioEffectHelper getInstance() {
        // Checked again inside the lock so two threads racing past the first check still build
        // only one instance.
        if (instance == null) {
            synchronized (AudioEffectHelper.class) {
                if (instance == null) {
                    instance = new AudioEffectHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the shared instance so that the next {@link #getInstance()} call creates a new one.
     */
    public static void clearInstance(){
        instance = null;
    }

    @Override
    public int getType() {
        return delegate.getType();
    }

    @Override
    public void setInputGain(float value) {
        delegate.setInputGain(value);
    }

    @Override
    public void setLoudnessEnabled(boolean enabled) {
        delegate.setLoudnessEnabled(enabled);
    }

    @Override
    public int getBandCount() {
        return delegate.getBandCount();
    }

    @Override
    public void setBandLevel(int band, int level) {
        delegate.setBandLevel(band, level);
    }

    @Override
    public void setEnabled(boolean enabled) {
        delegate.setEnabled(enabled);
    }

    @Override
    public void setBandValues(int[] values) {
        delegate.setBandValues(values);
    }

    @Override
    public void setControlStatusListener(AudioEffect.OnControlStatusChangeListener listener) {
    }

    @Override
    public void setPreset(int preset) {
        delegate.setPreset(preset);
    }

    @Override
    public int getBandLevel(int band) {
        return delegate.getBandLevel(band);
    }

    @Override
    public void setBassBoostEnabled(boolean enabled) {
        delegate.setBassBoostEnabled(enabled);
    }

    @Override
    public void setEqualizerEnabled(boolean enabled) {
        delegate.setEqualizerEnabled(enabled);
    }

    @Override
    public void setVirtualizerEnabled(boolean enabled) {
        delegate.setVirtualizerEnabled(enabled);
    }

    @Override
    public void setBassBoostStrength(float value) {
        delegate.setBassBoostStrength(value);
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void setVirtualizerStrength(float value) {
        delegate.setVirtualizerStrength(value);
    }

    @Override
    public void onControlStatusChange(AudioEffect effect, boolean controlGranted) {
        if (DebugConfig.enabled) Log.d("AudioEffectHelper",
            "onControlStatusChange: " + controlGranted + "," + effect.getClass().getName());
        AppState appState = AppState.getInstance();
        // Only a loss of control while the switch is on does anything; a grant, or a loss while
        // already off, leaves AppState untouched.
        if (!controlGranted && appState.isEnabled()) {
            appState.setEnabled(false, true);
            appState.save();
        }
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    /**
     * Rebuilds the effects for the given audio session when nothing was built yet or the session
     * changed; the old effects covered by the new delegate's type flags are switched off.
     */
    public ChangeResult applySession(int sessionId) {
        ChangeResult result = new ChangeResult();
        // True only on the first call, which also forces the rebuild below.
        result.isFirstInit = !initialized;
        // Example: after a first call for session 5, a second call with 5 skips this block and
        // returns isFirstInit false with changedFlags 0.
        if (result.isFirstInit || audioSessionId != sessionId) {
            audioSessionId = sessionId;

            AudioEffectApi newDelegate =
                AudioEffectFactory.create(sessionId, result.isFirstInit ? null : delegate);
            // Reported to the caller and used just below to decide which parts of the old delegate
            // to switch off.
            result.changedFlags = newDelegate.getType();

            if (result.isFirstInit) {
                initialized = true;
            } else {
                // The old equalizer is switched off on every rebuild, whatever the flags say.
                delegate.setEqualizerEnabled(false);
                // Example: a new AudioEffectSet built from an old one reports 1, so none of these
                // bits match and the shared parts keep running; a type of 31 sets bits 16, 8, 4
                // and 2, so every part of the old delegate is switched off.
                if (BitUtils.hasFlag(result.changedFlags, 16)) {
                    delegate.setEnabled(false);
                }
                if (BitUtils.hasFlag(result.changedFlags, 2)) {
                    delegate.setBassBoostEnabled(false);
                }
                if (BitUtils.hasFlag(result.changedFlags, 4)) {
                    delegate.setVirtualizerEnabled(false);
                }
                if (BitUtils.hasFlag(result.changedFlags, 8)) {
                    delegate.setLoudnessEnabled(false);
                }
            }

            // The listener is attached only after the swap, so the new delegate's effects report
            // to this helper.
            delegate = newDelegate;
            delegate.setControlStatusListener(this);
        }
        return result;
    }

    /**
     * Returned by applySession; changedFlags stays 0 when no rebuild happened.
     */
    public static final class ChangeResult {
        public boolean isFirstInit;
        public int changedFlags;

        @Override
        public String toString() {
            return "Result{"
                + "isFirstInit="
                + isFirstInit
                + ", changedFlags="
                + changedFlags
                + '}';
        }
    }
}
