/*
 * Drives the volume screen: a circular bar whose progress from 0 to 100 is the volume and whose
 * progress above 100 is extra boost, a group of preset buttons, and two level visualizers. User
 * input goes through onProgressChanged and onItemSelected into AppState, tagged with a source
 * number (6 for the ring, 7 for presets, 4 for the horizontal bar). Each VolumeChangeEvent reaches
 * onVolumeChanged, which reads that number so it does not move the control that caused the change.
 * The layout is swapped by orientation inside rootContainer, and each rebuild rebinds the views
 * and resyncs them from AppState. A headset and volume broadcast receiver and the AppState
 * listener are registered and released around the view lifecycle.
 */
package app.equalizer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.CircularSeekBar;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.HorizontalSeekBar;
import com.zenlelor.library.view.visualizer.VisualizerViewBase;

import base.BaseFragment;
import eventbus.Subscribe;
import app.tools.AppPreferences;
import app.tools.UiHelper;
import event.LevelEvent;
import event.PlayStateEvent;
import event.VisualizerEvent;
import event.VolumeChangeEvent;
import core.AppState;
import core.PlayerManager;
import app.dialog.MaxVolumeDialog;
import app.theme.ThemeApplier;
import skin.ThemeChangeEvent;
import util.AppComponent;
import util.DebugConfig;
import util.DensityUtils;
import util.ScreenUtils;
import utils.MainHandler;
import visualizer.VisualizerManager.EqualizerListener;
import effect.VibrationFeedback;
import volume.VolumeLevelCalculator;

import tool.audio.bassbooster.equalizer.R;

public class VolumeFragment extends BaseFragment implements EqualizerListener, HorizontalSeekBar.SeekBarChangeListener, EqualizerSingleGroup.SingleSelectListener, CircularSeekBar.OnCircleSeekBarChangeListener {

    /**
     * Both visualizers receive identical calls, and only when the host activity is an
     * EqualizerActivity.
     */
    protected VisualizerViewBase visualizerLeft, visualizerRight;
    protected CircularSeekBar amplifierSeekBar;
    private TextView amplifierPercent, amplifierText;
    private ImageView amplifierIcon;
    /**
     * Orientation of the layout now inflated; onConfigurationChanged compares against it so the
     * layout is rebuilt only when orientation actually flips.
     */
    private boolean landscape;
    private FrameLayout rootContainer;
    private EqualizerSingleGroup volumeGroup;
    /**
     * Non-null only while registered; registerHeadsetReceiver and unregisterHeadsetReceiver use it
     * to avoid registering or unregistering twice.
     */
    private VolumeReceiver headsetReceiver;
    /**
     * Fraction of the ring captured in onTrackingChanged when a drag starts; used to put progress
     * back there when the first jump to maximum opens the confirmation dialog.
     */
    private float lastPercent;

    private void inflateLayout(boolean isLandscape) {
        // Returns when onConfigurationChanged arrives before setupViews has found the container.
        if (rootContainer == null) {
            return;
        }
        // Inflated with no parent, so the new tree is attached only by the addView below, after
        // the old tree has been removed.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(getLayoutResId(isLandscape), null);
        rootContainer.removeAllViews();
        rootContainer.addView(view);
        // Every view field still points into the tree just discarded, so it must be rebound before
        // anything touches it.
        bindViews(view, isLandscape);
        // Reapplies the current theme to the new views, which also resyncs the ring, label and
        // icon with AppState.
        onThemeChange(new ThemeChangeEvent(ThemeApplier.getInstance().getTheme()));
    }

    private void bindViews(View view, boolean isLandscape) {
        visualizerLeft = view.findViewById(R.id.equalizer_visualizer_left);
        visualizerRight = view.findViewById(R.id.equalizer_visualizer_right);

        amplifierSeekBar = view.findViewById(R.id.equalizer_amplifier);
        amplifierSeekBar.setOnCircleSeekBarChangeListener(this);
        amplifierPercent = view.findViewById(R.id.equalizer_amplifier_percent);
        amplifierText = view.findViewById(R.id.equalizer_amplifier_text);
        amplifierIcon = view.findViewById(R.id.equalizer_amplifier_icon);
        // The preset group; its child indices are the indices that VolumeLevelCalculator maps to
        // and from volume and boost levels.
        volumeGroup = view.findViewById(R.id.volume_group_container);
        volumeGroup.setOnSingleSelectListener(this);

        // On ChromeOS in portrait, each preset child gets an 8 dp margin on all four sides; the
        // cast assumes the children carry margin layout params.
        if (UiHelper.isChromeOsDevice(activity) && !isLandscape) {
            int margin = DensityUtils.dpToPx(activity, 8);
            for (int i = 0; i < volumeGroup.getChildCount(); ++i) {
                View child = volumeGroup.getChildAt(i);
                if (child == null) {
                    continue;
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                params.leftMargin = margin;
                params.topMargin = margin;
                params.rightMargin = margin;
                params.bottomMargin = margin;
                child.setLayoutParams(params);
            }
        }

        // Pushes the current AppState into the new views; with source 0, onVolumeChanged both sets
        // the ring without animation and selects the matching preset.
        onVisualizerStateChanged(VisualizerEvent.of(AppState.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlayerManager.isPlaying()));
        onVolumeChanged(VolumeChangeEvent.of(AppState.getInstance().getVolume(), AppState.getInstance().getBoost(), 0));

        // Called on every rebuild, but it registers only when no receiver is held, so rebuilds do
        // not stack receivers.
        registerHeadsetReceiver();
    }

    private int getLayoutResId(boolean isLandscape) {
        return isLandscape ? R.layout.fragment_volume_landscape : R.layout.fragment_volume_portrait;
    }

    /**
     * Runs when the max volume dialog closes, and only a false result has any effect. It clears
     * the first-click flag so the dialog is not shown again, animates the bar to its maximum (100
     * plus boost 1 times 100) and applies boost 1 with source 6. Being static, the lambda that calls it captures only the seek bar.
     */
    private static void restoreVolumeAfterDialog(CircularSeekBar seekBar, boolean canceled) {
        if (!canceled) {
            AppPreferences.getInstance().setFirstClickMaxVolume(false);
            seekBar.setProgressAnimation(seekBar.getMax());
            AppState.getInstance().setBoost(1, true, 6);
            AppState.getInstance().applyEffects(false, false, false);
        }
    }

    /**
     * With boost, shows the extra-boost label and icon; otherwise the system-volume label, with a
     * separate icon when volume is exactly 0.
     */
    private void updateVolumeIcon(boolean isBoostActive, float volumeLevel) {
        if (isBoostActive) {
            amplifierText.setText(getString(R.string.extra_boost));
            amplifierIcon.setImageResource(R.drawable.vector_boost);
        } else {
            amplifierText.setText(getString(R.string.system_volume));
            amplifierIcon.setImageResource(volumeLevel == 0 ? R.drawable.vector_volume_select_dialog : R.drawable.vector_volume_default_dialog);
        }
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_volume_root;
    }

    @Override
    public void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        rootContainer = view.findViewById(R.id.volume_root);
        this.landscape = ScreenUtils.isLandscape(activity);
        inflateLayout(this.landscape);
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerEvent event) {
        if (activity instanceof EqualizerActivity) {
            visualizerLeft.setVisualizerEnable(event.isEnabled());
            visualizerRight.setVisualizerEnable(event.isEnabled());
        }
    }

    @Subscribe
    public void onVolumeChanged(VolumeChangeEvent event) {
        // Below full volume the boost icon is never shown, even if boost is still above 0.
        if (event.getVolume() < 1) {
            updateVolumeIcon(false, event.getVolume());
        } else {
            updateVolumeIcon(event.getBoost() > 0, event.getVolume());
        }

        // Source 6 comes from dragging the ring itself, so the ring is not moved again while the
        // user holds it.
        if (event.getSource() != 6) {
            // Progress is volume times 100 below full volume, otherwise 100 plus boost times 100:
            // volume 0.5 gives 50, and volume 1 with boost 0.3 gives 130. Source 7 (a preset tap)
            // animates the ring; other sources jump.
            if (event.getVolume() < 1) {
                if (event.getSource() == 7) {
                    amplifierSeekBar.setProgressAnimation(Math.round(event.getVolume() * 100));
                } else {
                    amplifierSeekBar.setProgressWithoutAnimation(Math.round(event.getVolume() * 100));
                }

                // Boost is kept at 0 whenever volume is below 1; this reset is tagged with source
                // -1.
                if (AppState.getInstance().getBoost() > 0) {
                    AppState.getInstance().setBoost(0, true, -1);
                }
            } else {
                if (event.getSource() == 7) {
                    amplifierSeekBar.setProgressAnimation(Math.round(event.getBoost() * 100) + 100);
                } else {
                    amplifierSeekBar.setProgressWithoutAnimation(Math.round(event.getBoost() * 100) + 100);
                }
            }
        }

        // Source 7 came from a preset selection that the group already shows, so the index is
        // recomputed only for other sources.
        if (event.getSource() != 7) {
            int index = VolumeLevelCalculator.getIndex(event.getVolume(), event.getBoost(), VolumeLevelCalculator.presets);
            volumeGroup.setSelectIndex(index);
        }
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar horizontalSeekBar, int progress, boolean fromUser) {
        // Programmatic changes are ignored. Progress over max becomes the boost: with max 100,
        // progress 40 gives boost 0.4, applied with source 4.
        if (fromUser) {
            VibrationFeedback.getInstance().release();
            AppState.getInstance().setBoost((float) progress / horizontalSeekBar.getMax(), true, 4);
            AppState.getInstance().applyEffects(false, false, false);
        }
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        if (fromUser) {
            VibrationFeedback.getInstance().release();

            // Up to 100 the progress is the volume, above 100 it is the extra boost
            if (progress <= 100) {
                // Dragging within 0 to 100 sets the volume; setVolume's third argument is false
                // while boost is active, and that boost is then cleared with source 6.
                boolean boostActive = AppState.getInstance().getBoost() > 0;
                AppState.getInstance().setVolume(progress / 100f, 6, !boostActive);

                if (boostActive) {
                    AppState.getInstance().setBoost(0, true, 6);
                }
            } else {
                // First reach of the maximum while the preference is set: progress falls back to
                // where the drag began (lastPercent 0.4 of max 200 gives 80), and the dialog asks
                // first; restoreVolumeAfterDialog applies the maximum on confirm.
                if (progress == circularSeekBar.getMax() && AppPreferences.getInstance().isFirstClickMaxVolume()) {
                    progress = (int) (circularSeekBar.getMax() * lastPercent);

                    MaxVolumeDialog dialog = MaxVolumeDialog.newInstance(0);
                    dialog.setCallback(canceled -> restoreVolumeAfterDialog(circularSeekBar, canceled));
                    dialog.show(activity.getSupportFragmentManager(), "DialogMaxVolume");
                }

                // Boost is applied on top of full volume, so volume is raised to 1 whenever it
                // differs from VolumeLevelCalculator.getMaxVolume().
                if (AppState.getInstance().getVolume() != VolumeLevelCalculator.getMaxVolume()) {
                    AppState.getInstance().setVolume(1, 6, false);
                }

                // Reached only when the fallback above lands at or below 100: boost is cleared and
                // the label is pinned at 100%. Otherwise progress 150 gives boost 0.5.
                if (progress <= 100) {
                    AppState.getInstance().setBoost(0, true, 6);
                    progress = 100;
                } else {
                    AppState.getInstance().setBoost((progress - 100) / 100f, true, 6);
                }
            }

            // One applyEffects call commits the volume and boost set in either branch.
            AppState.getInstance().applyEffects(false, false, false);
        }
        // Outside the fromUser block, so the label is updated for every progress report the ring
        // delivers.
        amplifierPercent.setText(progress + "%");
    }

    @Override
    public void onTrackingChanged(CircularSeekBar seekBar, boolean start) {
        // While a drag is active, the parent MainFragment's pager is told not to intercept
        // touches, so sideways drags on the ring do not switch pages.
        BaseFragment fragment = (BaseFragment) getParentFragment();
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setPagerDisallowIntercept(start);
        }
        if (start) {
            // Recorded only at drag start; it feeds the maximum-volume fallback in
            // onProgressChanged.
            lastPercent = seekBar.getPercent();
        }
    }

    @Override
    public void onStartTrackingTouch(HorizontalSeekBar seekBar) {
        // Same pager lock as onTrackingChanged, split into start and stop for the horizontal bar.
        BaseFragment fragment = (BaseFragment) getParentFragment();
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setPagerDisallowIntercept(true);
        }
    }

    @Override
    public void onStopTrackingTouch(HorizontalSeekBar seekBar) {
        BaseFragment fragment = (BaseFragment) getParentFragment();
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setPagerDisallowIntercept(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds this fragment as an AppState listener on each resume.
        registerVolumeListener(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop the listener is removed, unless ActivityVolumeDialog is visible, in which case
        // it is added again instead.
        registerVolumeListener(ActivityVolumeDialog.isVisible());
    }

    @Override
    public void onLevelChanged(LevelEvent event) {
        if (activity instanceof EqualizerActivity) {
            visualizerLeft.updateLevel(event.getLevels());
            visualizerRight.updateLevel(event.getLevels());
        }
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        if (activity instanceof EqualizerActivity) {
            visualizerLeft.setPlaying(event.isPlaying());
            visualizerRight.setPlaying(event.isPlaying());
        }
    }

    @Override
    public boolean onBeforeItemSelect(EqualizerSingleGroup group, View view, int selectViewIndex) {
        // Selecting child 7 while the first-click preference is set goes through the dialog. Its
        // confirm path clears the preference and does the select and onItemSelected itself, while
        // cancel changes nothing. Other indices return false.
        if (selectViewIndex == 7 && AppPreferences.getInstance().isFirstClickMaxVolume()) {
            MaxVolumeDialog dialog = MaxVolumeDialog.newInstance(0);
            dialog.setCallback(new MaxVolumeDialog.Callback() {
                @Override
                public void onResult(boolean canceled) {
                    if (!canceled) {
                        AppPreferences.getInstance().setFirstClickMaxVolume(false);
                        group.setSelectIndex(selectViewIndex);
                        onItemSelected(group, view, selectViewIndex);
                    }
                }
            });
            dialog.show(activity.getSupportFragmentManager(), null);
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(EqualizerSingleGroup group, View view, int selectViewIndex) {
        // -1 means nothing is selected and changes nothing. levels[0] is the volume and levels[1]
        // the boost, both tagged source 7 so onVolumeChanged animates the ring without
        // reselecting.
        if (selectViewIndex != -1) {
            float[] levels = VolumeLevelCalculator.getLevels(selectViewIndex, VolumeLevelCalculator.presets);
            AppState.getInstance().setVolume(levels[0], 7, false);
            AppState.getInstance().setBoost(levels[1], true, 7);
            AppState.getInstance().applyEffects(false, false, false);
        }
    }

    /**
     * Broadcasts arriving within 1000 ms of VolumeLevelCalculator.lastChangeTime are ignored.
     * Later ones schedule postVolume(0) and an effect refresh 100 ms on. Being static, the
     * receiver holds no reference to the fragment.
     */
    private static class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // elapsedRealtime is monotonic, so the 1000 ms window does not shift when the wall
            // clock changes.
            if (SystemClock.elapsedRealtime() - VolumeLevelCalculator.lastChangeTime > 1000) {
                if (DebugConfig.enabled) {
                    Log.e("tag", "WWW => change volume !");
                }
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppState.getInstance().postVolume(0);
                        AppState.getInstance().applyEffects(false, false, false);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean newLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != newLandscape) {
            landscape = newLandscape;
            inflateLayout(landscape);
        }
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        // Reruns the volume sync with source 0, which moves the ring without animation and
        // reselects the preset.
        onVolumeChanged(VolumeChangeEvent.of(AppState.getInstance().getVolume(), AppState.getInstance().getBoost(), 0));
        BaseColorTheme theme = event.getTheme();
        // Checked because the field is set only by bindViews.
        if (amplifierSeekBar != null) {
            amplifierSeekBar.setProgressColor(theme.getThemeColor());
        }
    }

    @Override
    public void onDestroyView() {
        // Releasing the receiver here keeps the next inflation's registration from stacking on top
        // of an old one. The volume listener, kept on stop while ActivityVolumeDialog shows, goes
        // too; onResume adds it again.
        unregisterHeadsetReceiver();
        registerVolumeListener(false);
        super.onDestroyView();
    }

    public void registerHeadsetReceiver() {
        if (headsetReceiver == null) {
            headsetReceiver = new VolumeReceiver();
            // Listens for headset plug and the system volume-changed action. It is registered on
            // the application context, so it stays registered until unregisterHeadsetReceiver
            // runs.
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            AppComponent.getInstance().getContext().registerReceiver(headsetReceiver, intentFilter);
        }
    }

    public void registerVolumeListener(boolean register) {
        if (register) {
            AppState.getInstance().addListener(this);
        } else {
            AppState.getInstance().removeListener(this);
        }
    }

    public void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            // Cleared after unregistering so a second call does nothing; unregistering the same
            // receiver twice throws IllegalArgumentException.
            AppComponent.getInstance().getContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }
}
