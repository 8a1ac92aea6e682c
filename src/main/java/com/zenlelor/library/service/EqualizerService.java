/*
 * Foreground service that carries out start-command actions from notification buttons, the widget
 * and other callers. It applies them to the AppState singleton: toggling the equalizer, switching
 * effects, stepping bass and virtualizer strength, applying volume presets, and stopping. onCreate
 * sets the static running flag, registers the event and broadcast receivers, and posts the
 * notification on Android 12+; onDestroy undoes these registrations. Notifications come from a
 * lazily created NotificationHelper and are posted under id 30000. After a command they are
 * refreshed at most once per second. showNotification does nothing while the running flag is
 * false, so the flag must be set before the first post and cleared on stop.
 */
package com.zenlelor.library.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.zenlelor.library.model.notification.FloatWindowHelper;
import com.zenlelor.library.model.notification.NotificationHelper;
import com.zenlelor.library.model.notification.PlayNotificationBase;
import com.ijoysoft.equalizer.entity.Effect;
import com.ijoysoft.equalizer.service.EqualizerApplication;
import com.ijoysoft.equalizer.service.EqualizerEdgeService;
import com.ijoysoft.equalizer.service.EqualizerReceiver;
import com.ijoysoft.equalizer.service.TrackInfoReceiver;
import com.lb.library.service.LifecycleService;

import a4.FloatWindowBase;

import eventbus.Subscribe;

import app.mainthread.MainThreadDispatcher;

import volume.VolumeLevelCalculator;

import util.AppComponent;
import com.zenlelor.library.model.notification.SdkVersionChecker;
import util.DebugConfig;
import k4.PendingIntentFlags;
import utils.MainHandler;

import app.tools.AppPreferences;
import app.theme.ThemeApplier;

import event.PlayStateEvent;

import core.AppState;
import core.FeatureFlags;
import z3.RequestCodes;

public class EqualizerService extends LifecycleService {
    /**
     * This action expects an Effect parcelable in the "extra_data" extra, which is what the widget
     * rows supply.
     */
    public static final String ACTION_CHANGE_EFFECT = "action_change_effect";
    public static final String ACTION_UPDATE_NOTIFICATION = "action_update_notification";
    /**
     * ACTION_SERVICE_STOP and ACTION_EXIT take the same branch: audio is released before the
     * service stops.
     */
    public static final String ACTION_SERVICE_STOP = "action_stop_service";
    public static final String ACTION_EXIT = "action_exit";

    // 效果事件
    public static final String ACTION_CHANGE_EFFECT_PREVIOUS = "ACTION_CHANGE_EFFECT_PREVIOUS";
    public static final String ACTION_CHANGE_EFFECT_NEXT = "ACTION_CHANGE_EFFECT_NEXT";
    public static final String ACTION_EQUALIZER_ENABLE = "action_equalizer_enable";

    // Bass 事件
    public static final String ACTION_CHANGE_BASS_ADDITION = "ACTION_CHANGE_BASS_ADDITION";
    public static final String ACTION_CHANGE_BASS_SUBTRACTION = "ACTION_CHANGE_BASS_SUBTRACTION";

    // Virtual 事件
    public static final String ACTION_CHANGE_VIRTUAL_ADDITION = "ACTION_CHANGE_VIRTUAL_ADDITION";
    public static final String ACTION_CHANGE_VIRTUAL_SUBTRACTION = "ACTION_CHANGE_VIRTUAL_SUBTRACTION";

    // 音量事件
    public static final String ACTION_CHANGE_VOLUME_MUTE = "ACTION_CHANGE_VOLUME_MUTE";
    public static final String ACTION_CHANGE_VOLUME_30 = "ACTION_CHANGE_VOLUME_30";
    public static final String ACTION_CHANGE_VOLUME_60 = "ACTION_CHANGE_VOLUME_60";
    public static final String ACTION_CHANGE_VOLUME_90 = "ACTION_CHANGE_VOLUME_90";
    public static final String ACTION_CHANGE_VOLUME_100 = "ACTION_CHANGE_VOLUME_100";
    public static final String ACTION_CHANGE_VOLUME_125 = "ACTION_CHANGE_VOLUME_125";
    public static final String ACTION_CHANGE_VOLUME_130 = "ACTION_CHANGE_VOLUME_130";
    public static final String ACTION_CHANGE_VOLUME_150 = "ACTION_CHANGE_VOLUME_150";
    public static final String ACTION_CHANGE_VOLUME_160 = "ACTION_CHANGE_VOLUME_160";
    public static final String ACTION_CHANGE_VOLUME_175 = "ACTION_CHANGE_VOLUME_175";
    public static final String ACTION_CHANGE_VOLUME_MAX = "ACTION_CHANGE_VOLUME_MAX";

    public static final String ACTION_EDGE_ENABLE_STOP = "action_edge_enable_stop";
    public static final String ACTION_EDGE_ENABLE = "action_edge_enable";
    /**
     * Unlike ACTION_SERVICE_STOP, this path skips both releaseAudio and the AppComponent release.
     */
    public static final String ACTION_FINISH_SERVICE_ONLY = "action_finish_service_only"; // 只停止服务，不修改音频状态

    private TrackInfoReceiver trackInfoReceiver;
    /**
     * The elapsedRealtime of the last posted notification. It starts at 0, so the first throttled
     * refresh passes once the device has been up for over a second.
     */
    private long lastNotificationTime;
    /**
     * Static, so isRunning can answer without an instance. It is set in onCreate and cleared in
     * stopAndFinish and onDestroy.
     */
    private static boolean serviceRunning;

    private PlayNotificationBase notificationHelper;
    private FloatWindowBase floatWindowHelper;

    /**
     * Created on first use and reused afterwards. onCreate calls this getter, so the field is
     * non-null by the time onPlayStateChanged checks it.
     */
    private FloatWindowBase getFloatWindowHelper() {
        if (floatWindowHelper == null) {
            floatWindowHelper = new FloatWindowHelper();
        }
        return floatWindowHelper;
    }

    /**
     * Created on first use; showNotification is the only caller and asks it for the main
     * notification.
     */
    private PlayNotificationBase getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
        }
        return notificationHelper;
    }

    /**
     * Builds a service PendingIntent that carries the optional action and extras, using flags from
     * PendingIntentFlags.getFlags().
     */
    public static PendingIntent buildServicePendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, EqualizerService.class);
        // FLAG_INCLUDE_STOPPED_PACKAGES allows delivery even when the app is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (action != null) {
            intent.setAction(action);
        }
        // The request code comes from RequestCodes.nextRequestCode(). PendingIntents with the same
        // intent but different request codes stay separate instead of being merged by the system.
        int requestCode = RequestCodes.nextRequestCode();
        // From Android O, getForegroundService lets the system start the service in the
        // foreground. The platform then requires the service to call startForeground, which
        // showNotification does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, PendingIntentFlags.getFlags());
        } else {
            return PendingIntent.getService(context, requestCode, intent, PendingIntentFlags.getFlags());
        }
    }

    /**
     * 返回使用指定 flags 的 PendingIntent。
     */
    public static PendingIntent buildServicePendingIntentWithFlags(Context context, String action, Bundle bundle, int flags) {
        // Same steps as buildServicePendingIntent, except that the caller's flags are passed
        // through unchanged.
        Intent intent = new Intent(context, EqualizerService.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (action != null) {
            intent.setAction(action);
        }
        int requestCode = RequestCodes.nextRequestCode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        } else {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the service only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugConfig.enabled) {
            Log.e("EqualizerService", "onCreate");
        }
        // Set before showNotification, which returns early while this flag is false.
        serviceRunning = true;
        getFloatWindowHelper().resetApplicationIfLanguageChanged(getApplication());
        // On Android 12 and newer the foreground notification is posted right away during
        // creation.
        if (SdkVersionChecker.isAndroid12OrNewer()) {
            showNotification();
        }
        AppState.getInstance().load();
        // Registers this instance so that @Subscribe methods such as onPlayStateChanged receive
        // events; onDestroy unregisters it.
        MainThreadDispatcher.getInstance().register(this);
        EqualizerApplication.onServiceCreated();
        EqualizerReceiver.register();
        // onDestroy unregisters the receiver created here.
        trackInfoReceiver = new TrackInfoReceiver();
        trackInfoReceiver.register(this);
    }

    /**
     * 只停止服务，不修改音频状态
     */
    protected void stopAndFinish() {
        // stopForeground(true) also removes the notification. Clearing the flag stops later
        // showNotification calls from posting it again before the service ends.
        stopForeground(true);
        serviceRunning = false;
        stopSelf();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The notification is reposted only when ThemeApplier.isNightModeConfig returns true for
        // the new configuration.
        if (ThemeApplier.isNightModeConfig(newConfig)) {
            showNotification();
        }
    }

    @Override
    public void onDestroy() {
        if (DebugConfig.enabled) {
            Log.e("EqualizerService", "onDestroy");
        }
        // The flag is cleared first, so a showNotification call made during teardown returns
        // early.
        serviceRunning = false;
        trackInfoReceiver.unregister(this);
        MainThreadDispatcher.getInstance().unregister(this);
        // onServiceExit runs only when AppPreferences.isAllowedApps() is false; onServiceDestroyed
        // runs in every case.
        if (!AppPreferences.getInstance().isAllowedApps()) {
            EqualizerApplication.onServiceExit();
        }
        EqualizerApplication.onServiceDestroyed();
        super.onDestroy();
    }

    /**
     * 播放状态变化
     */
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        // Play state reaches the float window helper only while EqualizerEdgeService is not
        // running and the helper exists.
        if (!EqualizerEdgeService.isRunning()) {
            if (floatWindowHelper != null) {
                floatWindowHelper.playing(event.isPlaying());
            }
        }
    }

    public static boolean isRunning() {
        return serviceRunning;
    }

    /**
     * 若均衡器未启用，先启用再执行 action。
     */
    private void runWhenPlaybackReady(Runnable action) {
        // Enables the equalizer with setEnabled(true, true) when it is off, then runs the action
        // synchronously in either case.
        if (!AppState.getInstance().isEnabled()) {
            AppState.getInstance().setEnabled(true, true);
        }
        action.run();
    }

    /**
     * 功能开关未开启且均衡器未启用时，先启用均衡器再执行 action。
     */
    private void runAfterPlaybackReady(Runnable action) {
        // Unlike runWhenPlaybackReady, this enables the equalizer only when
        // FeatureFlags.isFeatureEnabled() is false. With the flag on, the action runs whatever the
        // enabled state is.
        if (!FeatureFlags.isFeatureEnabled() && !AppState.getInstance().isEnabled()) {
            AppState.getInstance().setEnabled(true, true);
        }
        action.run();
    }

    /**
     * 按音量档计算并设置响度与低音强度。
     */
    private void applyVolumePreset(int preset, int[][] externalSettings) {
        // getLevels returns volume at index 0 and boost at index 1.
        float[] levels = VolumeLevelCalculator.getLevels(preset, externalSettings);
        // Volume and boost are set one after the other; the effects are reapplied only once, by
        // the delayed refresh below.
        AppState.getInstance().setVolume(levels[0], 9, true);
        AppState.getInstance().setBoost(levels[1], true, 9);
        // 延迟 100ms 后刷新一次音效
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppState.getInstance().applyEffects(false, false, false);
            }
        }, 100L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the platform sends when it recreates a sticky service, gives a null
        // action here.
        String action = intent != null ? intent.getAction() : null;
        if (DebugConfig.enabled) {
            DebugConfig.log("EqualizerService", "onStartCommand ：" + "action：" + action);
        }
        // 没有 action 且没有活动会话时直接返回
        if (action == null && !AppState.hasActiveSession()) {
            // A null action with an active session skips the dispatch below and falls through to
            // the throttled refresh and START_STICKY.
            return START_NOT_STICKY;
        }
        // The volume branches clear this; the stop branches return before it is read.
        boolean showNotification = true;
        if (intent != null && intent.getAction() != null) {
            if (ACTION_UPDATE_NOTIFICATION.equals(action)) {
                showNotification();
            } else if (ACTION_EQUALIZER_ENABLE.equals(action)) {
                // 切换均衡器开关
                boolean enabled = !AppState.getInstance().isEnabled();
                // The equalizer is toggled without any check of the current effect.
                AppState.getInstance().setEnabled(enabled, true);
            } else if (ACTION_CHANGE_EFFECT.equals(action)) {
                runWhenPlaybackReady(() -> {
                    // The extra is read inside the lambda; if it is missing, the current effect
                    // stays unchanged.
                    Effect effect = intent.getParcelableExtra("extra_data");
                    if (effect != null) {
                        AppState.getInstance().setCurrentEffect(effect);
                    }
                });
            } else if (ACTION_CHANGE_EFFECT_PREVIOUS.equals(action)) {
                runWhenPlaybackReady(() -> AppState.getInstance().selectEffect(true));
            } else if (ACTION_CHANGE_EFFECT_NEXT.equals(action)) {
                runWhenPlaybackReady(() -> AppState.getInstance().selectEffect(false));
            } else if (ACTION_CHANGE_BASS_ADDITION.equals(action)) {
                runAfterPlaybackReady(() -> {
                    // Steps by 0.01 and clamps to the range 0..1; for example, 0.995 becomes
                    // min(1.0, 1.005) = 1.0.
                    float strength = Math.min(1.0f, AppState.getInstance().getBassBoost() + 0.01f);
                    AppState.getInstance().setBassBoost(strength, true);
                });
            } else if (ACTION_CHANGE_BASS_SUBTRACTION.equals(action)) {
                runAfterPlaybackReady(() -> {
                    // Floors at 0; for example, 0.004 becomes max(0.0, -0.006) = 0.0.
                    float strength = Math.max(0.0f, AppState.getInstance().getBassBoost() - 0.01f);
                    AppState.getInstance().setBassBoost(strength, true);
                });
            } else if (ACTION_CHANGE_VIRTUAL_ADDITION.equals(action)) {
                runAfterPlaybackReady(() -> {
                    float strength = Math.min(1.0f, AppState.getInstance().getVirtualizer() + 0.01f);
                    AppState.getInstance().setVirtualizer(strength, true);
                });
            } else if (ACTION_CHANGE_VIRTUAL_SUBTRACTION.equals(action)) {
                runAfterPlaybackReady(() -> {
                    float strength = Math.max(0.0f, AppState.getInstance().getVirtualizer() - 0.01f);
                    AppState.getInstance().setVirtualizer(strength, true);
                });
            } else if (ACTION_CHANGE_VOLUME_MUTE.equals(action)) {
                // Volume actions pass a preset index from 0 (mute) to 7 (max), 175 percent a row of
                // its own, and skip the notification refresh below.
                applyVolumePreset(0, VolumeLevelCalculator.presets);
                showNotification = false;
            } else if (ACTION_CHANGE_VOLUME_30.equals(action)) {
                applyVolumePreset(1, VolumeLevelCalculator.presets);
                showNotification = false;
            } else if (ACTION_CHANGE_VOLUME_60.equals(action)) {
                applyVolumePreset(2, VolumeLevelCalculator.presets);
                showNotification = false;
            } else if (ACTION_CHANGE_VOLUME_90.equals(action)) {
                applyVolumePreset(3, VolumeLevelCalculator.presets);
                showNotification = false;
            } else if (ACTION_CHANGE_VOLUME_100.equals(action)) {
                applyVolumePreset(4, VolumeLevelCalculator.presets);
                showNotification = false;
            } else if (ACTION_CHANGE_VOLUME_130.equals(action)) {
                applyVolumePreset(5, VolumeLevelCalculator.presets);
                showNotification = false;
            } else if (ACTION_CHANGE_VOLUME_160.equals(action)) {
                applyVolumePreset(6, VolumeLevelCalculator.presets);
                showNotification = false;
            } else if (ACTION_CHANGE_VOLUME_175.equals(action)) {
                // 175 is not in the shared table, so this branch passes a one-row table {{100,
                // 75}} and selects row 0.
                applyVolumePreset(0, new int[][]{{100, 75}});
                showNotification = false;
            } else if (ACTION_CHANGE_VOLUME_MAX.equals(action)) {
                applyVolumePreset(7, VolumeLevelCalculator.presets);
                showNotification = false;
            } else if (ACTION_SERVICE_STOP.equals(action) || ACTION_EXIT.equals(action)) {
                // 释放音频后停止服务
                AppState.getInstance().releaseAudio();
                AppComponent.getInstance().release();
                stopAndFinish();
                return START_NOT_STICKY;
            } else if (ACTION_FINISH_SERVICE_ONLY.equals(action)) {
                stopAndFinish();
                return START_NOT_STICKY;
            }
        }
        // A refresh needs more than 1000 ms since the last post. With the last post at 5000 ms, a
        // command at 5800 ms gives 800 and is skipped, while one at 6001 ms reposts. Before
        // Android 12 nothing is posted here.
        if (showNotification && SdkVersionChecker.isAndroid12OrNewer()
                && SystemClock.elapsedRealtime() - lastNotificationTime > 1000) {
            showNotification();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // service gets a null intent.
        return START_STICKY;
    }

    public void showNotification() {
        if (!isRunning()) {
            return;
        }
        if (DebugConfig.enabled) {
            Log.e("EqualizerService", "sendNotification");
        }
        // From Android Q the media-playback foreground type is passed; older versions use the
        // two-argument overload.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Every call uses the same id 30000, so each post replaces the previous notification
            // instead of adding another one.
            startForeground(30000,
                    getNotificationHelper().getNotification(getApplicationContext()),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(30000,
                    getNotificationHelper().getNotification(getApplicationContext()));
        }
        // Read by the one-second throttle in onStartCommand.
        lastNotificationTime = SystemClock.elapsedRealtime();
    }

    /**
     * Starts the service directly with the optional action and extras. It uses
     * startForegroundService from Android O and startService before that.
     */
    public static void startEqualizerService(Context context, String action, Bundle bundle) {
        try {
            Intent intent = new Intent(context, EqualizerService.class);
            if (action != null) {
                intent.setAction(action);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // Any exception from starting the service is logged through DebugConfig and not
            // rethrown, so callers get no sign that the start failed.
            DebugConfig.logError("EqualizerService", e);
        }
    }
}
