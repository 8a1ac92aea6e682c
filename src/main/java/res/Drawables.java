/*
 * Short names for the rate dialog's dark and light background drawables.
 */
package res;

import tool.audio.bassbooster.equalizer.R;

public class Drawables {
    public static final int rateBackgroundDark = R.drawable.rate_background_dark;
    public static final int rateBackgroundLight = R.drawable.rate_background_light;
}
