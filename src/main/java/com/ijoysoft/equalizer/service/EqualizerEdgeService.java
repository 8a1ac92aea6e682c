/*
 * Foreground service that shows the lighting overlay while the enable action is in force. Each
 * start first goes to the foreground with a media-playback notification. The enable action then
 * sets the static running flag and shows the overlay, and any other action stops the service.
 * onDestroy clears the flag and hides the overlay, so isRunning follows the service's life.
 */
package com.ijoysoft.equalizer.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.zenlelor.library.model.notification.NotificationHelper;
import com.zenlelor.library.service.EqualizerService;

import k4.PendingIntentFlags;
import lighting.LightingController;
import util.DebugConfig;

/**
 * Foreground service that shows the edge lighting over other apps while music plays. Started and
 * stopped with EqualizerService.ACTION_EDGE_ENABLE and ACTION_EDGE_ENABLE_STOP.
 */
public class EqualizerEdgeService extends Service {
    /**
     * Static, so other components can ask whether the overlay service is up without binding; it is
     * true only between an enable start and onDestroy.
     */
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    private static Intent createIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, EqualizerEdgeService.class).setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static PendingIntent buildServicePendingIntent(Context context, String action, Bundle bundle) {
        Intent intent = createIntent(context, action, bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The action's hash is the request code, so each action gets its own PendingIntent and
            // they don't overwrite one another.
            return PendingIntent.getForegroundService(context, action.hashCode(), intent, PendingIntentFlags.getFlags());
        }
        return PendingIntent.getService(context, action.hashCode(), intent, PendingIntentFlags.getFlags());
    }

    public static void sendAction(Context context, String action, Bundle bundle) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O on, the service must be started as a foreground service, and
                // onStartCommand then calls startForeground as that start requires.
                context.startForegroundService(createIntent(context, action, bundle));
            } else {
                context.startService(createIntent(context, action, bundle));
            }
        } catch (Exception e) {
            // A failed start is logged and ignored, so callers never see the exception.
            DebugConfig.logError("EqualizerEdgeService", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        // foreground first in every case, as a foreground start requires
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The same notification id is used on every start, so repeated starts update one
            // notification.
            startForeground(30001, new NotificationHelper().getDordaVoNotification(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(30001, new NotificationHelper().getDordaVoNotification(this));
        }
        // Only the enable action keeps the service alive; a stop action, any other action or a
        // null intent falls through to the stop below.
        if (EqualizerService.ACTION_EDGE_ENABLE.equals(action)) {
            running = true;
            LightingController.getInstance().showOverlay(this);
            // Sticky, so the system may restart the service, but a restart with a null intent has
            // no action and goes to the stop branch.
            return START_STICKY;
        }
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        LightingController.getInstance().hideOverlay();
        super.onDestroy();
    }
}
