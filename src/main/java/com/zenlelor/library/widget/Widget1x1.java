/*
 * One-cell widget that shows the theme's background and title and an on/off switch reflecting
 * whether the effect is enabled. onUpdate moves the rebuild onto BackgroundExecutor. There,
 * updateViews reads app state and the current theme, builds one RemoteViews and pushes it to every
 * given id.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.notification.PlayNotificationBase;

import app.theme.ThemeApplier;

import app.tools.UiHelper;

import util.DebugConfig;

import executor.BackgroundExecutor;

import tool.audio.bassbooster.equalizer.R;

import core.AppState;

public class Widget1x1 extends BaseWidget {
    @Override
    protected boolean shouldUpdate(Bundle extras) {
        // Both keys default to true, so the update is skipped only when both are present and
        // false.
        return extras.getBoolean("enable_changed", true)
                || extras.getBoolean("visualizer_changed", true);
    }

    public void updateViews(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        try {
            boolean enable = AppState.getInstance().isEnabled();
            BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
            int layoutBg = theme.getWidgetBackground();
            int title = theme.getEqualizerTitleSmallDrawable();
            // Index 1 is the on icon and index 0 the off icon.
            int toggleIcon = theme.getSwitchIds()[enable ? 1 : 0];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
            // Tapping the widget body opens the welcome screen; tapping the switch sends the
            // toggle intent.
            views.setOnClickPendingIntent(R.id.layout_widget_1x1, UiHelper.createWelcomePendingIntent(context));
            views.setOnClickPendingIntent(R.id.widget_toggle, PlayNotificationBase.getToggleIntent(context));

            views.setInt(R.id.layout_widget_1x1, "setBackgroundResource", layoutBg);
            views.setImageViewResource(R.id.widget_1x1_title, title);
            views.setImageViewResource(R.id.widget_toggle, toggleIcon);

            appWidgetManager.updateAppWidget(appWidgetIds, views);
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
