/*
 * Base class for the equalizer's notification builders. It also builds every PendingIntent that
 * notification buttons need. Each helper wraps one action string into a service PendingIntent
 * through a static buildServicePendingIntent method. Most go to EqualizerService; the edge-light
 * ones go to EqualizerEdgeService but still use action names defined in EqualizerService.
 * Subclasses provide the two concrete notifications and reuse the channel constants and intent
 * helpers. The toggle and volume helpers are static, so code without a builder instance can call
 * them too.
 */
package com.zenlelor.library.model.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.zenlelor.library.service.EqualizerService;
import com.ijoysoft.equalizer.service.EqualizerEdgeService;

public abstract class PlayNotificationBase {
    /**
     * Id and display name of the main notification channel, available to subclasses when they
     * create or use that channel.
     */
    protected static final String CHANNEL_ID = "music_play_channel";
    protected static final String CHANNEL_NAME = "Music channel";

    /**
     * A separate channel id and name for notifications tied to the edge lighting service.
     */
    protected static final String EDGE_CHANNEL_ID = "edge_channel";
    protected static final String EDGE_CHANNEL_NAME = "Edge channel";

    /**
     * 正常播放通知栏
     */
    public abstract Notification getNotification(Context context);

    /**
     * A second notification that subclasses must build; EqualizerService's showNotification only
     * calls getNotification.
     */
    public abstract Notification getDordaVoNotification(Context context);

    // 通用跳转意图
    protected PendingIntent getStopIntent(Context context) {
        // Delivers ACTION_SERVICE_STOP. On receiving it, EqualizerService releases audio and the
        // app component, drops its foreground notification and stops itself.
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_SERVICE_STOP, null);
    }

    /**
     * The service flips AppState's enabled flag on every delivery, so the same intent switches the
     * equalizer both on and off.
     */
    public static PendingIntent getToggleIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_EQUALIZER_ENABLE, null);
    }

    // 边缘光意图
    protected PendingIntent getEdgeStopIntent(Context context) {
        // Both edge intents target EqualizerEdgeService, but their action strings come from
        // EqualizerService's constants.
        return EqualizerEdgeService.buildServicePendingIntent(context, EqualizerService.ACTION_EDGE_ENABLE_STOP, null);
    }

    protected PendingIntent getEdgeToggleIntent(Context context) {
        return EqualizerEdgeService.buildServicePendingIntent(context, EqualizerService.ACTION_EDGE_ENABLE, null);
    }

    // 效果意图
    protected PendingIntent getEffectPreviousIntent(Context context) {
        // The service first enables the equalizer if it is off, then calls selectEffect(true); the
        // next-effect intent below leads to selectEffect(false).
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_EFFECT_PREVIOUS, null);
    }

    protected PendingIntent getEffectNextIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_EFFECT_NEXT, null);
    }

    // 低音意图
    protected PendingIntent getBassAdditionIntent(Context context) {
        // Each delivery raises bass boost by 0.01, capped at 1.0; the subtraction intent lowers it
        // by 0.01, floored at 0.0. The virtualizer pair below uses the same step and bounds.
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_BASS_ADDITION, null);
    }

    protected PendingIntent getBassSubtractionIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_BASS_SUBTRACTION, null);
    }

    // 虚拟器意图
    protected PendingIntent getVirtualAdditionIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VIRTUAL_ADDITION, null);
    }

    protected PendingIntent getVirtualSubtractionIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VIRTUAL_SUBTRACTION, null);
    }

    // 音量意图
    public static PendingIntent getVolumeMuteIntent(Context context) {
        // The service maps mute to preset index 0 of VolumeLevelCalculator.presets and skips its
        // notification refresh after any volume preset.
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_MUTE, null);
    }

    public static PendingIntent getVolume30Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_30, null);
    }

    public static PendingIntent getVolume60Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_60, null);
    }

    public static PendingIntent getVolume90Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_90, null);
    }

    public static PendingIntent getVolume100Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_100, null);
    }

    public static PendingIntent getVolume125Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_125, null);
    }

    public static PendingIntent getVolume130Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_130, null);
    }

    public static PendingIntent getVolume150Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_150, null);
    }

    public static PendingIntent getVolume160Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_160, null);
    }

    /**
     * The service serves this level from its own one-row table {{100, 75}} at index 0, not from
     * the shared presets.
     */
    public static PendingIntent getVolume175Intent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_175, null);
    }

    /**
     * The service maps this intent to preset index 7 of VolumeLevelCalculator.presets.
     */
    public static PendingIntent getVolumeMaxIntent(Context context) {
        return EqualizerService.buildServicePendingIntent(context, EqualizerService.ACTION_CHANGE_VOLUME_MAX, null);
    }
}
