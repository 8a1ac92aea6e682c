/*
 * Runs under an extra-large landscape configuration. It checks that each screen's static start
 * helper starts its Ipad counterpart on a tablet, and that each counterpart builds without
 * finishing. The effect guide is started for a result from an existing guide activity, so its
 * intent is read from the for-result queue instead.
 */
package com.zenlelor.library.activity.ipad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.activity.ActivityEffectGuide;
import com.zenlelor.library.activity.ActivityNotificationStyle;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.ActivitySettings;
import com.zenlelor.library.activity.ActivitySettingsTest;
import com.zenlelor.library.activity.ActivityTheme;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class IpadScreensTest {

    /**
     * Calls the start method with the application and reads the next started intent from the
     * application's shadow. It then builds that class itself, since Robolectric records starts but
     * does not launch them.
     */
    private static void opens(Consumer<Application> start, Class<? extends Activity> ipad) {
        Application app = RuntimeEnvironment.getApplication();
        start.accept(app);
        assertEquals(ipad.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ipad).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tabletOpensEachIpadScreen() {
        // Uses the same application setup as the settings tests.
        ActivitySettingsTest.useThisApplication();
        opens(ActivitySettings::start, ActivitySettingsIpad.class);
        opens(ActivityNotificationStyle::start, ActivityNotificationStyleIpad.class);
        opens(ActivityPreset::start, ActivityPresetIpad.class);
        opens(ActivityTheme::start, ActivityThemeIpad.class);
        opens(ActivityWidget::start, ActivityWidgetIpad.class);
        opens(ActivityDordaVo::start, ActivityDordaVoIpad.class);
        opens(EqualizerActivity::start, EqualizerActivityIpad.class);
        ActivityEffectGuide guide = Robolectric.buildActivity(ActivityEffectGuide.class).setup().get();
        // Started with request code 103 from a guide already built, so the intent is read with
        // getNextStartedActivityForResult.
        ActivityEffectGuide.start(guide, 103);
        assertEquals(ActivityEffectGuideIpad.class.getName(), shadowOf(guide).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Only checked to build without throwing.
        Robolectric.buildActivity(ActivityEffectGuideIpad.class).setup();
    }
}
