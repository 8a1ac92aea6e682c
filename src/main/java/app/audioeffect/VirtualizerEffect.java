/*
 * Wraps a platform Virtualizer on the base class's audio session; the strength field decides both
 * the value applied and, through isEnabled, whether the effect should exist at all.
 */
package app.audioeffect;

import android.media.audiofx.Virtualizer;

import util.DebugConfig;

/** A class which manages Virtualizer effect */
@SuppressWarnings("deprecation")
public class VirtualizerEffect extends AudioEffectBase {
    private Virtualizer virtualizer;
    private short strength;

    @Override
    protected boolean isEnabled() {
        // Like bass boost, a strength of 0 releases the platform effect.
        return super.isEnabled() && strength > 0;
    }

    @Override
    protected boolean isCreated() {
        return virtualizer != null;
    }

    @Override
    protected void create() {
        try {
            // Integer.MAX_VALUE is the priority argument, asking for the highest effect priority.
            virtualizer = new Virtualizer(Integer.MAX_VALUE, audioSession);
            virtualizer.setEnabled(true);
            virtualizer.setStrength(strength);
            virtualizer.setControlStatusListener(listener);
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
            release();
        }
    }

    @Override
    protected void release() {
        try {
            virtualizer.setControlStatusListener(null);
            virtualizer.setEnabled(false);
            virtualizer.release();
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
        }
        virtualizer = null;
    }

    /**
     * Scaled by 1000, as for bass boost: 0.5 gives 500.
     */
    public void setVirtualizerStrength(float value) {
        this.strength = (short) (value * 1000);
        // updateState runs after the new strength is stored, so isEnabled sees it: a value of 0
        // gives strength 0 and isEnabled false, while any later nonzero value makes it true again.
        updateState();
        if (virtualizer != null) {
            try {
                virtualizer.setStrength(strength);
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
    }
}
