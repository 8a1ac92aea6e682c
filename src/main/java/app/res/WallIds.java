/*
 * Resource ids the app-wall item layout uses for its icon, title, subtitle and badge views.
 */
package app.res;

import tool.audio.bassbooster.equalizer.R;

/**
 * Views of an app-wall item.
 */
public class WallIds {
    public static final int icon = R.id.wall_icon;
    public static final int title = R.id.wall_title;
    public static final int subtitle = R.id.wall_subtitle;
    public static final int badge = R.id.wall_badge;
}
