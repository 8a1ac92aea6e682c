/*
 * Exercises the preset list screen against the shared AppState effect list. Tapping a row makes
 * that effect current and recolors the names. The edit dialog renames user effects, with the text
 * capped at 80 characters, or deletes them. Dragging rows reorders effects and the order is kept.
 * Before each test, setUp rebinds the singletons, adds two user effects named Mine and Other,
 * builds the screen and waits for the list. The adapter shows the effects list without its first
 * entry, so row n is effect n+1, and indexOf and every waitForRows count follow that offset.
 * Persistence is checked by clearing AppState's static instance and ready flag, so the next
 * getInstance builds a fresh state that must still hold the change.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ijoysoft.equalizer.entity.Effect;
import com.zenlelor.library.model.color.BaseColorTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.dialog.SaveEffectDialog;
import app.theme.ThemeApplier;
import core.AppState;
import executor.BackgroundExecutor;
import util.AppComponent;
import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityPresetTest {
    private ActivityPreset activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // singletons outlive a test: point them at this test's application
        ReflectionHelpers.setField(AppComponent.getInstance(), "application", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(ThemeApplier.getInstance(), "theme", null);
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        ReflectionHelpers.setStaticField(AppState.class, "ready", false);
        // Two user effects with all-zero band arrays give the tests rows to rename, delete and
        // reorder; the tests find them by name, not by position.
        AppState.getInstance().addEffect(new Effect(0, "Mine", 1, new int[Effect.BAND_COUNT]));
        AppState.getInstance().addEffect(new Effect(0, "Other", 1, new int[Effect.BAND_COUNT]));
        activity = Robolectric.buildActivity(ActivityPreset.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Expects one row fewer than effects, because the first effect is not listed.
        waitForRows(AppState.getInstance().getEffects().size() - 1);
    }

    /** The list is loaded off the UI thread: idle the looper until the rows are laid out. */
    private void waitForRows(int count) {
        // Up to 300 rounds of idle plus a 10 ms sleep let the background load post its result. The
        // final idle and assert fail the test if the count never matched. The fixed measure and
        // layout create the view holders that row() reads.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Maps an effect name to its row: list index i is row i-1, and index 0 is skipped because it
     * is never shown. Returns -1 when no effect has that name, which the tests use to prove an
     * effect is gone.
     */
    private int indexOf(String name) {
        List<Effect> effects = AppState.getInstance().getEffects();
        for (int i = 1; i < effects.size(); i++) {
            if (effects.get(i).getName(activity).equals(name)) return i - 1;
        }
        return -1;
    }

    private int nameColor(int position) {
        return ((TextView) row(position).findViewById(R.id.preset_item_name)).getCurrentTextColor();
    }

    @Test
    public void listShowsSavedEffectsAndTapMakesOneCurrent() throws Exception {
        List<Effect> effects = AppState.getInstance().getEffects();
        TextView name = row(0).findViewById(R.id.preset_item_name);
        assertEquals(effects.get(1).getName(activity), name.getText().toString());
        BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
        // Other, the effect added last, must start as the current one in the theme color; other
        // names use the secondary text color.
        assertEquals(theme.getThemeColor(), nameColor(indexOf("Other")));
        assertEquals(theme.getSecondaryTextColor(), nameColor(2));
        // Row 2 is effects index 3 because of the one-entry offset.
        row(2).performClick();
        assertEquals(effects.get(3), AppState.getInstance().getCurrentEffect());
        // the EqualizerEffectEvent reloads the list on the background thread
        shadowOf(Looper.getMainLooper()).idle();
        // Waits on an empty task queued behind the reload, giving the background reload time to
        // finish; get throws if 5 seconds pass.
        FutureTask<Void> reload = new FutureTask<>(() -> null);
        BackgroundExecutor.execute(reload);
        reload.get(5, TimeUnit.SECONDS);
        waitForRows(effects.size() - 1);
        assertEquals(theme.getThemeColor(), nameColor(2));
        assertEquals(theme.getSecondaryTextColor(), nameColor(indexOf("Other")));
    }

    private SaveEffectDialog openEdit(int position) {
        row(position).findViewById(R.id.preset_item_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit tap shows the dialog as a fragment, and the test takes the first fragment as
        // that dialog.
        return (SaveEffectDialog) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void renameCutsAt80AndRenamesTheRow() {
        SaveEffectDialog dialog = openEdit(indexOf("Mine"));
        EditText edit = dialog.getView().findViewById(R.id.dialog_edittext);
        View rename = dialog.getView().findViewById(R.id.dialog_button_rename);
        // Sets 85 'a' characters, built by replacing the NULs of a new char array; the field must
        // keep only 80 and show the max-length toast.
        edit.setText(new String(new char[85]).replace('\0', 'a'));
        assertEquals(80, edit.getText().length());
        assertEquals(activity.getString(R.string.preset_input_max_tips), ShadowToast.getTextOfLatestToast());
        edit.setText("Renamed");
        rename.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // AppState must already hold the new name right after the click, before the list reload is
        // awaited.
        assertEquals(-1, indexOf("Mine"));
        waitForRows(AppState.getInstance().getEffects().size() - 1);
        TextView name = row(indexOf("Renamed")).findViewById(R.id.preset_item_name);
        assertEquals("Renamed", name.getText().toString());
    }

    @Test
    public void deleteRemovesTheEffectFromListAndStorage() {
        int rows = list.getAdapter().getItemCount();
        // a built-in effect cannot be deleted
        SaveEffectDialog builtIn = openEdit(0);
        assertEquals(View.GONE, builtIn.getView().findViewById(R.id.dialog_button_delete).getVisibility());
        // Cancel closes this dialog so that the next openEdit finds the new one.
        builtIn.getView().findViewById(R.id.dialog_button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SaveEffectDialog dialog = openEdit(indexOf("Mine"));
        View delete = dialog.getView().findViewById(R.id.dialog_button_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the recorded broadcasts first means the last one read below comes from the
        // confirmed delete.
        shadowOf(activity.getApplication()).clearBroadcastIntents();
        // Delete only opens a confirmation dialog; its positive button does the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForRows(rows - 1);
        assertEquals(-1, indexOf("Mine"));
        // the widgets are told
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertTrue(update.getBooleanExtra("effect_changed", false));
        // Dropping the AppState singleton forces a rebuild, so the final check reads the saved
        // state rather than the in-memory list.
        ReflectionHelpers.setStaticField(AppState.class, "ready", false);
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        assertEquals(-1, indexOf("Mine"));
    }

    @Test
    public void dragReorderIsSavedAndComesBack() {
        List<Effect> before = AppState.getInstance().getEffects();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        View handle = first.itemView.findViewById(R.id.preset_item_menu);
        // The touch on the drag handle comes before the callback calls, as it would in a real
        // drag.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ItemTouchHelper helper = ReflectionHelpers.getField(activity, "itemTouchHelper");
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // onMove swaps rows 0 and 1, which are effects 1 and 2, and clearView ends the drag; the
        // test expects the new order to be stored by then.
        callback.onMove(list, first, list.findViewHolderForAdapterPosition(1));
        callback.clearView(list, first);
        ReflectionHelpers.setStaticField(AppState.class, "ready", false);
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        List<Effect> after = AppState.getInstance().getEffects();
        // After the rebuild, effects 1 and 2 must appear swapped, which shows the order came back
        // from storage.
        assertEquals(before.get(1), after.get(2));
        assertEquals(before.get(2), after.get(1));
        assertFalse(before.equals(after));
    }
}
