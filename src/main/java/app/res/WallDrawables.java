package app.res;

import tool.audio.bassbooster.equalizer.R;

/**
 * App-wall badges: primary for a new gift, secondary for an installed one.
 */
public class WallDrawables {
    public static final int badgePrimary = R.drawable.wall_badge_new;
    public static final int badgeSecondary = R.drawable.wall_badge_installed;
}
