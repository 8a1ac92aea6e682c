package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.tools.AppPreferences;
import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationStyleTest {

    private static View item(RecyclerView list, int position) throws InterruptedException {
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void chosenStyleIsSavedOnlyWithThePermission() throws Exception {
        ActivitySettingsTest.useThisApplication();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(manager).setNotificationsEnabled(false);
        ActivityController<ActivityNotificationStyle> controller = Robolectric.buildActivity(ActivityNotificationStyle.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        item(list, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertEquals(0, AppPreferences.getInstance().getNotifyStyle());

        shadowOf(manager).setNotificationsEnabled(true);
        controller.pause().resume();
        assertEquals(1, AppPreferences.getInstance().getNotifyStyle());
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.notify_style_item_check).getVisibility());
        item(list, 0).performClick();
        assertEquals(0, AppPreferences.getInstance().getNotifyStyle());
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.notify_style_item_check).getVisibility());
    }
}
