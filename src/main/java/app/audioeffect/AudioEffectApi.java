/*
 * Declares the operations the app uses to drive audio effects on one session: enabling and tuning
 * equalizer bands, bass boost, virtualizer, loudness and a preset, plus an int type that
 * AudioEffectHelper reads as bit flags.
 */
package app.audioeffect;

import android.media.audiofx.AudioEffect;

public interface AudioEffectApi {
    int getType();

    void setInputGain(float value);

    void setLoudnessEnabled(boolean enabled);

    int getBandCount();

    void setBandLevel(int band, int level);

    void setEnabled(boolean enabled);

    void setBandValues(int[] values);

    void setControlStatusListener(AudioEffect.OnControlStatusChangeListener listener);

    void setPreset(int preset);

    int getBandLevel(int band);

    void setBassBoostEnabled(boolean enabled);

    void setEqualizerEnabled(boolean enabled);

    void setVirtualizerEnabled(boolean enabled);

    void setBassBoostStrength(float value);

    void reset();

    void setVirtualizerStrength(float value);
}
