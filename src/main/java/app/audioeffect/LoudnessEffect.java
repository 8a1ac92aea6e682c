/*
 * Wraps a platform LoudnessEnhancer on the base class's audio session, keeping the target gain in
 * a field so it outlives release and is applied again when create builds a new enhancer.
 */
package app.audioeffect;

import android.media.audiofx.LoudnessEnhancer;

import util.DebugConfig;

/** A class which manages LoudnessEnhancer effect: the volume boost */
public class LoudnessEffect extends AudioEffectBase {
    private LoudnessEnhancer enhancer;
    private int gain;

    @Override
    protected boolean isCreated() {
        return enhancer != null;
    }

    @Override
    protected void create() {
        try {
            enhancer = new LoudnessEnhancer(audioSession);
            enhancer.setTargetGain(gain);
            enhancer.setEnabled(true);
            enhancer.setControlStatusListener(listener);
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
            release();
        }
    }

    @Override
    protected void release() {
        try {
            enhancer.setControlStatusListener(null);
            enhancer.setEnabled(false);
            enhancer.release();
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
        }
        enhancer = null;
    }

    /**
     * The gain in millibels, up to 15 dB as in DynamicsProcessingEffect: 0.5 gives 750.
     */
    public void setInputGain(float value) {
        // Stored before the enhancer check, so a gain set while no enhancer exists is used by the
        // next create; reset gives 0 mB.
        gain = (int) (value * 1500);
        if (enhancer != null) {
            try {
                enhancer.setTargetGain(gain);
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
    }

    public void reset() {
        setInputGain(0);
    }
}
