/*
 * Wraps a platform PresetReverb on the base class's audio session; the chosen preset lives in a
 * field so each create applies it, and setPreset also pushes it to a live reverb.
 */
package app.audioeffect;

import android.media.audiofx.PresetReverb;

import util.DebugConfig;

/** A class which manages PresetReverb effect */
public class ReverbEffect extends AudioEffectBase {
    private PresetReverb reverb;
    private short preset;

    @Override
    protected boolean isCreated() {
        return reverb != null;
    }

    @Override
    protected void create() {
        try {
            // The first argument is the effect priority; Integer.MAX_VALUE asks for the highest
            // one.
            reverb = new PresetReverb(Integer.MAX_VALUE, audioSession);
            reverb.setPreset(preset);
            reverb.setEnabled(true);
            reverb.setControlStatusListener(listener);
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
            // The release step ends by setting reverb to null, so isCreated reports false after a
            // failed create.
            release();
        }
    }

    @Override
    protected void release() {
        try {
            reverb.setControlStatusListener(null);
            reverb.setEnabled(false);
            reverb.release();
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
        }
        reverb = null;
    }

    public void setPreset(int preset) {
        // Kept as a short because PresetReverb takes its preset as a short.
        this.preset = (short) preset;
        if (reverb != null) {
            try {
                reverb.setPreset(this.preset);
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
    }
}
