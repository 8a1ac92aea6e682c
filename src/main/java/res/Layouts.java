/*
 * Short names for the layout ids of the rate dialog and of two progress dialog variants.
 */
package res;

import tool.audio.bassbooster.equalizer.R;

public class Layouts {
    public static final int rateDialog = R.layout.dialog_rate;
    public static final int progressPrimary = R.layout.dialog_progress_primary;
    public static final int progressSecondary = R.layout.dialog_progress_secondary;
}
