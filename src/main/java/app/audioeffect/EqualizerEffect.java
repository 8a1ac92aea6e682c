package app.audioeffect;

import android.media.audiofx.Equalizer;
import android.util.Log;

import java.util.Arrays;

import util.DebugConfig;

/**
 * A class which manages the system Equalizer effect.
 */
@SuppressWarnings("deprecation")
public class EqualizerEffect extends AudioEffectBase {
    /** Supported equalizer bands frequencies. */
    public static final int[] BAND_FREQUENCIES = new int[]{60, 230, 910, 3600, 14000};
    /**
     * Passed to Equalizer.setBandLevel as shorts in millibels, so 300 is 3 dB. Values outside the
     * short range wrap.
     */
    private final int[] bandLevels = new int[BAND_FREQUENCIES.length];
    private Equalizer equalizer;

    @Override
    protected boolean isCreated() {
        return equalizer != null;
    }

    @Override
    protected void create() {
        try {
            equalizer = new Equalizer(Integer.MAX_VALUE, audioSession);
            equalizer.setEnabled(true);
            // Reapplies the levels kept while released. Passing its own array skips the copy.
            setBandLevels(bandLevels);
            equalizer.setControlStatusListener(listener);
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
            //创建一半失败的要清一下缓存
            release();
        }
    }

    @Override
    protected void release() {
        if (equalizer != null) {
            try {
                equalizer.setControlStatusListener(null);
                equalizer.setEnabled(false);
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }

            try {
                equalizer.release();
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }

            equalizer = null;
        }
    }

    /**
     * Gets bands frequency.
     *
     * @param bandIdx the band ID
     * @return the bands frequency
     */
    public int getBandFrequency(int bandIdx) {
        // Wraps the index, so 7 gives 910. These frequencies are labels only and are never sent to
        // the platform.
        return BAND_FREQUENCIES[bandIdx % BAND_FREQUENCIES.length];
    }

    /**
     * Get bands Count.
     *
     * @return the bands Count
     */
    public int getBandCount() {
        return BAND_FREQUENCIES.length;
    }

    /**
     * Gets band level.
     *
     * @param bandIdx the bands ID
     * @return the band level
     */
    public int getBandLevel(int bandIdx) {
        // Wraps like getBandFrequency(). A negative index throws.
        return bandLevels[bandIdx % bandLevels.length];
    }

    /**
     * Sets the bands level.
     *
     * @param bandIdx  the band ID
     * @param level    the level
     */
    public void setBandGain(int bandIdx, int level) {
        // Out-of-range indexes are ignored. The level is kept even while no equalizer exists.
        if (bandIdx < 0 || bandIdx >= bandLevels.length) return;

        bandLevels[bandIdx] = level;
        if (equalizer != null) {
            try {
                for (int idx = 0; idx < bandLevels.length; idx++) {
                    // All five bands are rewritten on each change, using the array index as the
                    // platform band number. This assumes the device equalizer has at least five
                    // bands.
                    equalizer.setBandLevel((short) idx, (short) bandLevels[idx]);
                }
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
    }

    /**
     * Sets the bands levels.
     *
     * @param levels the values
     */
    public void setBandLevels(int[] levels) {
        if (DebugConfig.enabled)
            Log.e("AudioEffect", EqualizerEffect.class.getSimpleName() + " setBandValues :" + Arrays.toString(levels));
        if (levels != bandLevels) {
            // levels needs at least five entries, otherwise arraycopy throws outside the try.
            System.arraycopy(levels, 0, bandLevels, 0, bandLevels.length);
        }
        if (equalizer != null) {
            try {
                for (int idx = 0; idx < BAND_FREQUENCIES.length; idx++) {
                    equalizer.setBandLevel((short) idx, (short) getBandLevel(idx));
                }
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
    }
}
