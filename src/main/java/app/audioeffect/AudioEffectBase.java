package app.audioeffect;

import android.media.audiofx.AudioEffect;
import android.util.Log;

import util.DebugConfig;

/**
 * Base for effects that are created while enabled and released while disabled.
 */
@SuppressWarnings("deprecation")
public abstract class AudioEffectBase {
    /** Audio session the created audio effects attach to. */
    protected int audioSession = 0;

    /**
     * The requested state. Subclasses may require more in isEnabled() before an effect is actually
     * created.
     */
    protected boolean enabled;
    protected AudioEffect.OnControlStatusChangeListener listener;

    protected abstract void release();

    protected abstract boolean isCreated();

    protected abstract void create();

    protected boolean isEnabled() {
        return enabled;
    }

    /**
     * Enables or disables the effect.
     *
     * @param enable {@code true} or {@code false} to enable or disable effect.
     */
    public final void setEnabled(boolean enable) {
        if (DebugConfig.enabled)
            Log.e("AudioEffect", getClass().getSimpleName() + " setEnable :" + enable);
        // Setting the same value again neither recreates nor releases the effect.
        if (enabled != enable) {
            enabled = enable;
            updateState();
        }
    }

    /**
     * Only stored here. The shown subclasses hand it over in create(), so an effect already
     * running keeps its old listener.
     */
    protected void setControlStatusListener(AudioEffect.OnControlStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Converges to the effective state: creates when enabled and missing, releases when disabled
     * and present. Repeated calls change nothing.
     */
    protected void updateState() {
        if (isEnabled()) {
            if (!isCreated()) {
                if (DebugConfig.enabled)
                    Log.e("AudioEffect", getClass().getSimpleName() + " openEffect---->");
                create();
            }
        } else {
            if (isCreated()) {
                if (DebugConfig.enabled) Log.e("AudioEffect", getClass().getSimpleName() + " closeEffect---->");
                release();
            }
        }
    }
}
