/*
 * Four-by-one widget with eight volume buttons, from mute to max, plus a text readout of the
 * effect level. The current volume and boost map to a button index; the button with that index
 * gets the selected background and color, and the rest get the normal ones. onEnabled loads app
 * state in the background when it is not ready. onUpdate runs updateViews on BackgroundExecutor,
 * so state and theme reads happen off the caller's thread.
 */
package com.zenlelor.library.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.notification.PlayNotificationBase;

import volume.VolumeLevelCalculator;

import app.theme.ThemeApplier;

import utils.DarkModeUtil;
import util.DebugConfig;

import app.tools.EffectLevel;
import app.tools.UiHelper;

import executor.BackgroundExecutor;

import tool.audio.bassbooster.equalizer.R;

import core.AppState;

public class Widget4x1 extends BaseWidget {
    @Override
    protected boolean shouldUpdate(Bundle extras) {
        // Unlike the other widgets, this one skips broadcasts flagged visualizer_changed. A
        // missing key counts as false, so those broadcasts still update.
        return !extras.getBoolean("visualizer_changed", false);
    }

    public void updateViews(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        try {
            // soundLevel picks the highlighted button, from 0 for mute through 7 for max; a value
            // outside 0..7 highlights none.
            int soundLevel = VolumeLevelCalculator.getIndex(AppState.getInstance().getVolume(), AppState.getInstance().getBoost(), VolumeLevelCalculator.presets);
            // The readout comes from the same index through computeEffectLevel.
            String levelStr = "" + EffectLevel.computeEffectLevel(soundLevel);
            BaseColorTheme theme = ThemeApplier.getInstance().getTheme();

            int layoutBg = theme.getWidgetBackground();
            int normalColor = theme.getPlaceholderColor();
            // Index 0 is the normal button background and index 1 the selected one.
            int bg[] = theme.getVolumeButtonIds();
            int selectedColor = theme.getThemeColor();

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
            // The direction is set on both branches, so the row follows isRtl each time the views
            // are rebuilt.
            if (DarkModeUtil.isRtl(context)) {
                views.setInt(R.id.layout_widget_4x1, "setLayoutDirection", View.LAYOUT_DIRECTION_RTL);
            } else {
                views.setInt(R.id.layout_widget_4x1, "setLayoutDirection", View.LAYOUT_DIRECTION_LTR);
            }
            views.setOnClickPendingIntent(R.id.layout_widget_4x1, UiHelper.createWelcomePendingIntent(context));
            // Each button sends its own volume intent, while the body opens the welcome screen.
            views.setOnClickPendingIntent(R.id.widget_volume_mute, PlayNotificationBase.getVolumeMuteIntent(context));
            views.setOnClickPendingIntent(R.id.widget_volume_30, PlayNotificationBase.getVolume30Intent(context));
            views.setOnClickPendingIntent(R.id.widget_volume_60, PlayNotificationBase.getVolume60Intent(context));
            views.setOnClickPendingIntent(R.id.widget_volume_90, PlayNotificationBase.getVolume90Intent(context));
            views.setOnClickPendingIntent(R.id.widget_volume_100, PlayNotificationBase.getVolume100Intent(context));
            views.setOnClickPendingIntent(R.id.widget_volume_130, PlayNotificationBase.getVolume130Intent(context));
            views.setOnClickPendingIntent(R.id.widget_volume_160, PlayNotificationBase.getVolume160Intent(context));
            views.setOnClickPendingIntent(R.id.widget_volume_max, PlayNotificationBase.getVolumeMaxIntent(context));

            views.setInt(R.id.layout_widget_4x1, "setBackgroundResource", layoutBg);
            // For example, soundLevel 3 gives the 90 button bg[1] and selectedColor, and the other
            // seven bg[0] and normalColor.
            views.setImageViewResource(R.id.widget_volume_mute_bg, bg[soundLevel == 0 ? 1 : 0]);
            views.setImageViewResource(R.id.widget_volume_30_bg, bg[1 == soundLevel ? 1 : 0]);
            views.setImageViewResource(R.id.widget_volume_60_bg, bg[2 == soundLevel ? 1 : 0]);
            views.setImageViewResource(R.id.widget_volume_90_bg, bg[3 == soundLevel ? 1 : 0]);
            views.setImageViewResource(R.id.widget_volume_100_bg, bg[4 == soundLevel ? 1 : 0]);
            views.setImageViewResource(R.id.widget_volume_130_bg, bg[5 == soundLevel ? 1 : 0]);
            views.setImageViewResource(R.id.widget_volume_160_bg, bg[6 == soundLevel ? 1 : 0]);
            views.setImageViewResource(R.id.widget_volume_max_bg, bg[7 == soundLevel ? 1 : 0]);
            views.setTextColor(R.id.widget_volume_mute_text, soundLevel == 0 ? selectedColor : normalColor);
            views.setTextColor(R.id.widget_volume_30_text, 1 == soundLevel ? selectedColor : normalColor);
            views.setTextColor(R.id.widget_volume_60_text, 2 == soundLevel ? selectedColor : normalColor);
            views.setTextColor(R.id.widget_volume_90_text, 3 == soundLevel ? selectedColor : normalColor);
            views.setTextColor(R.id.widget_volume_100_text, 4 == soundLevel ? selectedColor : normalColor);
            views.setTextColor(R.id.widget_volume_130_text, 5 == soundLevel ? selectedColor : normalColor);
            views.setTextColor(R.id.widget_volume_160_text, 6 == soundLevel ? selectedColor : normalColor);
            views.setTextColor(R.id.widget_volume_max_text, 7 == soundLevel ? selectedColor : normalColor);
            views.setTextColor(R.id.widget_volume, normalColor);
            views.setTextColor(R.id.widget_volume_percent, normalColor);
            views.setTextViewText(R.id.widget_volume, levelStr);
            // Only the two end labels are set from string resources here.
            views.setTextViewText(R.id.widget_volume_max_text, context.getString(R.string.volume_item_max));
            views.setTextViewText(R.id.widget_volume_mute_text, context.getString(R.string.volume_item_mute));
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        } catch (Exception e) {
            DebugConfig.logError(tag, e);
        }
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Loads state only when it is not ready; super.onEnabled has already refreshed the
                // cached ids by this point.
                if (!AppState.isReady()) {
                    AppState.getInstance().load();
                }
            }
        });
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Provider callbacks arrive on the main thread, so the rebuild is handed to
        // BackgroundExecutor.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                updateViews(context, appWidgetManager, appWidgetIds);
            }
        });
    }
}
