/*
 * Builds the main equalizer screen and checks its title gift button. With no gifts loaded, the
 * count badge is not visible, and a click starts the app wall's GiftActivity.
 */
package com.zenlelor.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ijoysoft.appwall.display.GiftActivity;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class AppWallViewTest {

    @Test
    public void titleGiftHidesItsBadgeWithNoGiftsAndOpensTheWall() {
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View gift = activity.findViewById(R.id.title_gift);
        // Checks for anything but VISIBLE, so either hidden state passes.
        assertNotEquals(View.VISIBLE, gift.findViewById(R.id.main_gift_count).getVisibility());
        gift.performClick();
        // Robolectric records the start rather than launching it, so the next started intent names
        // the target.
        assertEquals(GiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
