/*
 * Checks that a notification style picked from the list is stored only when notifications are
 * allowed, and that the running equalizer service then posts a notification whose first action
 * matches that style. With notifications disabled, tapping style 1 shows a dialog whose positive
 * button opens the app notification settings, and style 0 stays stored. Enabling notifications and
 * cycling pause and resume applies the pending choice. The item helper waits for the adapter and
 * lays out the list so rows exist. refreshedAction replays the app's latest service request into a
 * real service instance.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.service.EqualizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import app.tools.AppPreferences;
import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationStyleTest {

    /**
     * Polls up to 300 times, each a 10 ms sleep plus a main-looper idle, while fewer than two rows
     * exist, so a list filled from another thread can post its data. The fixed 1080x4000 measure
     * and layout then bind the rows so a view holder exists for the position. If the row never
     * appears, the holder lookup returns null and the call fails.
     */
    private static View item(RecyclerView list, int position) throws InterruptedException {
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the app's last request to the running service; the first action of the notification it posts. */
    private static CharSequence refreshedAction(ServiceController<EqualizerService> service) {
        // Drains every recorded startService intent and keeps only the newest, so only the app's
        // latest request reaches the service; if none was recorded, last stays null.
        Intent last = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = intent;
        }
        service.withIntent(last).startCommand(0, 1);
        // The shadow keeps the last startForeground notification, so this reads what the service
        // posted for that request.
        return shadowOf(service.get()).getLastForegroundNotification().actions[0].title;
    }

    @Test
    public void chosenStyleIsSavedOnlyWithThePermission() throws Exception {
        ActivitySettingsTest.useThisApplication();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(manager).setNotificationsEnabled(false);
        ServiceController<EqualizerService> service = Robolectric.buildService(EqualizerService.class).create();
        // Drains the requests recorded so far into the service once, so later refreshes see only
        // requests made by the screen.
        refreshedAction(service);
        ActivityController<ActivityNotificationStyle> controller = Robolectric.buildActivity(ActivityNotificationStyle.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // Row 1 is the second style; with notifications off, the tap asks for the permission
        // instead of saving.
        item(list, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertEquals(0, AppPreferences.getInstance().getNotifyStyle());

        shadowOf(manager).setNotificationsEnabled(true);
        // Pause and resume make the screen recheck the permission, and only then is the pending
        // style 1 saved.
        controller.pause().resume();
        assertEquals(1, AppPreferences.getInstance().getNotifyStyle());
        // Style 1 must put the mute action first, while style 0 below puts the previous-effect
        // action first.
        assertEquals(controller.get().getString(R.string.notify_volume_mute), refreshedAction(service));
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.notify_style_item_check).getVisibility());
        item(list, 0).performClick();
        assertEquals(0, AppPreferences.getInstance().getNotifyStyle());
        assertEquals(controller.get().getString(R.string.notify_effect_previous), refreshedAction(service));
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.notify_style_item_check).getVisibility());
        service.destroy();
    }
}
