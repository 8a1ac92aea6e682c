/*
 * Four-by-one widget showing three visualizer bars, five effect bars and an on/off switch, all
 * tracking whether the effect is enabled. updateViews reads the enabled flag, the theme and the
 * visualizer levels from app state. It maps each of the first three levels to an icon with
 * pickIcon and pushes one RemoteViews to every given id. onUpdate runs it on BackgroundExecutor.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.notification.PlayNotificationBase;

import app.theme.ThemeApplier;

import utils.DarkModeUtil;
import util.DebugConfig;

import app.tools.UiHelper;

import executor.BackgroundExecutor;

import tool.audio.bassbooster.equalizer.R;

import core.AppState;

public class WidgetEffect4x1 extends BaseWidget {
    // Maps a level in [0, 1] to an icon; the first icon is used when the effect is off.
    private int pickIcon(float level, boolean isOn, int[] icons) {
        if (!isOn) {
            return icons[0];
        }
        // The index is (int)((n - 1) * level + 1). With 5 icons, level 0 picks index 1 and 0.5
        // picks index 3. Level 1 stays on the last icon.
        return icons[Math.min((int) ((icons.length - 1) * level + 1), icons.length - 1)];
    }

    @Override
    protected boolean shouldUpdate(Bundle extras) {
        // Same filter as the 1x1 widget: the update is skipped only when both keys are present and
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
            // Needs at least three levels; only the first three are shown.
            float[] levels = AppState.getInstance().getVisualizer().getLevels();
            // Index 0 of these icons is kept for the off state.
            int[] icons = theme.getDesktop4and1Ids();
            int layoutBg = theme.getWidgetBackground();
            int visualizer0Icon = pickIcon(levels[0], enable, icons);
            int visualizer1Icon = pickIcon(levels[1], enable, icons);
            int visualizer2Icon = pickIcon(levels[2], enable, icons);
            // The bar ids use index 0 for on, the reverse of the switch ids below.
            int effectIcon = theme.getDesktopBarIds()[enable ? 0 : 1];
            int toggleIcon = theme.getSwitchIds()[enable ? 1 : 0];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_effect_4x1);
            if (DarkModeUtil.isRtl(context)) {
                // Both directions are set explicitly so that every rebuild follows isRtl.
                views.setInt(R.id.layout_widget_4x1, "setLayoutDirection", View.LAYOUT_DIRECTION_RTL);
            } else {
                views.setInt(R.id.layout_widget_4x1, "setLayoutDirection", View.LAYOUT_DIRECTION_LTR);
            }
            views.setOnClickPendingIntent(R.id.layout_widget_4x1, UiHelper.createWelcomePendingIntent(context));
            views.setOnClickPendingIntent(R.id.widget_toggle, PlayNotificationBase.getToggleIntent(context));

            views.setInt(R.id.layout_widget_4x1, "setBackgroundResource", layoutBg);

            views.setImageViewResource(R.id.widget_visualizer_0, visualizer0Icon);
            views.setImageViewResource(R.id.widget_visualizer_1, visualizer1Icon);
            views.setImageViewResource(R.id.widget_visualizer_2, visualizer2Icon);

            // All five effect bars share one icon.
            views.setImageViewResource(R.id.widget_effect_1, effectIcon);
            views.setImageViewResource(R.id.widget_effect_2, effectIcon);
            views.setImageViewResource(R.id.widget_effect_3, effectIcon);
            views.setImageViewResource(R.id.widget_effect_4, effectIcon);
            views.setImageViewResource(R.id.widget_effect_5, effectIcon);

            views.setImageViewResource(R.id.widget_toggle, toggleIcon);

            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            // Any failure is logged and leaves the widget as it was.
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
