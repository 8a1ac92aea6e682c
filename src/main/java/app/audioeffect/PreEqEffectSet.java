/*
 * Keeps AudioEffectSet's bass boost, virtualizer, loudness and reverb handling, including sharing
 * them with a previous set. It sends equalizer calls instead to a DynamicsProcessingEffect in
 * pre-EQ-only mode, giving 10 bands instead of 5.
 */
package app.audioeffect;

import android.media.audiofx.AudioEffect;

@SuppressWarnings("deprecation")
public class PreEqEffectSet extends AudioEffectSet {
    private final DynamicsProcessingEffect processor = new DynamicsProcessingEffect(false);

    public PreEqEffectSet(AudioEffectApi oldEffectSet) {
        super(oldEffectSet);
    }

    @Override
    public int getBandCount() {
        return processor.getBandCount();
    }

    @Override
    public void setBandLevel(int band, int level) {
        processor.setBandGain(band, level);
    }

    @Override
    public void setBandValues(int[] values) {
        processor.setBandGains(values);
    }

    @Override
    public void setControlStatusListener(AudioEffect.OnControlStatusChangeListener listener) {
        super.setControlStatusListener(listener);
        // The inherited effects and the processor each store the same listener.
        processor.setControlStatusListener(listener);
    }

    @Override
    public int getBandLevel(int band) {
        // Returns the level last set for the band on the processor's pre-EQ.
        return processor.getBandLevel(band);
    }

    @Override
    public void setEqualizerEnabled(boolean enabled) {
        processor.setEqualizerEnabled(enabled);
    }
}
