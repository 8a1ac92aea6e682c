/*
 * Drives the edge-lighting settings screen under Robolectric. Its list starts with a header of
 * shape, sticker, rotation and colour controls, then one row per saved colour edge, then a
 * trailing item that adds a colour. Each test builds the app component and the edge database anew
 * and opens the screen. It then waits until the background work and the main looper are both idle.
 * Results are checked through AppPreferences, ConfigStore, the database and private DordaVoView
 * fields read by reflection. Some tests close and reopen the screen to show that a choice
 * survives.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.EqualizerSingleGroup2;
import com.zenlelor.library.view.HorizontalSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.border.BorderIconCatalog;
import app.shape.CircleShapeDrawer;
import app.tools.AppPreferences;
import config.ConfigStore;
import config.HoleConfig;
import data.EdgeDatabase;
import executor.BackgroundExecutor;
import tool.audio.bassbooster.equalizer.R;
import util.AppComponent;

@RunWith(RobolectricTestRunner.class)
public class ActivityDordaVoTest {
    private ActivityController<ActivityDordaVo> controller;
    private ActivityDordaVo activity;
    /**
     * The screen's main list; reassigned each time open runs.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws InterruptedException {
        // Clearing both singletons makes each test build them for this run's application, so no
        // database instance from an earlier test is reused.
        ReflectionHelpers.setField(AppComponent.getInstance(), "application", null);
        ReflectionHelpers.setStaticField(EdgeDatabase.class, "instance", null);
        open();
    }

    @After
    public void tearDown() throws InterruptedException {
        controller.pause().stop().destroy();
        settle(); // no save of this test may reach the next test's database
    }

    /**
     * Edges load and save on the background thread and come back through the main looper: run
     * both until neither has work left.
     */
    private void settle() throws InterruptedException {
        // At most 20 rounds. Each round waits up to 10 seconds for a marker task on the background
        // executor, then stops if the main looper has nothing queued. Otherwise it drains the
        // looper, which may queue more background work for the next round.
        for (int i = 0; i < 20; i++) {
            CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutor.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows' double-click guard runs on the real clock: each click here is a new one. */
    private void click(View view) {
        // With the stored time at 0, the throttle sees a long gap since the last click and lets
        // this one through.
        ReflectionHelpers.setStaticField(app.tools.ClickThrottle.class, "lastClickTime", 0L);
        view.performClick();
    }

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(ActivityDordaVo.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.recyclerView);
        // A fresh database holds two edges.
        waitForEdges(2);
    }

    private void waitForEdges(int count) throws InterruptedException {
        settle();
        // The header, one row per edge and the trailing add item, hence count + 2; with two edges
        // the add item sits at position 3.
        assertEquals(count + 2, list.getAdapter().getItemCount());
        // A 20000 px tall layout gives every item a bound holder, so
        // findViewHolderForAdapterPosition returns it for any position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private View header(int id) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private View fragmentView(int id) {
        // Idling first lets a fragment committed by the last click attach; the newest fragment is
        // taken as the open dialog.
        shadowOf(Looper.getMainLooper()).idle();
        List<androidx.fragment.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView().findViewById(id);
    }

    private void confirm() {
        // Idle before the click so the dialog is showing, and after it so work the click posted
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<EdgeEntity> savedEdges() {
        // Reads from the database, not from the list, so the check shows what was stored.
        return EdgeDatabase.getInstance().queryEdges();
    }

    @Test
    public void toggleIsSavedAndShowsOrHidesTheLighting() {
        View toggle = activity.findViewById(R.id.title_toggle);
        // Turning lighting off stores false, hides the lighting view and disables reset; turning
        // it back on reverses the first two.
        assertEquals(View.VISIBLE, activity.getDordaVoView().getVisibility());
        toggle.performClick();
        assertFalse(AppPreferences.getInstance().isLightingEnabled());
        assertEquals(View.GONE, activity.getDordaVoView().getVisibility());
        assertFalse(activity.findViewById(R.id.title_reset).isEnabled());
        toggle.performClick();
        assertTrue(AppPreferences.getInstance().isLightingEnabled());
        assertEquals(View.VISIBLE, activity.getDordaVoView().getVisibility());
    }

    @Test
    public void shapeChangeIsSavedAndDrawn() throws InterruptedException {
        EqualizerSingleGroup2 shapes = (EqualizerSingleGroup2) header(R.id.shape_select_group);
        // Child 2 selects shape type 2, drawn by CircleShapeDrawer, which has a HoleConfig with
        // its own radius.
        shapes.getChildAt(2).performClick();
        assertEquals(2, ConfigStore.getCurrent().getType());
        assertTrue(ReflectionHelpers.getField(activity.getDordaVoView(), "renderer") instanceof CircleShapeDrawer);
        HorizontalSeekBar width = header(R.id.shape_width).findViewById(R.id.full_item_seekBar);
        // The slider value is stored as a fraction: progress 50 gives width 0.5, and 70 gives
        // radius 0.7 on shape 2's config.
        width.setProgressValue(50, true);
        assertEquals(0.5f, ConfigStore.getCurrent().getWidth(), 0.001f);
        HorizontalSeekBar radius = header(R.id.hole_circle_radius).findViewById(R.id.full_item_seekBar);
        radius.setProgressValue(70, true);
        assertEquals(0.7f, ((HoleConfig) ConfigStore.forShape(2)).getRadius(), 0.001f);
        shapes.getChildAt(3).performClick(); // the outline sliders stay, and so does what they set
        assertEquals(0.5f, ConfigStore.getCurrent().getWidth(), 0.001f);
        // Back to shape 2 before closing, so the reopened screen shows the circle renderer only if
        // the choice was saved.
        shapes.getChildAt(2).performClick();
        controller.pause().stop().destroy();
        open();
        assertTrue(ReflectionHelpers.getField(activity.getDordaVoView(), "renderer") instanceof CircleShapeDrawer);
    }

    @Test
    public void stickerIsSetAndRestored() throws InterruptedException {
        RecyclerView grid = (RecyclerView) header(R.id.recyclerView);
        // Laid out at 1080 x 600 so the sticker at position 4 has a holder to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        assertNull(ReflectionHelpers.getField(activity.getDordaVoView(), "decorateDrawable"));
        // Clicking position 4 saves style id 1005 (1001 is the fallback when unset) and gives the
        // lighting view a decorate drawable.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(1005, AppPreferences.getInstance().getInt("border_style_id", 1001));
        assertNotNull(ReflectionHelpers.getField(activity.getDordaVoView(), "decorateDrawable"));
        // a tab brings its group of stickers to the start of the grid
        ((TabLayout) header(R.id.tab_layout)).getTabAt(3).select();
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);
        // The grid is narrowed to 300 px so that only a few stickers fit, and the first visible
        // one must be where group 3 starts in the catalogue.
        assertEquals(BorderIconCatalog.getGroupStarts()[3], ((LinearLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition());
        controller.pause().stop().destroy();
        open();
        // After reopening, the sticker is drawn again from the saved id.
        assertNotNull(ReflectionHelpers.getField(activity.getDordaVoView(), "decorateDrawable"));
    }

    @Test
    public void rotationDirectionAndColourSourceAreSaved() {
        // Counter-clockwise stores false for the rotate flag and moves the selection off the
        // clockwise view.
        header(R.id.counter_clockwise_view).performClick();
        assertFalse(AppPreferences.getInstance().isRotateOrientation());
        assertTrue(header(R.id.counter_clockwise_view).isSelected());
        assertFalse(header(R.id.clockwise_view).isSelected());
        android.view.ViewGroup presets = (android.view.ViewGroup) header(R.id.group_layout);
        // Preset 5 turns on preset colours at position 5 and leaves the colour checkbox unchecked;
        // checking it turns preset colours off.
        presets.getChildAt(5).performClick();
        assertTrue(AppPreferences.getInstance().isUsePresetEdge());
        assertEquals(5, AppPreferences.getInstance().getPresetEdgePosition());
        assertFalse(((android.widget.CheckBox) header(R.id.color_checkbox)).isChecked());
        header(R.id.color_checkbox).performClick();
        assertFalse(AppPreferences.getInstance().isUsePresetEdge());
    }

    @Test
    public void colourListAddRecolourDeleteAndReorderAreKept() throws InterruptedException {
        // The default edges in row 2 show no delete button.
        assertEquals(View.GONE, row(2, R.id.edge_item_delete).getVisibility());
        // Position 3 is the add item after two edges; clicking it opens the colour picker
        // fragment.
        click(list.findViewHolderForAdapterPosition(3).itemView);
        ColorPickerView picker = (ColorPickerView) fragmentView(R.id.cpv_color_picker_view);
        picker.setColor(0xFF00FF00, true);
        // Selecting saves a third edge named from the edge_color string plus " 3", with the picked
        // colour; its row gets a visible delete button.
        fragmentView(R.id.dialog_button_select).performClick();
        waitForEdges(3);
        assertEquals(activity.getString(R.string.edge_color) + " 3", savedEdges().get(2).getName());
        assertEquals(0xFF00FF00, savedEdges().get(2).getColor());
        assertEquals(View.VISIBLE, row(3, R.id.edge_item_delete).getVisibility());

        // Editing row 1 recolours the first saved edge.
        click(row(1, R.id.edge_item_update));
        ((ColorPickerView) fragmentView(R.id.cpv_color_picker_view)).setColor(0xFF123456, true);
        fragmentView(R.id.dialog_button_select).performClick();
        waitForEdges(3);
        assertEquals(0xFF123456, savedEdges().get(0).getColor());

        RecyclerView.ViewHolder moved = list.findViewHolderForAdapterPosition(1);
        ((drag.ItemMoveListener) list.getAdapter()).onItemMove(1, 2);
        settle();
        ReflectionHelpers.setStaticField(EdgeDatabase.class, "instance", null);
        assertEquals(0xFF123456, savedEdges().get(1).getColor());
        assertNotNull(moved);

        // Deleting the added edge in row 3 and confirming leaves two saved edges.
        click(row(3, R.id.edge_item_delete));
        confirm();
        waitForEdges(2);
        assertEquals(2, savedEdges().size());
    }

    @Test
    public void renameRefusesEmptyAndExistingNames() throws InterruptedException {
        String first = savedEdges().get(0).getName();
        // Clicking the name in row 2 opens the rename dialog for the second edge.
        click(row(2, R.id.edge_item_name));
        EditText edit = (EditText) fragmentView(R.id.dialog_edittext);
        View rename = fragmentView(R.id.dialog_button_rename);
        // A name of spaces only is refused with the input-error toast, and an existing edge's name
        // with the name-exists toast.
        edit.setText("  ");
        rename.performClick();
        assertEquals(activity.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        edit.setText(first);
        rename.performClick();
        assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        // A new name is accepted: it shows on row 2 and is saved for the second edge.
        edit.setText("Sunset");
        rename.performClick();
        waitForEdges(2);
        assertEquals("Sunset", ((TextView) row(2, R.id.edge_item_name)).getText().toString());
        assertEquals("Sunset", savedEdges().get(1).getName());
    }

    @Test
    public void resetBringsTheDefaultsBack() {
        ((EqualizerSingleGroup2) header(R.id.shape_select_group)).getChildAt(3).performClick();
        // Every setting below is moved off its default so that reset has something to restore.
        AppPreferences.getInstance().putInt("border_style_id", 2003);
        ((HorizontalSeekBar) header(R.id.shape_speed).findViewById(R.id.full_item_seekBar)).setProgressValue(90, true);
        header(R.id.counter_clockwise_view).performClick();
        activity.findViewById(R.id.title_reset).performClick();
        // Reset asks first; only the positive button restores shape type 0, style 1001, speed 0.34
        // and clockwise rotation.
        confirm();
        assertEquals(0, ConfigStore.getCurrent().getType());
        assertEquals(1001, AppPreferences.getInstance().getInt("border_style_id", 1001));
        assertEquals(0.34f, AppPreferences.getInstance().getDegreesSpeed(), 0.001f);
        assertTrue(AppPreferences.getInstance().isRotateOrientation());
        assertTrue(header(R.id.clockwise_view).isSelected());
        // On success a toast is shown and the confirm dialog is closed.
        assertEquals(activity.getString(R.string.reset_success), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
    }
}
