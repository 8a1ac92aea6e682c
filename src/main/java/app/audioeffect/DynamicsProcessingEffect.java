/*
 * Drives one platform DynamicsProcessing whose 10-band pre-EQ serves as the equalizer. When
 * postProcessing is set, a 10-band post-EQ carries the bass boost gain on band 4 and the
 * virtualizer gain on band 8, and input gain carries loudness. Gains are kept in hundredths of a
 * dB in preEqGains and postEqGains. Each setter updates that stored state, pushes it to a live
 * effect when one exists, and then calls updateState, which creates or releases the effect through
 * isEnabled. create rebuilds everything from the stored state, so the arrays and flags decide what
 * a new effect plays.
 */
package app.audioeffect;

import android.media.audiofx.DynamicsProcessing;
import android.util.Log;

import java.util.Arrays;

import util.DebugConfig;

/** A class which manages DynamicsProcessing effect */
@SuppressWarnings("deprecation")
public class DynamicsProcessingEffect extends AudioEffectBase {
    // @formatter:off
    public static final int[] BAND_FREQUENCIES =
        {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    // @formatter:on
    private final int[] preEqGains = new int[BAND_FREQUENCIES.length];
    /**
     * Only index 4, written by setBassBoostStrength, and index 8, written by
     * setVirtualizerStrength, ever change; every other post-EQ band is built with gain 0.
     */
    private final int[] postEqGains = new int[BAND_FREQUENCIES.length];
    /**
     * Fixed at construction; when false the bass boost, virtualizer and loudness toggles do
     * nothing and only eqEnabled can keep the effect alive.
     */
    private final boolean postProcessing;
    private DynamicsProcessing dynamicsProcessing;
    /**
     * Kept after create so single bands can be changed and sent again; they are not cleared by
     * release, so the setters also test dynamicsProcessing first.
     */
    private DynamicsProcessing.Eq preEq;
    private DynamicsProcessing.Eq postEq;
    private boolean eqEnabled;
    private boolean bassBoostEnabled;
    private boolean virtualizerEnabled;
    private boolean loudnessEnabled;
    /**
     * In dB, 15 times the input, for example 0.5 gives 7.5.
     */
    private float inputGain;

    public DynamicsProcessingEffect(boolean postProcessing) {
        this.postProcessing = postProcessing;
    }

    @Override
    protected boolean isEnabled() {
        if (postProcessing) {
            // && binds tighter than ||. Example: equalizer off and bass boost on with
            // postEqGains[4] at 0 gives false, so the effect is released; a positive gain on band
            // 4 keeps it alive.
            return eqEnabled
                || bassBoostEnabled && postEqGains[4] > 0
                || virtualizerEnabled && postEqGains[8] > 0
                || loudnessEnabled && inputGain > 0;
        }
        return eqEnabled;
    }

    @Override
    protected boolean isCreated() {
        return dynamicsProcessing != null;
    }

    @Override
    protected void create() {
        try {
            //创建一个默认的效果器链
            int bandCount = BAND_FREQUENCIES.length;

            // One channel, with pre-EQ, multiband compressor and post-EQ each given 10 bands, and
            // a limiter in use.
            DynamicsProcessing.Config.Builder builder =
                new DynamicsProcessing.Config.Builder(DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION,
                    1, true, bandCount,
                    true, bandCount, true, bandCount, true);

            if (postProcessing) {
                postEq = new DynamicsProcessing.Eq(true, true, bandCount);
                postEq.setEnabled(true);
                for (int idx = 0; idx < bandCount; idx++) {
                    DynamicsProcessing.EqBand band = postEq.getBand(idx);
                    if (band != null) {
                        band.setEnabled(true);
                        band.setCutoffFrequency(getBandFrequency(idx));
                        // A band whose feature is off is built at 0 dB while its stored gain is
                        // kept for later; otherwise 1500 hundredths become 15 dB.
                        if ((idx == 4 && !bassBoostEnabled)
                            || (idx == 8 && !virtualizerEnabled)) {
                            band.setGain(0);
                        } else {
                            band.setGain(postEqGains[idx] / 100f);
                        }
                    }
                }
                builder.setPostEqAllChannelsTo(postEq);

                // With loudness off, input gain is 0 dB, leaving the signal level unchanged.
                if (loudnessEnabled) {
                    builder.setInputGainAllChannelsTo(inputGain);
                } else {
                    builder.setInputGainAllChannelsTo(0);
                }
            }

            preEq = new DynamicsProcessing.Eq(true, true, bandCount);
            preEq.setEnabled(true);
            for (int idx = 0; idx < bandCount; idx++) {
                DynamicsProcessing.EqBand band = preEq.getBand(idx);
                if (band != null) {
                    band.setEnabled(true);
                    band.setCutoffFrequency(getBandFrequency(idx));
                    // With the equalizer off, every pre-EQ band is built flat at 0 dB, which
                    // matters in post mode when bass boost or virtualizer alone keeps the effect
                    // alive.
                    if (eqEnabled) {
                        band.setGain(preEqGains[idx] / 100f);
                    } else {
                        band.setGain(0);
                    }
                }
            }
            builder.setPreEqAllChannelsTo(preEq);

            // Integer.MAX_VALUE is passed as the priority; the built config fixes band counts and
            // frequencies for this effect's life.
            dynamicsProcessing = new DynamicsProcessing(Integer.MAX_VALUE, audioSession, builder.build());
            dynamicsProcessing.setEnabled(true);
            dynamicsProcessing.setControlStatusListener(listener);
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
            // release runs each step in its own try and nulls the field, so a half-built effect
            // counts as not created and the next updateState tries again.
            release();
        }
    }

    @Override
    protected void release() {
        try {
            dynamicsProcessing.setEnabled(false);
            dynamicsProcessing.setControlStatusListener(null);
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
        }
        try {
            dynamicsProcessing.release();
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
        }
        dynamicsProcessing = null;
    }

    /**
     * Gets bands frequency.
     *
     * @param bandIdx the band ID
     * @return the bands frequency
     */
    public int getBandFrequency(int bandIdx) {
        // Wraps the index, for example 12 gives index 2, which is 125 Hz.
        return BAND_FREQUENCIES[bandIdx % BAND_FREQUENCIES.length];
    }

    /**
     * Gets the pre-EQ gain last set for the band, in hundredths of a dB. Wraps the index like
     * getBandFrequency().
     */
    public int getBandLevel(int bandIdx) {
        return preEqGains[bandIdx % preEqGains.length];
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
     * Sets the bands level.
     *
     * @param bandIdx  the band ID
     * @param level    the level
     */
    public void setBandGain(int bandIdx, int level) {
        // Indexes outside 0 to 9 are ignored without storing anything.
        if (bandIdx < 0 || bandIdx >= BAND_FREQUENCIES.length) return;

        // Stored even while the equalizer is off or no effect exists, so the next create or enable
        // applies it.
        preEqGains[bandIdx] = level;
        // While the equalizer is off, live pre-EQ bands stay as create set them, and this method
        // does not call updateState.
        if (eqEnabled) {
            try {
                DynamicsProcessing.EqBand band = preEq.getBand(bandIdx);
                if (band != null) {
                    band.setGain(level / 100f);
                    // Sends just this band to every channel rather than the whole pre-EQ.
                    dynamicsProcessing.setPreEqBandAllChannelsTo(bandIdx, band);
                }
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
    }

    /**
     * Sets the bands levels.
     *
     * @param values the values
     */
    public void setBandGains(int[] values) {
        if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setBandValues 1:" + Arrays.toString(values));
        // Skips the copy when passed this object's own array. Exactly 10 entries are copied, so a
        // shorter array makes arraycopy throw outside the try.
        if (values != preEqGains) {
            System.arraycopy(values, 0, preEqGains, 0, preEqGains.length);
        }
        try {
            // Pushes the whole pre-EQ at once, only when an effect is live and the equalizer is
            // on.
            if (dynamicsProcessing != null && preEq != null && eqEnabled) {
                for (int idx = 0; idx < preEqGains.length; idx++) {
                    DynamicsProcessing.EqBand band = preEq.getBand(idx);
                    if (band != null) {
                        band.setGain(preEqGains[idx] / 100f);
                    }
                }
                dynamicsProcessing.setPreEqAllChannelsTo(preEq);
            }
        } catch (Exception ex) {
            DebugConfig.logError("AudioEffect", ex);
        }
    }

    /**
     * Sets the bass boost enabled.
     *
     * @param enabled the enabled
     */
    public void setBassBoostEnabled(boolean enabled) {
        if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setBassBoostEnabled 1:" + enabled);
        // Acts only in post mode and only on a real change, so repeated calls do not trigger
        // updateState.
        if (postProcessing && bassBoostEnabled != enabled) {
            bassBoostEnabled = enabled;
            if (dynamicsProcessing != null && postEq != null) {
                try {
                    DynamicsProcessing.EqBand band = postEq.getBand(4);
                    if (band != null) {
                        // Enabling restores the stored gain, for example 600 becomes 6 dB;
                        // disabling sets 0 while keeping postEqGains[4].
                        band.setGain(enabled ? postEqGains[4] / 100f : 0);
                        dynamicsProcessing.setPostEqBandAllChannelsTo(4, band);
                    }
                } catch (Exception ex) {
                    DebugConfig.logError("AudioEffect", ex);
                }
            }
            // Runs after the stored flag changes, so enabling with a positive gain on band 4
            // creates the effect, and create applies the gain.
            updateState();
        }
    }

    /**
     * Sets bass boost Value.
     *
     * @param value the value
     */
    public void setBassBoostStrength(float value) {
        if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setBassBoostValue 1:" + value);
        // Stored in hundredths of a dB. For example, 1.0 gives 1500, which is 15 dB on band 4, and
        // 0.4 gives 6 dB. In post mode a gain crossing zero may create or release the effect.
        int gain = (int) (value * 1500f);
        postEqGains[4] = gain;
        // With no live effect, or bass boost off, the gain is only stored and used by the next
        // create or enable.
        if (dynamicsProcessing != null && postEq != null && postProcessing && bassBoostEnabled) {
            if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setBassBoostValue 2:" + value);
            try {
                DynamicsProcessing.EqBand band = postEq.getBand(4);
                band.setGain(gain / 100f);
                dynamicsProcessing.setPostEqBandAllChannelsTo(4, band);
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
        // Called in both modes; a gain crossing zero can create or release the effect when bass
        // boost is on in post mode.
        updateState();
    }

    /**
     * Sets the equalizer enabled.
     *
     * @param enabled the enabled
     */
    public void setEqualizerEnabled(boolean enabled) {
        if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setEqualizerEnabled 1:" + enabled);
        if (eqEnabled != enabled) {
            eqEnabled = enabled;
            try {
                // Only enabling rewrites the live bands here; disabling relies on updateState,
                // which releases the effect when nothing else keeps it enabled.
                if (dynamicsProcessing != null && preEq != null && enabled) {
                    for (int idx = 0; idx < preEqGains.length; idx++) {
                        DynamicsProcessing.EqBand band = preEq.getBand(idx);
                        if (band != null) {
                            band.setGain(preEqGains[idx] / 100f);
                        }
                    }
                    dynamicsProcessing.setPreEqAllChannelsTo(preEq);
                }
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
            updateState();
        }
    }

    public void setInputGain(float value) {
        if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setInputGain 1:" + value);

        // Example: 1.0 gives 15 dB.
        inputGain = value * 15f;
        // Pushed live only in post mode with loudness on; otherwise the value waits for the next
        // create or loudness enable.
        if (dynamicsProcessing != null && postProcessing && loudnessEnabled) {
            try {
                if (DebugConfig.enabled) Log.e("AudioEffect", "setInputGain 2:" + value);
                dynamicsProcessing.setInputGainAllChannelsTo(inputGain);
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
        updateState();
    }

    /**
     * Sets the loudness enhancer enabled.
     *
     * @param enabled the enabled
     */
    public void setLoudnessEnabled(boolean enabled) {
        if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setLoudnessEnhancerEnabled 1:" + enabled);
        if(postProcessing) {
            if (loudnessEnabled != enabled) {
                loudnessEnabled = enabled;
                if (dynamicsProcessing != null) {
                    try {
                        // Turning loudness off sets 0 dB while keeping inputGain for a later
                        // enable.
                        dynamicsProcessing.setInputGainAllChannelsTo(enabled ? inputGain : 0);
                    } catch (Exception ex) {
                        DebugConfig.logError("AudioEffect", ex);
                    }
                }
                updateState();
            }
        }
    }

    /**
     * Sets the virtualizer enabled.
     *
     * @param enabled the enabled
     */
    public void setVirtualizerEnabled(boolean enabled) {
        if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setVirtualizerEnabled 1:" + enabled);
        if (postProcessing && virtualizerEnabled != enabled) {
            // Mirrors setBassBoostEnabled but on band 8, which has an 8000 Hz cutoff.
            virtualizerEnabled = enabled;
            if (dynamicsProcessing != null && postEq != null) {
                try {
                    DynamicsProcessing.EqBand band = postEq.getBand(8);
                    if (band != null) {
                        band.setGain(enabled ? postEqGains[8] / 100f : 0);
                        dynamicsProcessing.setPostEqBandAllChannelsTo(8, band);
                    }
                } catch (Exception ex) {
                    DebugConfig.logError("AudioEffect", ex);
                }
            }
            updateState();
        }
    }

    public void setVirtualizerStrength(float value) {
        if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setVirtualizerValue 1:" + value);
        // Same scale as bass boost, for example 0.2 gives 300, which is 3 dB on band 8.
        int gain = (int) (value * 1500f);
        postEqGains[8] = gain;
        if (dynamicsProcessing != null && postEq != null && postProcessing && virtualizerEnabled) {
            if (DebugConfig.enabled) Log.e("AudioEffect", DynamicsProcessingEffect.class.getSimpleName() + " setVirtualizerValue 2:" + value);
            try {
                DynamicsProcessing.EqBand band = postEq.getBand(8);
                band.setGain(gain / 100f);
                dynamicsProcessing.setPostEqBandAllChannelsTo(8, band);
            } catch (Exception ex) {
                DebugConfig.logError("AudioEffect", ex);
            }
        }
        updateState();
    }
}
