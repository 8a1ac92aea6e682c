/*
 * Checks that adjustInsets always clears the top inset. A navigation side is kept only when
 * allowed, and the boolean layout-direction flag swaps which side the left setting governs. With
 * left padding off, insets (1, 2, 3, 4) become (0, 0, 3, 4) left-to-right but (1, 0, 0, 4)
 * right-to-left, where the right side is the one dropped.
 */
package com.lb.library.translucent;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslucentBarConfigTest {

    @Test
    public void dropsStatusBarAndDisallowedNavigationSidesFollowingLayoutDirection() {
        TranslucentBarConfig config = new TranslucentBarConfig();
        config.navigationBarPaddingLeft = false;
        Rect insets = new Rect(1, 2, 3, 4);
        config.adjustInsets(insets, false);
        assertEquals(new Rect(0, 0, 3, 4), insets);
        insets.set(1, 2, 3, 4);
        config.adjustInsets(insets, true);
        assertEquals(new Rect(1, 0, 0, 4), insets);
        // Applied to insets that are already (1, 0, 0, 4): with navigation padding off, left and
        // bottom are cleared as well, giving all zeros.
        config.navigationBarPadding = false;
        config.adjustInsets(insets, false);
        assertEquals(new Rect(0, 0, 0, 0), insets);
    }
}
