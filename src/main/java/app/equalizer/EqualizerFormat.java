package app.equalizer;

import android.content.Context;
import android.os.Build;

import com.ijoysoft.equalizer.entity.Effect;

import app.audioeffect.DynamicsProcessingEffect;
import app.audioeffect.EqualizerEffect;
import util.AppComponent;

/**
 * Band format and level scale. Format 0 runs ten bands (API 28), format 1 the five classic ones.
 * Levels are millibels from -1500 to 1500.
 */
public class EqualizerFormat {
    private static final int MIN_LEVEL = -1500;
    private static final int MAX_LEVEL = 1500;

    public static int getFormat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 1;
        }
        return AppComponent.getInstance().getContext().getSharedPreferences("app_state", Context.MODE_PRIVATE)
                .getInt("bands_hidden", 1);
    }

    public static int getBandCount() {
        return getFormat() == 0 ? DynamicsProcessingEffect.BAND_FREQUENCIES.length : EqualizerEffect.BAND_FREQUENCIES.length;
    }

    /**
     * The first of the effect's ten stored levels that a band of this format stands for.
     */
    public static int toEffectBand(int band) {
        return band * Effect.BAND_COUNT / getBandCount();
    }

    public static float toFraction(int level) {
        return (float) (level - MIN_LEVEL) / (MAX_LEVEL - MIN_LEVEL);
    }

    public static int toLevel(float fraction) {
        return Math.round(MIN_LEVEL + fraction * (MAX_LEVEL - MIN_LEVEL));
    }

    public static CharSequence getBandName(int band) {
        int hz = getFormat() == 0 ? DynamicsProcessingEffect.BAND_FREQUENCIES[band] : EqualizerEffect.BAND_FREQUENCIES[band];
        return hz < 1000 ? hz + "Hz" : (hz % 1000 == 0 ? String.valueOf(hz / 1000) : String.valueOf(hz / 1000f)) + "kHz";
    }
}
