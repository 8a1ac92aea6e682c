/*
 * Exposes one DynamicsProcessingEffect in post-processing mode as the whole AudioEffectApi.
 * Equalizer calls go to its pre-EQ, bass boost and virtualizer calls to post-EQ bands 4 and 8, and
 * loudness calls to its input gain.
 */
package app.audioeffect;

import android.media.audiofx.AudioEffect;

@SuppressWarnings("deprecation")
public class PostEqEffectSet implements AudioEffectApi {
    /**
     * Starts with every toggle off and every gain zero, so no platform effect exists until a
     * setter makes isEnabled true.
     */
    private final DynamicsProcessingEffect processor = new DynamicsProcessingEffect(true);

    @Override
    public int getType() {
        // With all of bits 16, 8, 4 and 2 set, AudioEffectHelper.applySession switches off every
        // part of the old delegate when switching to this set.
        return 31;
    }

    @Override
    public void setInputGain(float value) {
        processor.setInputGain(value);
    }

    @Override
    public void setLoudnessEnabled(boolean enabled) {
        processor.setLoudnessEnabled(enabled);
    }

    @Override
    public int getBandCount() {
        return processor.getBandCount();
    }

    @Override
    public void setBandLevel(int band, int level) {
        // Band indexes run 0 to 9; any other index is ignored.
        processor.setBandGain(band, level);
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setBandValues(int[] values) {
        processor.setBandGains(values);
    }

    @Override
    public void setControlStatusListener(AudioEffect.OnControlStatusChangeListener listener) {
        processor.setControlStatusListener(listener);
    }

    @Override
    public void setPreset(int preset) {
    }

    @Override
    public int getBandLevel(int band) {
        return processor.getBandLevel(band);
    }

    @Override
    public void setBassBoostEnabled(boolean enabled) {
        processor.setBassBoostEnabled(enabled);
    }

    @Override
    public void setEqualizerEnabled(boolean enabled) {
        processor.setEqualizerEnabled(enabled);
    }

    @Override
    public void setVirtualizerEnabled(boolean enabled) {
        processor.setVirtualizerEnabled(enabled);
    }

    @Override
    public void setBassBoostStrength(float value) {
        processor.setBassBoostStrength(value);
    }

    @Override
    public void reset() {
    }

    @Override
    public void setVirtualizerStrength(float value) {
        processor.setVirtualizerStrength(value);
    }
}
