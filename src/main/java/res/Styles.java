/*
 * Short names for the rate and progress dialog style ids.
 */
package res;

import tool.audio.bassbooster.equalizer.R;

public class Styles {
    public static final int rateDialog = R.style.RateDialog;
    public static final int progressDialog = R.style.ProgressDialog;
}
