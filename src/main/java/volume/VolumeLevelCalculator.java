package volume;

import android.content.Context;
import android.media.AudioManager;

import util.AppComponent;

/**
 * The volume preset buttons: mute, 30, 60, 90, 100, 130, 160 and max, as volume and boost in
 * percent.
 */
public class VolumeLevelCalculator {
    public static final int[][] presets = {{0, 0}, {30, 0}, {60, 0}, {90, 0}, {100, 0}, {100, 30}, {100, 60}, {100, 100}};
    /**
     * When the app last set the volume, so that the system's own volume broadcast can be told apart.
     */
    public static long lastChangeTime;

    public static float getMaxVolume() {
        return 1f;
    }

    /**
     * @return volume at index 0 and boost at index 1, as ratios
     */
    public static float[] getLevels(int index, int[][] table) {
        return new float[]{table[index][0] / 100f, table[index][1] / 100f};
    }

    /**
     * The preset that volume and boost stand at, within 5 percent; -1 for none.
     */
    public static int getIndex(float volume, float boost, int[][] table) {
        for (int i = 0; i < table.length; i++) {
            if (Math.abs(volume - table[i][0] / 100f) < 0.05f && Math.abs(boost - table[i][1] / 100f) < 0.05f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The number of steps of the music stream.
     */
    public static int getMaxLevel() {
        AudioManager am = (AudioManager) AppComponent.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
