package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import util.AppComponent;

public class AndroidUtil {

    /**
     * Sets the library up with the application. The key is the maker's value for its library;
     * nothing in this app reads it.
     */
    public static void init(Application application, int key) {
        AppComponent.getInstance().init(application);
    }

    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        activity.finish();
    }
}
