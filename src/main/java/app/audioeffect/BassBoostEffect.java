/*
 * Keeps a platform BassBoost only while the effect is enabled and its strength is above zero,
 * creating it on the base class's audio session and releasing it otherwise. setBassBoostStrength
 * stores the new strength, lets updateState create or release the platform effect, and then pushes
 * the strength to an effect that is still live.
 */
package app.audioeffect;

import android.media.audiofx.BassBoost;
import android.util.Log;

import util.DebugConfig;

/** A class which manages BassBoost effect */
@SuppressWarnings("deprecation")
public class BassBoostEffect extends AudioEffectBase {
    private BassBoost bassBoost;
    /**
     * In thousandths of the 0-to-1 input, for example 0.35 becomes 350.
     */
    private short strength;

    @Override
    protected boolean isEnabled(){
        // A strength of zero counts as disabled, so setting strength 0 releases the platform
        // effect.
        return super.isEnabled() && strength > 0;
    }

    @Override
    protected boolean isCreated() {
        return bassBoost != null;
    }

    @Override
    protected void create() {
        try {
            // The first instance is enabled, disabled and released before a second one is built;
            // only the second gets the strength and listener.
            bassBoost = new BassBoost(Integer.MAX_VALUE, audioSession);
            bassBoost.setEnabled(true);
            bassBoost.setEnabled(false);
            bassBoost.release();
            bassBoost = new BassBoost(Integer.MAX_VALUE, audioSession);
            bassBoost.setEnabled(true);
            bassBoost.setStrength(strength);
            bassBoost.setControlStatusListener(listener);
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
            //创建一半失败的要清一下缓存
            release();
        }
    }

    @Override
    protected void release() {
        try {
            // The listener is detached before disabling, and each step has its own try, so the
            // release below runs even when these calls throw.
            bassBoost.setControlStatusListener(null);
            bassBoost.setEnabled(false);
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
        }

        try {
            bassBoost.release();
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
        }

        // Cleared even when release threw, so isCreated reports false and the next enable builds a
        // new effect.
        bassBoost = null;
    }

    /**
     * Sets strength.
     *
     * @param value the value
     */
    public void setBassBoostStrength(float value) {
        // Example: 0.5 gives 500; the product is cast to short, so it wraps for inputs above
        // 32.767.
        this.strength = (short) (value * 1000);
        if (DebugConfig.enabled)
            Log.e("AudioEffect", BassBoostEffect.class.getSimpleName() + " setValue1 :" + strength);
        // Runs before the push so a strength moving from 0 to positive creates the effect, which
        // applies it in create, and 0 releases it.
        updateState();
        if (bassBoost != null) {
            try {
                if (DebugConfig.enabled)
                    Log.e(
                        "AudioEffect",
                        BassBoostEffect.class.getSimpleName() + " setValue2 :" + strength);
                bassBoost.setStrength(strength);
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
    }
}
