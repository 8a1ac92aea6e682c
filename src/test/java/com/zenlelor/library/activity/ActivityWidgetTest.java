/*
 * Covers the widget gallery screen, a grid of four widget previews. The grid uses two columns in
 * portrait and three in landscape. When the launcher supports pinning, a tap asks it to pin the
 * widget. Otherwise a tips dialog steps its pager through four tips and sends the user home once
 * dismissed. setUp resets the app component, cached theme and click throttle, then builds the
 * screen and lays out the grid.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenlelor.library.widget.Widget4x1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.dialog.WidgetDialog;
import app.theme.ThemeApplier;
import app.tools.ClickThrottle;
import tool.audio.bassbooster.equalizer.R;
import util.AppComponent;

@RunWith(RobolectricTestRunner.class)
public class ActivityWidgetTest {
    /**
     * Rebuilt for every test in setUp, together with the grid.
     */
    private ActivityWidget activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        // Clears the cached theme and sets the throttle time to 0, so a tap is not dropped as too
        // soon after one from an earlier test.
        ReflectionHelpers.setField(AppComponent.getInstance(), "application", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(ThemeApplier.getInstance(), "theme", null);
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        activity = Robolectric.buildActivity(ActivityWidget.class).setup().get();
        grid = activity.findViewById(R.id.recycler_view);
        // A 1080 by 4000 layout gives all four items a bound holder;
        // findViewHolderForAdapterPosition returns null for items that were not laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void galleryHasTwoColumnsAndThreeAfterTurningToLandscape() {
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Calls onConfigurationChanged directly. The grid is looked up again afterwards because
        // the screen may have replaced it.
        activity.onConfigurationChanged(landscape);
        assertEquals(3, ((GridLayoutManager) activity.<RecyclerView>findViewById(R.id.recycler_view).getLayoutManager()).getSpanCount());
    }

    @Test
    public void tapPinsTheWidgetWhereTheLauncherCan() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        // The shadow manager refuses pin requests unless it is told it supports them.
        widgets.setRequestPinAppWidgetSupported(true);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow records the pinned widget, so one id appears for the 4x1 provider after the
        // tap on position 1, and the success toast follows.
        assertEquals(1, AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, Widget4x1.class)).length);
        assertEquals(activity.getString(R.string.dlg_add_widget_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPinningTheTipsDialogPagesThroughFourTips() {
        // With pinning unsupported, the tap falls back to the tips dialog, which is then found as
        // the first fragment in the fragment manager.
        shadowOf(AppWidgetManager.getInstance(activity)).setRequestPinAppWidgetSupported(false);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WidgetDialog dialog = (WidgetDialog) activity.getSupportFragmentManager().getFragments().get(0);
        View root = dialog.getView();
        ViewPager pager = root.findViewById(R.id.dialog_widget_pager);
        LinearLayout dots = root.findViewById(R.id.dialog_widget_indicator);
        assertEquals(4, dots.getChildCount());
        // On the first page the left arrow is disabled. Three right clicks reach page 3, the last
        // of four, where the right arrow is disabled and the fourth dot is selected.
        assertFalse(root.findViewById(R.id.dialog_widget_left).isEnabled());
        for (int i = 0; i < 3; i++) {
            root.findViewById(R.id.dialog_widget_right).performClick();
        }
        assertEquals(3, pager.getCurrentItem());
        assertTrue(dots.getChildAt(3).isSelected());
        assertFalse(root.findViewById(R.id.dialog_widget_right).isEnabled());
        assertEquals(activity.getString(R.string.dlg_add_widget_tips_4), ((TextView) root.findViewById(R.id.tips)).getText().toString());
        // closing the tips goes to the home screen, where the widget is added by hand
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The next started intent is the one the dialog's dismissal sent, and it carries the home
        // category.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
