/*
 * Widget whose list is a remote collection served by WidgetEqualizerService. updateViews sets the
 * themed background and title, binds the list to that service and sets a click template built by
 * EqualizerService. It then pushes the views to all ids and tells the framework the list data
 * changed, so the list reloads. onUpdate runs this on BackgroundExecutor.
 */
package com.zenlelor.library.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.service.WidgetEqualizerService;

import app.theme.ThemeApplier;

import util.DebugConfig;
import k4.PendingIntentFlags;

import app.tools.UiHelper;

import executor.BackgroundExecutor;

import tool.audio.bassbooster.equalizer.R;

public class WidgetEqualizer extends BaseWidget {
    @Override
    protected boolean shouldUpdate(Bundle extras) {
        // A missing key counts as true, so only broadcasts with effect_changed set to false are
        // skipped.
        return extras.getBoolean("effect_changed", true);
    }

    public void updateViews(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        try {
            BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
            int layoutBg = theme.getWidgetBackground();
            int title = theme.getEqualizerTitleDrawable();

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_equalizer);
            views.setOnClickPendingIntent(R.id.widget_equalizer_title, UiHelper.createWelcomePendingIntent(context));

            views.setInt(R.id.layout_widget_equalizer, "setBackgroundResource", layoutBg);
            views.setImageViewResource(R.id.widget_equalizer_title, title);

            Intent serviceIntent = new Intent(context, WidgetEqualizerService.class);
            // The data URI is taken before the ids extra is added, so it encodes only the
            // component.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
            views.setRemoteAdapter(R.id.widget_listview, serviceIntent);
            // Clicks on list items are sent through this template.
            views.setPendingIntentTemplate(R.id.widget_listview, EqualizerService.buildServicePendingIntentWithFlags(context,
                    null, null, PendingIntentFlags.getFlags(PendingIntent.FLAG_UPDATE_CURRENT)));

            appWidgetManager.updateAppWidget(appWidgetIds, views);
            // Called after the update so the list asks the service for fresh data even when the
            // adapter intent is unchanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_listview);
        } catch (Exception e) {
            DebugConfig.logError(tag, e);
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateViews(context, appWidgetManager, appWidgetIds);
            }
        });
    }
}
