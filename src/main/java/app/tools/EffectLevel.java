/*
 * Adds the shared boost and volume, each turned into a rounded percentage. Type 1 fixes the volume
 * part at 30, and type 2 fixes it at 60.
 */
package app.tools;

import core.AppState;

public class EffectLevel {
    public static int computeEffectLevel(int type) {
        int preset = Math.round(AppState.getInstance().getBoost() * 100.0f);
        int manual = Math.round(AppState.getInstance().getVolume() * 100.0f);
        if (type == 1) {
            manual = 30;
        }
        if (type == 2) {
            manual = 60;
        }
        // A zero volume part returns 0 whatever the boost is. For example, boost 0.5 with volume 0
        // returns 0, not 50.
        if (manual == 0) {
            return 0;
        }
        return preset + manual;
    }
}
