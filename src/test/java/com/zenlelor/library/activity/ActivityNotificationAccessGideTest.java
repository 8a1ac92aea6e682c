/*
 * Follows the notification-access guide's static visibility flag through a whole lifecycle.
 * Calling start() alone must set the flag, before any screen exists. The intent recorded on the
 * application's shadow is then used to build the screen, whose title must contain the app title
 * string. Only after its button finishes it and destroy runs must the flag read false.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationAccessGideTest {

    @Test
    public void guideIsVisibleFromStartUntilItsButtonClosesIt() {
        ActivitySettingsTest.useThisApplication();
        // Started from the application context, so the recorded intent is read from the
        // application's shadow, not from an activity's.
        ActivityNotificationAccessGide.start(RuntimeEnvironment.getApplication());
        assertTrue(ActivityNotificationAccessGide.isVisible());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ActivityNotificationAccessGide> controller = Robolectric.buildActivity(ActivityNotificationAccessGide.class, started).setup();
        TextView title = controller.get().findViewById(R.id.gide_title);
        assertTrue(title.getText().toString().contains(controller.get().getString(R.string.zenlelor_title)));
        controller.get().findViewById(R.id.gide_button).performClick();
        assertTrue(controller.get().isFinishing());
        // The flag is checked only once destroy has run, after the button has already marked the
        // screen as finishing.
        controller.destroy();
        assertFalse(ActivityNotificationAccessGide.isVisible());
    }
}
