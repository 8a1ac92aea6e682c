/*
 * Builds two ongoing notifications: one showing the current effect and its on/off state, and one
 * for the running edge lighting. Both go through builder, which makes sure the channel exists on
 * Android O and later and sets the icon, title and tap target. addAction then attaches buttons
 * whose pending intents come from the inherited getters. Which five buttons the main notification
 * gets depends on the notify style, read from AppPreferences each time it is built.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.tools.AppPreferences;
import app.tools.UiHelper;
import core.AppState;
import tool.audio.bassbooster.equalizer.R;

/**
 * The service's notifications. Style 0 holds the effect controls (previous / on-off / next effect,
 * bass down / up), any other style the volume presets.
 */
public class NotificationHelper extends PlayNotificationBase {

    private static NotificationCompat.Builder builder(Context context, String channelId, String channelName) {
        // Channels exist only from Android O onward; re-creating a channel with an existing id
        // does not add a second one, so calling this on every build keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // Low importance keeps the notification silent, ongoing stops the user from swiping it
        // away, and setShowWhen(false) hides the timestamp.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notify_small_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(UiHelper.createWelcomePendingIntent(context))
                .setOngoing(true)
                .setShowWhen(false);
    }

    private static void addAction(NotificationCompat.Builder builder, Context context, int title, PendingIntent intent) {
        builder.addAction(R.drawable.notify_small_icon, context.getString(title), intent);
    }

    @Override
    public Notification getNotification(Context context) {
        AppState state = AppState.getInstance();
        // The text reads the effect name, then " · ", then the on or off string, all taken from
        // AppState at build time, so the notification must be rebuilt to show a change.
        NotificationCompat.Builder builder = builder(context, CHANNEL_ID, CHANNEL_NAME)
                .setContentText(state.getCurrentEffect().getName(context) + " · "
                        + context.getString(state.isEnabled() ? R.string.notify_equalizer_on : R.string.notify_equalizer_off));
        if (AppPreferences.getInstance().getNotifyStyle() == 0) {
            addAction(builder, context, R.string.notify_effect_previous, getEffectPreviousIntent(context));
            // The middle button's label follows the current state: it offers turning off when
            // enabled and turning on when disabled.
            addAction(builder, context, state.isEnabled() ? R.string.notify_turn_off : R.string.notify_turn_on, getToggleIntent(context));
            addAction(builder, context, R.string.notify_effect_next, getEffectNextIntent(context));
            addAction(builder, context, R.string.notify_bass_down, getBassSubtractionIntent(context));
            addAction(builder, context, R.string.notify_bass_up, getBassAdditionIntent(context));
        } else {
            addAction(builder, context, R.string.notify_volume_mute, getVolumeMuteIntent(context));
            addAction(builder, context, R.string.notify_volume_60, getVolume60Intent(context));
            addAction(builder, context, R.string.notify_volume_100, getVolume100Intent(context));
            addAction(builder, context, R.string.notify_volume_160, getVolume160Intent(context));
            addAction(builder, context, R.string.notify_volume_max, getVolumeMaxIntent(context));
        }
        return builder.build();
    }

    @Override
    public Notification getDordaVoNotification(Context context) {
        NotificationCompat.Builder builder = builder(context, EDGE_CHANNEL_ID, EDGE_CHANNEL_NAME)
                .setContentText(context.getString(R.string.notify_edge_running));
        addAction(builder, context, R.string.notify_edge_stop, getEdgeStopIntent(context));
        return builder.build();
    }
}
