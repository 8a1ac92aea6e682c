package app.widget;

import android.app.Activity;
import android.content.Intent;

/**
 * What the widget screen does once the manual-add tips are read.
 */
public class WidgetHelper {

    /**
     * The tips tell how to add a widget from the home screen, so closing them goes there.
     */
    public static void onTipsClosed(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
