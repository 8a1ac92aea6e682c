/*
 * Drives the real EqualizerActivity under Robolectric. It checks that touches on pages, popups,
 * dialogs, drawer rows and service intents reach AppState, preferences, started activities or
 * services. Each test starts from fresh singletons: AppState, AudioEffectHelper and
 * MainThreadDispatcher are cleared and AppComponent is pointed at the test application. The
 * activity is then built and the main looper idled so posted work has run. Helpers select a pager
 * page, find a shown fragment and sweep a dial with synthetic touches. Most assertions read
 * AppState rather than the views.
 */
package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.ijoysoft.equalizer.entity.Effect;
import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.activity.ActivityEffectGuide;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.ActivitySettings;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.view.CircularSeekBar;
import com.zenlelor.library.view.SeekBarEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.audioeffect.AudioEffectHelper;
import app.dialog.MaxVolumeDialog;
import app.dialog.OpenPlayerDialog;
import app.dialog.SaveEffectDialog;
import app.dialog.ThemeDialog;
import app.equalizer.EqualizerFormat;
import app.mainthread.MainThreadDispatcher;
import app.manager.AdManager;
import app.theme.ThemeApplier;
import app.theme.ThemeStore;
import app.tools.AppPreferences;
import core.AppState;
import data.EdgeDatabase;
import executor.BackgroundExecutor;
import event.PlayStateEvent;
import tool.audio.bassbooster.equalizer.R;
import util.AppComponent;
import volume.VolumeLevelCalculator;

/**
 * The main screen's jobs, driven from EqualizerActivity as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<EqualizerActivity> controller;
    private EqualizerActivity activity;
    private MainFragment main;

    @Before
    public void start() {
        // AppState lives in a static field with a ready flag; both are reset so an earlier test's
        // state cannot leak in.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        ReflectionHelpers.setStaticField(AppState.class, "ready", false);
        // Code that reaches the application through AppComponent gets this test's application
        // rather than an earlier one.
        ReflectionHelpers.setField(AppComponent.getInstance(), "application", RuntimeEnvironment.getApplication());
        AudioEffectHelper.clearInstance();
        ReflectionHelpers.setStaticField(MainThreadDispatcher.class, "instance", null);
        // setup() runs create, start and resume in order; fragments are looked up only after the
        // looper is idled.
        controller = Robolectric.buildActivity(EqualizerActivity.class).setup();
        activity = controller.get();
        idle();
        // MainFragment sits in main_container, and every page is reached through it.
        main = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(int index) {
        ((ViewPager) main.getView().findViewById(R.id.main_pager)).setCurrentItem(index, false);
        idle();
        return main.getPageFragment(index).getView();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Idles first because dialogs shown through fragment transactions commit only on the
        // looper.
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails with the missing fragment's name instead of a null result later.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A finger on the dial's thumb turns it round to the given share of the circle. */
    private static void turn(CircularSeekBar dial, float to) {
        // Touch points must lie on the dial's circle, so its private arc bounds are read directly.
        RectF arc = ReflectionHelpers.getField(dial, "arcBounds");
        float from = dial.getPercent();
        for (int i = 0; i <= 60; i++) {
            // Sweeps in 61 steps from the current share to the target. Share 0 points straight up
            // and shares go clockwise. For example, share 0.25 gives 90 degrees, so x is centre
            // plus radius and y is the centre.
            double angle = Math.toRadians((from + (to - from) * i / 60) * 360);
            float x = (float) (arc.centerX() + arc.width() / 2 * Math.sin(angle));
            float y = (float) (arc.centerY() - arc.width() / 2 * Math.cos(angle));
            // Only the first event is a down; every later one is a move, as in a drag.
            dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts the finger at the origin; the dial is expected to keep the value from the last
        // move.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    @Test
    public void equalizerToggleAndBandSliderReachAppState() {
        View bass = page(0);
        boolean enabled = AppState.getInstance().isEnabled();
        // The title toggle must flip the enabled flag whichever way it stood.
        bass.findViewById(R.id.title_toggle).performClick();
        assertEquals(!enabled, AppState.getInstance().isEnabled());

        // Enabled explicitly so the slider change below is applied to the effect.
        AppState.getInstance().setEnabled(true, true);
        idle();
        RecyclerView bands = bass.findViewById(R.id.equalizer_recycler_view);
        SeekBarEffect slider = bands.getChildAt(0).findViewById(R.id.effect_item_seekbar);
        // 90 percent on the first slider is expected to make the current effect type 1, with the
        // mapped band at toLevel(0.9); toEffectBand maps slider index to effect band.
        slider.updateProgress(slider.getMaxProgress() * 9 / 10, true);
        Effect current = AppState.getInstance().getCurrentEffect();
        assertEquals(1, current.getType());
        assertEquals(EqualizerFormat.toLevel(0.9f), current.getBands()[EqualizerFormat.toEffectBand(0)]);
    }

    @Test
    public void presetIsChosenFromEffectPopupMenu() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the user taps, as on a device
        page(0).findViewById(R.id.equalizer_effect_arrow).performClick();
        // The popup's content view is the effect list; its rows exist only after idling.
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        idle();
        assertTrue("the popup lists several effects", list.getChildCount() > 1);
        // Picks the first row unless it is already current, so the click is a real change.
        int position = list.getAdapter().getItem(0).equals(AppState.getInstance().getCurrentEffect()) ? 1 : 0;
        Effect chosen = (Effect) list.getAdapter().getItem(position);
        list.getAdapter().getView(position, null, list).performClick();
        assertEquals(chosen, AppState.getInstance().getCurrentEffect());
        // the sliders show the chosen effect's bands
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView bands = page(0).findViewById(R.id.equalizer_recycler_view);
        for (int i = 0; i < bands.getChildCount(); i++) {
            SeekBarEffect slider = bands.getChildAt(i).findViewById(R.id.effect_item_seekbar);
            int level = chosen.getBandValue(EqualizerFormat.toEffectBand(i));
            // Each slider's progress must equal the band's fraction times the maximum, truncated
            // to int.
            assertEquals((int) (EqualizerFormat.toFraction(level) * slider.getMaxProgress()), slider.getProgress());
        }
        // reopened, the popup shows only the applied effect's row in the selected colour
        page(0).findViewById(R.id.equalizer_effect_arrow).performClick();
        list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        idle();
        int selected = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only visible rows are children, so child i maps to the adapter position after the
            // first visible one.
            boolean applied = chosen.equals(list.getAdapter().getItem(list.getFirstVisiblePosition() + i));
            boolean nameSelected = list.getChildAt(i).findViewById(R.id.effect_item_name).isSelected();
            assertEquals(applied, nameSelected);
            if (nameSelected) selected++;
        }
        assertEquals(1, selected);
        // a long press on a row opens that effect for editing
        list.getAdapter().getView(position, null, list).performLongClick();
        // The edit dialog is expected to be titled with zenlelor_edit and prefilled with the
        // effect's display name.
        View edit = shown(SaveEffectDialog.class).getView();
        assertEquals(activity.getString(R.string.zenlelor_edit), ((TextView) edit.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(chosen.getName(activity), ((EditText) edit.findViewById(R.id.dialog_edittext)).getText().toString());
    }

    @Test
    public void bassAndVirtualizerDialsReachAppStateAndTipWhileOff() {
        AppState.getInstance().setEnabled(true, true);
        View bass = page(0);
        // A 0.4 turn of the bass dial must give bass boost within 0.02 of 0.4; the virtualizer
        // dial is checked the same way.
        turn(bass.findViewById(R.id.equalizer_bass_rotate), 0.4f);
        assertEquals(0.4f, AppState.getInstance().getBassBoost(), 0.02f);
        turn(bass.findViewById(R.id.equalizer_virtual_rotate), 0.7f);
        assertEquals(0.7f, AppState.getInstance().getVirtualizer(), 0.02f);

        // With the equalizer off, a turn must leave bass boost unchanged and show the open tip
        // toast instead.
        AppState.getInstance().setEnabled(false, true);
        idle();
        turn(bass.findViewById(R.id.equalizer_bass_rotate), 0.9f);
        assertEquals(0.4f, AppState.getInstance().getBassBoost(), 0.02f);
        assertEquals(activity.getString(R.string.equalizer_open_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amplifierDialSetsVolumeThenBoostAndAsksBeforeTheMaximum() {
        CircularSeekBar dial = page(1).findViewById(R.id.equalizer_amplifier);
        // The first half of the dial sets volume: a quarter turn is half volume with no boost.
        turn(dial, 0.25f);
        assertEquals(0.5f, AppState.getInstance().getVolume(), 0.05f);
        assertEquals(0f, AppState.getInstance().getBoost(), 0.001f);
        // The second half drives boost with volume full. Three quarters gives boost 0.5, so shares
        // 0 to 0.5 map to volume 0 to 1, and 0.5 to 1 map to boost 0 to 1.
        turn(dial, 0.75f);
        assertEquals(1f, AppState.getInstance().getVolume(), 0.001f);
        assertEquals(0.5f, AppState.getInstance().getBoost(), 0.02f);

        // the first turn to the end asks first, and boosts fully only after OK
        turn(dial, 1.05f);
        MaxVolumeDialog dialog = shown(MaxVolumeDialog.class);
        assertEquals(0.5f, AppState.getInstance().getBoost(), 0.02f);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(1f, AppState.getInstance().getBoost(), 0.001f);
        // Confirming is expected to clear the first-time preference.
        assertFalse(AppPreferences.getInstance().isFirstClickMaxVolume());
    }

    @Test
    public void edgeOverlayShowsWhileMusicPlays() {
        // Play state events through the dispatcher must show the getDordaVoView view while playing
        // and set it GONE when stopped.
        MainThreadDispatcher.getInstance().post(new PlayStateEvent(true));
        assertEquals(View.VISIBLE, activity.getDordaVoView().getVisibility());
        MainThreadDispatcher.getInstance().post(new PlayStateEvent(false));
        assertEquals(View.GONE, activity.getDordaVoView().getVisibility());
    }

    @Test
    public void effectGuideReturnRefreshesTheBassPage() {
        View bass = page(0);
        assertEquals(View.VISIBLE, bass.findViewById(R.id.equalizer_effect_root).getVisibility());
        // The style row starts the guide for a result only after a delay, so 400 ms of looper time
        // pass first.
        activity.findViewById(R.id.sliding_equalizer_style).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent guide = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityEffectGuide.class.getName(), guide.getComponent().getClassName());
        // The guide's choice is simulated by writing style 1 before the result arrives; the page
        // must then hide the effect root and show recycler_view.
        AppPreferences.getInstance().setEffectStyle(1);
        shadowOf(activity).receiveResult(guide, Activity.RESULT_OK, null);
        assertEquals(View.GONE, bass.findViewById(R.id.equalizer_effect_root).getVisibility());
        assertEquals(View.VISIBLE, bass.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void vibrationSwitchMakesTheBandSlidersTick() {
        AppState.getInstance().setEnabled(true, true);
        idle();
        RecyclerView bands = page(0).findViewById(R.id.equalizer_recycler_view);
        SeekBarEffect slider = bands.getChildAt(0).findViewById(R.id.effect_item_seekbar);
        Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Before the switch is turned on, a slider move must not vibrate.
        slider.updateProgress(slider.getMaxProgress() / 4, true);
        assertFalse(shadowOf(vibrator).isVibrating());
        // The drawer's vibration row turns the switch on, so the next slider move is expected to
        // vibrate.
        activity.findViewById(R.id.sliding_vibration).performClick();
        slider.updateProgress(slider.getMaxProgress() * 3 / 4, true);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void volumeButtonOfWidgetOrNotificationKeepsItsBoostBesideTheMainScreen() {
        page(1);
        // Starts at volume 0.3 with no boost; the service's 160 action must replace both with
        // presets row 6, volume 100 and boost 60.
        AppState.getInstance().setVolume(0.3f, 0, true);
        idle();
        Intent button = new Intent(activity, EqualizerService.class).setAction(EqualizerService.ACTION_CHANGE_VOLUME_160);
        // The service is built directly with the button's intent, as a widget or notification
        // button would send it.
        Robolectric.buildService(EqualizerService.class, button).create().startCommand(0, 1);
        idle();
        assertEquals(1f, AppState.getInstance().getVolume(), 0.001f);
        assertEquals(0.6f, AppState.getInstance().getBoost(), 0.001f);
    }

    @Test
    public void saveEffectDialogRefusesEmptyAndExistingNames() {
        // A band is changed first so there is a setting to save.
        AppState.getInstance().setEqualizerLevel(0, EqualizerFormat.toLevel(0.2f));
        page(0).findViewById(R.id.custom_layout).performClick();
        SaveEffectDialog dialog = shown(SaveEffectDialog.class);
        EditText name = dialog.getView().findViewById(R.id.dialog_edittext);
        View save = dialog.getView().findViewById(R.id.dialog_button_rename);

        // An empty name is refused with the input error toast.
        name.setText("");
        save.performClick();
        assertEquals(activity.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        // The name of an existing effect, the one at index 1, is refused with the name-exists
        // toast.
        name.setText(AppState.getInstance().getEffects().get(1).getName(activity));
        save.performClick();
        assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        int count = AppState.getInstance().getEffects().size();
        name.setText("My effect");
        // A new name adds one effect and makes it current.
        save.performClick();
        assertEquals(count + 1, AppState.getInstance().getEffects().size());
        assertEquals("My effect", AppState.getInstance().getCurrentEffect().getName(activity));
    }

    @Test
    public void volumePresetGroupAppliesLevels() {
        ViewGroup group = page(1).findViewById(R.id.volume_group_container);
        // Button 5 is the 130 preset, volume 1.0 and boost 0.3; the expected values come from
        // presets so the test follows the table.
        group.getChildAt(5).performClick();
        float[] levels = VolumeLevelCalculator.getLevels(5, VolumeLevelCalculator.presets);
        assertEquals(levels[0], AppState.getInstance().getVolume(), 0.02f);
        assertEquals(levels[1], AppState.getInstance().getBoost(), 0.001f);

        // the maximum asks first, and applies only after OK
        group.getChildAt(7).performClick();
        MaxVolumeDialog dialog = shown(MaxVolumeDialog.class);
        assertEquals(levels[1], AppState.getInstance().getBoost(), 0.001f);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // After OK, boost reaches row 7's value of 1.0.
        assertEquals(VolumeLevelCalculator.getLevels(7, VolumeLevelCalculator.presets)[1], AppState.getInstance().getBoost(), 0.001f);
    }

    @Test
    public void controlStripWithoutPlayerOpensOpenPlayerDialog() {
        // With no player seen yet, play/pause is expected to open OpenPlayerDialog instead of
        // sending a key.
        activity.findViewById(R.id.equalizer_control_play_pause).performClick();
        shown(OpenPlayerDialog.class);
    }

    @Test
    public void controlStripOfARecreatedScreenStillControlsThePausedPlayer() {
        // A play then pause event marks a player as seen before the activity is rebuilt.
        MainThreadDispatcher.getInstance().post(new PlayStateEvent(true));
        MainThreadDispatcher.getInstance().post(new PlayStateEvent(false));
        activity = controller.recreate().get();
        idle();
        activity.findViewById(R.id.equalizer_control_play_pause).performClick();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The rebuilt screen must still send media keys; two events are expected from the one
        // click.
        assertEquals(2, shadowOf(audio).getDispatchedMediaKeyEvents().size());
    }

    @Test
    public void drawerSwitchesTurnVisualizerAndBands() {
        // Starting with the visualizer off makes the click a turn-on; RECORD_AUDIO is granted so
        // no permission request comes between.
        AppState.getInstance().setVisualizerEnabled(false, true);
        idle();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.sliding_visualizer).performClick();
        assertTrue(AppState.getInstance().isVisualizerEnabled());

        RecyclerView bands = page(0).findViewById(R.id.equalizer_recycler_view);
        int count = EqualizerFormat.getBandCount();
        activity.findViewById(R.id.sliding_equalizer_bands).performClick();
        idle();
        // The bands row must change the band count, and the list adapter must follow the new
        // count.
        assertNotEquals(count, EqualizerFormat.getBandCount());
        assertEquals(EqualizerFormat.getBandCount(), bands.getAdapter().getItemCount());
    }

    @Test
    public void drawerQuitStopsTheServiceOnceTheRatePageIsConfirmed() {
        // With the rate flag cleared, quitting is expected to show the rate dialog first.
        AdManager.setRateClicked(false);
        activity.findViewById(R.id.sliding_quit).performClick();
        idle();
        // Earlier started services are cleared so the next one read is the one the rate button
        // starts.
        shadowOf(activity.getApplication()).clearStartedServices();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_positive).performClick();
        assertEquals(EqualizerService.ACTION_SERVICE_STOP, shadowOf(activity.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws InterruptedException {
        activity.findViewById(R.id.sliding_setting).performClick();
        // Settings opens at once; the preset, widget and lighting rows start their screens after a
        // delay, hence the 400 ms idles.
        assertEquals(ActivitySettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.sliding_preset).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ActivityPreset.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.sliding_widget).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ActivityWidget.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the edge lighting row previews the saved edge colours, read on the background thread
        CountDownLatch loaded = new CountDownLatch(1);
        // Waits for a marker task on the background executor, expecting the edge load queued
        // earlier to have finished by then, then idles for its main-thread result.
        BackgroundExecutor.execute(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        idle();
        List<EdgeEntity> preview = ReflectionHelpers.getField(activity.findViewById(R.id.color_preView), "previewEntities");
        // The second saved edge colour must match the second previewed one.
        assertEquals(EdgeDatabase.getInstance().queryEdges().get(1).getColor(), preview.get(1).getColor());
        activity.findViewById(R.id.sliding_lighting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ActivityDordaVo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.sliding_theme).performClick();
        RecyclerView grid = shown(ThemeDialog.class).getView().findViewById(R.id.dialog_recycler);
        // The grid is measured and laid out by hand at 800 by 800 so position 3 has a view holder
        // to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        // Theme 3 must not already be applied, or the click would prove nothing.
        assertNotEquals(ThemeStore.getPresetThemes().get(3), ThemeApplier.getInstance().getTheme());
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.theme_item_image).performClick();
        assertEquals(ThemeStore.getPresetThemes().get(3), ThemeApplier.getInstance().getTheme());
        // Choosing a theme is expected to close the dialog.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ThemeDialog && f.isVisible()));
    }
}
