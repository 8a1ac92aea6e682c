/*
 * Base app widget provider that caches the ids of its own widgets and adds them to update
 * broadcasts that lack them. The cache loads lazily and is reloaded on every enable, disable,
 * delete, options change and restore callback. Before an update broadcast is passed to the
 * framework, onReceive asks the subclass hook shouldUpdate whether to handle it at all.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import util.DebugConfig;

public class BaseWidget extends AppWidgetProvider {
    protected final String tag = getClass().getSimpleName();
    /**
     * Null until first read; a reload that throws leaves the previous value, which may still be
     * null.
     */
    private int[] appWidgetIds;

    private int[] getWidgetIds(Context context) {
        if (appWidgetIds == null) {
            refreshWidgetIds(context);
        }
        return appWidgetIds;
    }

    private void refreshWidgetIds(Context context) {
        try {
            appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
            // A null result becomes an empty array so later reads don't reload on every call.
            if (appWidgetIds == null) {
                appWidgetIds = new int[0];
            }
        } catch (Exception e) {
            DebugConfig.logError(tag, e);
        }
    }

    /**
     * Subclasses veto update broadcasts based on their extras; this is consulted only when extras
     * exist.
     */
    protected boolean shouldUpdate(Bundle extras) {
        return true;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        refreshWidgetIds(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        refreshWidgetIds(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        refreshWidgetIds(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        refreshWidgetIds(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A false answer drops the broadcast before super.onReceive, so onUpdate is not
                // called.
                if (!shouldUpdate(extras)) {
                    return;
                }
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                // Only missing ids are filled in; ids already in the broadcast are kept.
                if (appWidgetIds == null) {
                    extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));
                    intent.putExtras(extras);
                }
            } else {
                // A broadcast without extras gets a fresh bundle holding all of this provider's
                // ids.
                extras = new Bundle();
                extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));
                intent.putExtras(extras);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        refreshWidgetIds(context);
    }
}
