/*
 * Routes each AudioEffectApi call to one of five separate effect objects: equalizer, bass boost,
 * virtualizer, loudness and reverb. A set built from a previous AudioEffectSet shares that set's
 * four non-equalizer objects and reports type 1. Any other argument, including null, gets five new
 * objects and type 31. AudioEffectHelper reads that type to decide which parts of the old delegate
 * to switch off.
 */
package app.audioeffect;

import android.media.audiofx.AudioEffect;

public class AudioEffectSet implements AudioEffectApi {
    /**
     * Always new, never shared, so a rebuilt set starts with all equalizer levels at zero.
     */
    private final EqualizerEffect equalizerEffect = new EqualizerEffect();
    private final BassBoostEffect bassBoostEffect;
    private final VirtualizerEffect virtualizerEffect;
    private final LoudnessEffect loudnessEffect;
    private final ReverbEffect reverbEffect;
    private final int effectType;

    public AudioEffectSet(AudioEffectApi oldEffectSet) {
        // False for null and for other AudioEffectApi types such as PostEqEffectSet, which
        // therefore give a fully new set; PreEqEffectSet passes, since it extends this class.
        if (oldEffectSet instanceof AudioEffectSet) {
            AudioEffectSet oldImpl = ((AudioEffectSet) oldEffectSet);
            bassBoostEffect = oldImpl.bassBoostEffect;
            virtualizerEffect = oldImpl.virtualizerEffect;
            loudnessEffect = oldImpl.loudnessEffect;
            reverbEffect = oldImpl.reverbEffect;
            // With type 1 only the always-applied equalizer shutdown in
            // AudioEffectHelper.applySession affects the old set, so the shared effects keep
            // playing across the swap.
            effectType = 1;
        } else {
            bassBoostEffect = new BassBoostEffect();
            virtualizerEffect = new VirtualizerEffect();
            loudnessEffect = new LoudnessEffect();
            reverbEffect = new ReverbEffect();
            effectType = 31;
        }
    }

    @Override
    public int getType() {
        return effectType;
    }

    @Override
    public void setInputGain(float value) {
        // setInputGain, setLoudnessEnabled and reset all act on loudnessEffect.
        loudnessEffect.setInputGain(value);
    }

    @Override
    public void setLoudnessEnabled(boolean enabled) {
        loudnessEffect.setEnabled(enabled);
    }

    @Override
    public int getBandCount() {
        return equalizerEffect.getBandCount();
    }

    @Override
    public void setBandLevel(int band, int level) {
        // EqualizerEffect ignores indexes outside 0 to 4 and stores the level even while its
        // platform equalizer is not created.
        equalizerEffect.setBandGain(band, level);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // setEnabled and setPreset act on reverbEffect, not on the whole set.
        reverbEffect.setEnabled(enabled);
    }

    @Override
    public void setBandValues(int[] values) {
        equalizerEffect.setBandLevels(values);
    }

    /**
     * Each effect stores the listener and hands it to its platform effect on the next create, so
     * an effect already running keeps the listener it was created with.
     */
    @Override
    public void setControlStatusListener(AudioEffect.OnControlStatusChangeListener listener) {
        equalizerEffect.setControlStatusListener(listener);
        bassBoostEffect.setControlStatusListener(listener);
        virtualizerEffect.setControlStatusListener(listener);
        loudnessEffect.setControlStatusListener(listener);
        reverbEffect.setControlStatusListener(listener);
    }

    @Override
    public void setPreset(int preset) {
        reverbEffect.setPreset(preset);
    }

    @Override
    public int getBandLevel(int band) {
        return equalizerEffect.getBandLevel(band);
    }

    @Override
    public void setBassBoostEnabled(boolean enabled) {
        bassBoostEffect.setEnabled(enabled);
    }

    @Override
    public void setEqualizerEnabled(boolean enabled) {
        equalizerEffect.setEnabled(enabled);
    }

    @Override
    public void setVirtualizerEnabled(boolean enabled) {
        virtualizerEffect.setEnabled(enabled);
    }

    @Override
    public void setBassBoostStrength(float value) {
        bassBoostEffect.setBassBoostStrength(value);
    }

    @Override
    public void reset() {
        loudnessEffect.reset();
    }

    @Override
    public void setVirtualizerStrength(float value) {
        virtualizerEffect.setVirtualizerStrength(value);
    }
}
