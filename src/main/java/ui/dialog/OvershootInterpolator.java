package ui.dialog;

import android.view.animation.Interpolator;

public class OvershootInterpolator implements Interpolator {

    /**
     * Worked values: 0.25 gives 0.5, 0.75 gives 0.25, and 1 gives -0.5.
     */
    @Override
    public float getInterpolation(float input) {
        // Rises from 0 to 1 in the first half, then falls to -0.5
        if (input < 0.5f) {
            return input / 0.5f;
        }
        return (input - 0.5f) / 0.5f * -1.5f + 1;
    }
}
