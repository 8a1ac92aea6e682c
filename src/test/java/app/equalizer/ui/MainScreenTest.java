package app.equalizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ijoysoft.equalizer.entity.Effect;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.ActivitySettings;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.service.EqualizerService;
import com.zenlelor.library.view.SeekBarEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.dialog.MaxVolumeDialog;
import app.dialog.OpenPlayerDialog;
import app.dialog.SaveEffectDialog;
import app.dialog.ThemeDialog;
import app.equalizer.EqualizerFormat;
import app.theme.ThemeApplier;
import app.theme.ThemeStore;
import core.AppState;
import tool.audio.bassbooster.equalizer.R;
import volume.VolumeLevelCalculator;

/**
 * The main screen's jobs, driven from EqualizerActivity as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private EqualizerActivity activity;
    private MainFragment main;

    @Before
    public void start() {
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        ReflectionHelpers.setStaticField(AppState.class, "ready", false);
        activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        idle();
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
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void equalizerToggleAndBandSliderReachAppState() {
        View bass = page(0);
        boolean enabled = AppState.getInstance().isEnabled();
        bass.findViewById(R.id.title_toggle).performClick();
        assertEquals(!enabled, AppState.getInstance().isEnabled());

        AppState.getInstance().setEnabled(true, true);
        idle();
        RecyclerView bands = bass.findViewById(R.id.equalizer_recycler_view);
        SeekBarEffect slider = bands.getChildAt(0).findViewById(R.id.effect_item_seekbar);
        slider.updateProgress(slider.getMaxProgress() * 9 / 10, true);
        Effect current = AppState.getInstance().getCurrentEffect();
        assertEquals(1, current.getType());
        assertEquals(EqualizerFormat.toLevel(0.9f), current.getBands()[EqualizerFormat.toEffectBand(0)]);
    }

    @Test
    public void presetIsChosenFromEffectPopupMenu() {
        page(0).findViewById(R.id.equalizer_effect_arrow).performClick();
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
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
            assertEquals((int) (EqualizerFormat.toFraction(level) * slider.getMaxProgress()), slider.getProgress());
        }
    }

    @Test
    public void vibrationSwitchMakesTheBandSlidersTick() {
        AppState.getInstance().setEnabled(true, true);
        idle();
        RecyclerView bands = page(0).findViewById(R.id.equalizer_recycler_view);
        SeekBarEffect slider = bands.getChildAt(0).findViewById(R.id.effect_item_seekbar);
        Vibrator vibrator = (Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        slider.updateProgress(slider.getMaxProgress() / 4, true);
        assertFalse(shadowOf(vibrator).isVibrating());
        activity.findViewById(R.id.sliding_vibration).performClick();
        slider.updateProgress(slider.getMaxProgress() * 3 / 4, true);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void volumeButtonOfWidgetOrNotificationKeepsItsBoostBesideTheMainScreen() {
        page(1);
        AppState.getInstance().setVolume(0.3f, 0, true);
        idle();
        Intent button = new Intent(activity, EqualizerService.class).setAction(EqualizerService.ACTION_CHANGE_VOLUME_160);
        Robolectric.buildService(EqualizerService.class, button).create().startCommand(0, 1);
        idle();
        assertEquals(1f, AppState.getInstance().getVolume(), 0.001f);
        assertEquals(0.6f, AppState.getInstance().getBoost(), 0.001f);
    }

    @Test
    public void saveEffectDialogRefusesEmptyAndExistingNames() {
        AppState.getInstance().setEqualizerLevel(0, EqualizerFormat.toLevel(0.2f));
        page(0).findViewById(R.id.custom_layout).performClick();
        SaveEffectDialog dialog = shown(SaveEffectDialog.class);
        EditText name = dialog.getView().findViewById(R.id.dialog_edittext);
        View save = dialog.getView().findViewById(R.id.dialog_button_rename);

        name.setText("");
        save.performClick();
        assertEquals(activity.getString(R.string.zenlelor_edit_input_error), ShadowToast.getTextOfLatestToast());
        name.setText(AppState.getInstance().getEffects().get(1).getName(activity));
        save.performClick();
        assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        int count = AppState.getInstance().getEffects().size();
        name.setText("My effect");
        save.performClick();
        assertEquals(count + 1, AppState.getInstance().getEffects().size());
        assertEquals("My effect", AppState.getInstance().getCurrentEffect().getName(activity));
    }

    @Test
    public void volumePresetGroupAppliesLevels() {
        ViewGroup group = page(1).findViewById(R.id.volume_group_container);
        group.getChildAt(5).performClick();
        float[] levels = VolumeLevelCalculator.getLevels(5, VolumeLevelCalculator.presets);
        assertEquals(levels[0], AppState.getInstance().getVolume(), 0.02f);
        assertEquals(levels[1], AppState.getInstance().getBoost(), 0.001f);

        // the maximum asks first, and applies only after OK
        group.getChildAt(7).performClick();
        MaxVolumeDialog dialog = shown(MaxVolumeDialog.class);
        assertEquals(levels[1], AppState.getInstance().getBoost(), 0.001f);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(VolumeLevelCalculator.getLevels(7, VolumeLevelCalculator.presets)[1], AppState.getInstance().getBoost(), 0.001f);
    }

    @Test
    public void controlStripWithoutPlayerOpensOpenPlayerDialog() {
        activity.findViewById(R.id.equalizer_control_play_pause).performClick();
        shown(OpenPlayerDialog.class);
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        activity.findViewById(R.id.sliding_setting).performClick();
        assertEquals(ActivitySettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.sliding_preset).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(ActivityPreset.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.sliding_theme).performClick();
        RecyclerView grid = shown(ThemeDialog.class).getView().findViewById(R.id.dialog_recycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        assertNotEquals(ThemeStore.getPresetThemes().get(3), ThemeApplier.getInstance().getTheme());
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.theme_item_image).performClick();
        assertEquals(ThemeStore.getPresetThemes().get(3), ThemeApplier.getInstance().getTheme());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ThemeDialog && f.isVisible()));
    }
}
