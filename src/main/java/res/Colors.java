package res;

import tool.audio.bassbooster.equalizer.R;

/**
 * The rate dialog's text and button colours, on its dark and its light background.
 */
public class Colors {
    public static final int titleDark = R.color.rate_title_dark;
    public static final int titleLight = R.color.rate_title_light;
    public static final int messageDark = R.color.rate_message_dark;
    public static final int messageLight = R.color.rate_message_light;
    public static final int buttonDark = R.color.rate_button_dark;
    public static final int buttonLight = R.color.rate_button_light;
}
