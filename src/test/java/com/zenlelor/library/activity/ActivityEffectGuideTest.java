/*
 * A Robolectric test that first uses the guide screen as a caller to launch itself for result with
 * request code 103, then builds a second guide from the captured intent, where swiping to page 1
 * must store effect style 1 and pressing back must finish with RESULT_OK.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ijoysoft.music.view.viewpager.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.tools.AppPreferences;
import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityEffectGuideTest {

    @Test
    public void swipingToAStyleSavesItAndBackReturnsResultForRequest103() {
        // Points the app-wide singletons at this test's Application before any screen is built.
        ActivitySettingsTest.useThisApplication();
        ActivityEffectGuide caller = Robolectric.buildActivity(ActivityEffectGuide.class).setup().get();
        // Robolectric records the launch instead of opening a screen, so the intent and request
        // code can be read back from the caller's shadow.
        ActivityEffectGuide.start(caller, 103);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        Intent intent = started.intent;
        assertEquals(ActivityEffectGuide.class.getName(), intent.getComponent().getClassName());

        // The launched screen is only exercised by building it from the recorded intent.
        ActivityEffectGuide guide = Robolectric.buildActivity(ActivityEffectGuide.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.effect_guide_pager);
        pager.setCurrentItem(1);
        // Idling the main looper runs anything the page change posted before the stored style is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppPreferences.getInstance().getEffectStyle());
        // Back must set the result as well as finish the screen.
        guide.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }
}
