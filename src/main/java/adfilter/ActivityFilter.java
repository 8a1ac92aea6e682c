package adfilter;

import android.app.Activity;

/**
 * Decides which activities ads may be shown in.
 */
public interface ActivityFilter {
    boolean accept(Activity activity);
}
