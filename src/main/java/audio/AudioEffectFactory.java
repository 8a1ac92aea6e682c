package audio;

import app.audioeffect.AudioEffectApi;
import app.audioeffect.AudioEffectSet;
import app.audioeffect.PreEqEffectSet;
import app.equalizer.EqualizerFormat;

/**
 * Builds the effect set for the band format: ten bands run on DynamicsProcessing (API 28), five
 * on the platform Equalizer. The effects reuse the previous set's where they can.
 */
public class AudioEffectFactory {

    public static AudioEffectApi create(int sessionId, AudioEffectApi previous) {
        return EqualizerFormat.getFormat() == 0 ? new PreEqEffectSet(previous) : new AudioEffectSet(previous);
    }
}
