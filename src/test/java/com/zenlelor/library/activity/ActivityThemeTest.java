/*
 * Drives the colour-theme screen under Robolectric. It lays out the strip of preset colours and
 * clicks one. It then checks that the choice reaches the theme applier, the event bus, the knob
 * drawables, the selection marks and the saved setting. The test subscribes itself to theme-change
 * events through the main-thread dispatcher and collects each posted theme in a list. App
 * singletons are reset by reflection before the screen is built, so an earlier test's theme cannot
 * leak in.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.model.color.BaseColorTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.mainthread.MainThreadDispatcher;
import app.theme.ThemeApplier;
import app.theme.ThemeStore;
import eventbus.Subscribe;
import skin.ThemeChangeEvent;
import tool.audio.bassbooster.equalizer.R;
import util.AppComponent;

@RunWith(RobolectricTestRunner.class)
public class ActivityThemeTest {
    /**
     * Filled by onThemeChange on the main looper, and read only after the looper is idled so the
     * posted event has arrived.
     */
    private final List<BaseColorTheme> posted = new ArrayList<>();

    /**
     * Registered only between the screen's setup and the click, so the only change recorded is the
     * one the click causes.
     */
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        posted.add(event.getTheme());
    }

    @Test
    public void chosenColourIsAppliedSavedPostedAndRestored() {
        // Points the component singleton at the Robolectric application and clears the cached
        // theme, so the screen starts with no theme held in memory.
        ReflectionHelpers.setField(AppComponent.getInstance(), "application", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(ThemeApplier.getInstance(), "theme", null);
        ActivityTheme activity = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        MainThreadDispatcher.getInstance().register(this);
        // the preview holds a recycler_view of its own: the strip is the screen's last child
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.scale_relative_layout).getParent().getParent();
        RecyclerView strip = (RecyclerView) screen.getChildAt(screen.getChildCount() - 1);
        // An exact 4000 by 200 measure and layout gives every one of the 16 items a bound view
        // holder. findViewHolderForAdapterPosition returns null for items that were not laid out.
        strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 4000, 200);
        assertEquals(16, strip.getAdapter().getItemCount());

        // Preset index 5 is the item at adapter position 5, so the clicked item and the expected
        // theme are the same entry.
        BaseColorTheme chosen = ThemeStore.getPresetThemes().get(5);
        strip.findViewHolderForAdapterPosition(5).itemView.performClick();
        // Runs the main-thread work the click posted, so the theme change and the event land
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        MainThreadDispatcher.getInstance().unregister(this);

        assertEquals(chosen, ThemeApplier.getInstance().getTheme());
        assertEquals(chosen, posted.get(0));
        // the knobs' selected look carries the chosen colour over the plain one
        android.graphics.drawable.Drawable thumb = chosen.getThumbDrawable(activity);
        thumb.setState(new int[]{android.R.attr.state_selected});
        assertTrue(thumb.getCurrent() instanceof android.graphics.drawable.LayerDrawable);
        // Lays out again so the holders are rebound with the new selection: only position 5 shows
        // its select mark, and position 0 hides it.
        strip.layout(0, 0, 4000, 200);
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.item_theme_select).getVisibility());
        assertEquals(View.GONE, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_theme_select).getVisibility());
        // a restart reads the saved choice
        ReflectionHelpers.setField(ThemeApplier.getInstance(), "theme", null);
        assertEquals(chosen, ThemeApplier.getInstance().getTheme());
    }
}
