/*
 * Hosts the bass boost and virtualizer dials, a horizontal list of equalizer band sliders and the
 * effect picker, and keeps them in step with the shared AppState. setupViews inflates a portrait
 * or landscape layout into a container. inflateLayout repeats that whenever the orientation flips,
 * rebinding every view and replaying current AppState values through the same @Subscribe handlers
 * that later receive events. User moves on the dials and sliders are written to AppState, while
 * incoming events update the views, skipping a dial the user is dragging. The fragment registers
 * with AppState in onResume and unregisters in onStop unless the volume dialog is visible.
 */
package app.equalizer.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eventbus.Subscribe;

import app.adapter.EffectAdapter;
import visualizer.VisualizerManager;
import app.equalizer.EqualizerFormat;
import base.BaseFragment;
import core.AppState;
import core.FeatureFlags;
import core.PlayerManager;
import app.dialog.EffectPopupMenu;
import app.dialog.SaveEffectDialog;
import effect.VibrationFeedback;
import app.event.BassChangedEvent;
import event.EqualizerEffectEvent;
import event.EqualizerStateEvent;
import app.event.EqualizerTypeEvent;
import event.LevelEvent;
import event.PlayStateEvent;
import app.event.VirtualizerEvent;
import event.VisualizerEvent;
import tips.ShowEnableTipsListener;
import skin.ThemeChangeEvent;
import app.theme.ThemeApplier;
import app.tools.AppPreferences;
import app.tools.UiHelper;
import app.ui.EqualizerAdapter;
import app.tools.ClickThrottle;
import util.DensityUtils;
import util.ScreenUtils;
import util.ToastUtils;
import util.ViewUtil;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.CircularSeekBar;
import com.zenlelor.library.view.CustomEnabledLinearLayout;
import com.zenlelor.library.view.SeekBarEffect;
import com.zenlelor.library.view.SelectBox;
import com.zenlelor.library.view.recycler.CenterLayoutManager;

import tool.audio.bassbooster.equalizer.R;

public class BassFragment extends BaseFragment implements CircularSeekBar.OnCircleSeekBarChangeListener, VisualizerManager.EqualizerListener, View.OnClickListener,
        SeekBarEffect.OnSeekBarChangeListener, SelectBox.OnSelectChangedListener, ShowEnableTipsListener {


    /**
     * Orientation of the layout currently inflated; onConfigurationChanged compares against it so
     * a rebuild happens only when the orientation actually flips.
     */
    private boolean isLandscape;

    private ImageView effectIcon;
    private TextView effectName;
    private View equalizerView;
    private View effectRoot;
    private CircularSeekBar bassRotate;
    private CircularSeekBar virtualRotate;
    private TextView bassText;
    private TextView virtualText;
    private TextView bassPercent;
    private TextView virtualPercent;
    private RecyclerView bandRecyclerView;
    private EqualizerAdapter bandAdapter;
    private CenterLayoutManager layoutManager;
    private SelectBox titleToggle;
    private View effectBg;
    private FrameLayout rootLayout;

    private EffectAdapter effectAdapter;
    private RecyclerView recyclerView;


    /**
     * Effect style read from preferences by updateViewMode: 1 shows the effect list, 0 shows the
     * single effect row. onShowEnableTips also branches on it.
     */
    private int displayMode;


    /**
     * Replaces the container's content with a freshly inflated layout, rebinds all fields to the
     * new views and reapplies the current theme. Does nothing until setupViews has found
     * rootLayout.
     */
    private void inflateLayout(boolean isLandscape) {
        if (rootLayout != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity.getApplicationContext());
            View view = layoutInflater.inflate(getLayoutId(isLandscape), null);
            rootLayout.removeAllViews();
            rootLayout.addView(view);
            bindViews(view, layoutInflater, isLandscape);
            onThemeChange(new ThemeChangeEvent(ThemeApplier.getInstance().getTheme()));
        }
    }

    /**
     * Looks up every view, wires listeners and adapters, then pushes current AppState into the new
     * views: enabled flag, bass, virtualizer, band count, selected effect, visualizer and play
     * state. Because every field is reassigned here, references to the previous layout's views are
     * dropped on each orientation change.
     */
    private void bindViews(View view, LayoutInflater layoutInflater, boolean isLandscape) {
        equalizerView = view.findViewById(R.id.equalizer_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        effectAdapter = new EffectAdapter(activity, this.recyclerView, this);
        bassRotate = view.findViewById(R.id.equalizer_bass_rotate);
        bassRotate.setOnCircleSeekBarChangeListener(this);
        virtualRotate = view.findViewById(R.id.equalizer_virtual_rotate);
        virtualRotate.setOnCircleSeekBarChangeListener(this);
        bassText = view.findViewById(R.id.equalizer_bass_text);
        virtualText = view.findViewById(R.id.equalizer_virtual_text);
        bassPercent = view.findViewById(R.id.equalizer_bass_percent);
        virtualPercent = view.findViewById(R.id.equalizer_virtual_percent);
        effectRoot = view.findViewById(R.id.equalizer_effect_root);
        titleToggle = view.findViewById(R.id.title_toggle);
        titleToggle.setOnSelectChangedListener(this);
        effectBg = rootView.findViewById(R.id.equalizer_effect_bg);

        // On ChromeOS the effect background gets a fixed width, 212 dp in landscape or 180 dp in
        // portrait, converted to pixels for the current density.
        if (UiHelper.isChromeOsDevice(activity)) {
            ViewGroup.LayoutParams layoutParams = effectBg.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(activity, isLandscape ? 212.0F : 180.0F);
            effectBg.setLayoutParams(layoutParams);


            // Portrait ChromeOS layouts also set the dial labels to 14 sp.
            if (!isLandscape) {
                bassText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                virtualText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        customLayout = view.findViewById(R.id.custom_layout);
        customLayout.setOnClickListener(this);
        effectIcon = view.findViewById(R.id.equalizer_effect_icon);
        effectName = view.findViewById(R.id.equalizer_effect_name);
        effectName.setOnClickListener(this);
        view.findViewById(R.id.equalizer_effect_arrow).setOnClickListener(this);
        bandRecyclerView = view.findViewById(R.id.equalizer_recycler_view);
        bandRecyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        bandRecyclerView.setLayoutManager(layoutManager);
        bandAdapter = new EqualizerAdapter(activity, layoutInflater, this);
        bandAdapter.setSeekListener(this);
        bandRecyclerView.setAdapter(bandAdapter);

        // Replaying state through the event handlers keeps the initial display and later updates
        // on one code path; these calls need every field above already bound.
        onEqualizerStateChanged(EqualizerStateEvent.create());
        onBassChanged(BassChangedEvent.create(AppState.getInstance().getBassBoost()));
        onVirtualizerChanged(VirtualizerEvent.create(AppState.getInstance().getVirtualizer()));
        onEqualizerTypeChanged(new EqualizerTypeEvent(EqualizerFormat.getFormat()));
        // Both flags are true, so onEqualizerEffectChanged fills in the effect name and icon and
        // also resets the band animations.
        onEqualizerEffectChanged(EqualizerEffectEvent.create(AppState.getInstance().getCurrentEffect(), true, true, 0));
        onVisualizerStateChanged(VisualizerEvent.of(AppState.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new PlayStateEvent(PlayerManager.isPlaying()));
        updateViewMode();


        ((CustomEnabledLinearLayout) view.findViewById(R.id.equalizer_effect_bg)).setShowEnableTips(this);
        customLayout.setShowEnableTips(this);
        refreshTipSettings();

    }

    private int getLayoutId(boolean isLandscape) {
        return isLandscape ? R.layout.fragment_bass_landscape : R.layout.fragment_bass_portrait;
    }

    private CustomEnabledLinearLayout customLayout;

    /**
     * Turns on enable tips for both dials and registers this fragment as their tip listener;
     * onThemeChange runs it again.
     */
    private void refreshTipSettings() {
        bassRotate.setIsShowEnableTips(true);
        bassRotate.setShowEnableTips(this);
        virtualRotate.setIsShowEnableTips(true);
        virtualRotate.setShowEnableTips(this);
    }

    public void updateViewMode() {
        displayMode = AppPreferences.getInstance().getEffectStyle();
        if (displayMode == 1) {
            effectRoot.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The refresh is posted so it runs after the list, just made visible, has been laid
            // out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (effectAdapter != null) {
                        effectAdapter.refresh();
                    }
                }
            });
        } else if (displayMode == 0) {
            effectRoot.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private EffectPopupMenu effectPopup;

    /**
     * Moves the highlight of an open effect popup to subPosition after a 200 ms delay, anchored at
     * effectBg. When no popup is showing the call does nothing.
     */
    public void showTipAt(int parentPosition, int subPosition) {
        if (effectPopup != null && effectPopup.isShowing()) {
            effectBg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    effectPopup.updateSelection(subPosition, effectBg);
                }
            }, 200);
        }
    }


    public void setListening(boolean listen) {
        if (listen) {
            AppState.getInstance().addListener(this);
        } else {
            AppState.getInstance().removeListener(this);
        }
    }

    /**
     * Ends a band-slider drag: the band list and the parent pager may intercept touches again,
     * undoing onStartTrackingTouch.
     */
    @Override
    public void onStopTrackingTouch(SeekBarEffect seekBar) {

        bandRecyclerView.requestDisallowInterceptTouchEvent(false);
        BaseFragment fragment = (BaseFragment) getParentFragment();

        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setPagerDisallowIntercept(false);
        }
    }


    /**
     * While a dial is being turned, the parent pager is told not to intercept, so a circular drag
     * is not taken as a page swipe.
     */
    @Override
    public void onTrackingChanged(CircularSeekBar seekBar, boolean isTracking) {
        BaseFragment fragment = (BaseFragment) getParentFragment();
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setPagerDisallowIntercept(isTracking);
        }
    }

    /**
     * Only user toggles are written to AppState. Programmatic setSelected calls, such as the one
     * in onEqualizerStateChanged, are ignored so state is not written back to itself.
     */
    @Override
    public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean isSelected) {
        if (fromUser) {
            AppState.getInstance().setEnabled(isSelected, true);
        }
    }

    /**
     * Shows a toast plus a shake animation on the on/off toggle. In list mode (displayMode 1) the
     * parent MainFragment runs the animation; otherwise it plays on this fragment's titleToggle.
     */
    @Override
    public void onShowEnableTips() {
        ToastUtils.show(activity, R.string.equalizer_open_tips);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
        if (displayMode == 1) {
            Fragment fragment = getParentFragment();
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).startToggleAnimation(animation);
            }
        } else {
            titleToggle.startAnimation(animation);
        }
    }


    /**
     * Starting a band-slider drag blocks both the horizontal band list and the parent pager from
     * taking the gesture.
     */
    @Override
    public void onStartTrackingTouch(SeekBarEffect seekBar) {

        bandRecyclerView.requestDisallowInterceptTouchEvent(true);
        BaseFragment fragment = (BaseFragment) getParentFragment();

        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setPagerDisallowIntercept(true);
        }
    }

    /**
     * Both dials draw the same level array.
     */
    @Override
    public void onLevelChanged(LevelEvent event) {
        bassRotate.updateVisualizer(event.getLevels());
        virtualRotate.updateVisualizer(event.getLevels());
    }

    /**
     * AppState holds bass as a fraction that is scaled to dial units; for example 0.4 with a max
     * of 100 gives progress 40. The update is skipped while the user drags, so an echo of the
     * user's own change does not make the dial jump.
     */
    @Subscribe
    public void onBassChanged(BassChangedEvent event) {
        if (!bassRotate.isDragging()) {
            bassRotate.setProgressWithoutAnimation((int) (event.getValue() * bassRotate.getMax()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_layout) {
            // Saving a custom effect is offered only when ClickThrottle.isClickAllowed() holds and the
            // current effect has type 1.
            if (!ClickThrottle.isClickAllowed() || AppState.getInstance().getCurrentEffect().getType() != 1) {
                return;
            }
            SaveEffectDialog.newInstanceForTarget(0).show(activity.getSupportFragmentManager(), null);
        } else if (id == R.id.equalizer_effect_arrow || id == R.id.equalizer_effect_name) {
            // The popup is rebuilt on each click and kept in effectPopup so showTipAt,
            // onEqualizerEffectChanged and onConfigurationChanged can reach it.
            if (effectBg != null) {
                effectPopup = new EffectPopupMenu(activity);

                // The offset passed to show is the host activity's banner height, or 0 under any
                // other activity.
                int height = 0;
                if (activity instanceof EqualizerActivity) {
                    height = ((EqualizerActivity) activity).getBannerHeight();
                }
                // 设置弹出菜单的位置
                effectPopup.show(effectBg, height);
            }
        }
    }

    /**
     * An open popup is dismissed because its anchor belongs to the layout about to be replaced.
     * The layout is re-inflated only when the orientation really changed, not on other
     * configuration changes.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);


        if (effectPopup != null && effectPopup.isShowing()) {
            effectPopup.dismiss();
        }
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape != landscape) {
            isLandscape = landscape;
            inflateLayout(landscape);
        }
    }

    /**
     * Selection and reset flags are handled independently; an event may carry either, both or
     * neither.
     */
    @Subscribe
    public void onEqualizerEffectChanged(EqualizerEffectEvent event) {
        if (event.isSelectionChanged()) {
            if (effectAdapter != null) {
                effectAdapter.setSelectedIndex(event.getSelectedIndex());
            }
            // Type 1 marks a user-defined effect: it selects the icon and shows the fixed
            // user-defined label instead of the effect's own name.
            effectIcon.setSelected(event.getEffect().getType() == 1);

            if (event.getEffect().getType() == 1) {
                effectName.setText(getString(R.string.zenlelor_effect_user_defined));
            } else {
                effectName.setText(event.getEffect().getName(activity));
            }
        }


        // A reset replays the band slider animations and refreshes an open popup so its list
        // matches the new effect.
        if (event.isReset()) {
            if (bandAdapter != null) {
                bandAdapter.resetAnimations();
            }

            if (effectPopup != null && effectPopup.isShowing()) {
                effectPopup.refresh();
            }
        }


    }

    /**
     * Reads the enabled flag from AppState rather than from the event. ViewUtil.setEnabled walks
     * equalizerView with a matcher that singles out titleToggle, so the toggle can be treated
     * apart from the rest.
     */
    @Subscribe
    public void onEqualizerStateChanged(EqualizerStateEvent event) {
        boolean enabled = AppState.getInstance().isEnabled();
        ViewUtil.setEnabled(equalizerView, enabled, new ViewUtil.ViewMatcher<View>() {
            @Override
            public boolean matches(View view) {
                return titleToggle == view;
            }
        });
        // Non-pro builds enable the dials and their labels together with the equalizer, and clear
        // the dial visualizers when it turns off. Pro builds keep them enabled regardless.
        if (!FeatureFlags.isPro()) {
            bassRotate.setEnabled(enabled);
            virtualRotate.setEnabled(enabled);
            bassText.setEnabled(enabled);
            virtualText.setEnabled(enabled);
            bassPercent.setEnabled(enabled);
            virtualPercent.setEnabled(enabled);

            if (!enabled) {
                bassRotate.resetVisualizer();
                virtualRotate.resetVisualizer();
            }
        } else {
            bassRotate.setEnabled(true);
            virtualRotate.setEnabled(true);
            bassText.setEnabled(true);
            virtualText.setEnabled(true);
            bassPercent.setEnabled(true);
            virtualPercent.setEnabled(true);
        }

        // The effect list selection is cleared to -1, and every band row is rebound so the sliders
        // reflect the new state.
        if (effectAdapter != null) {
            effectAdapter.setSelectedIndex(-1);
        }

        if (bandAdapter != null) {
            bandAdapter.notifyDataSetChanged();
        }

        if (titleToggle != null) {
            titleToggle.setSelected(enabled);
        }
    }

    /**
     * Resizes the band list to EqualizerFormat's current band count and recenters it.
     */
    @Subscribe
    public void onEqualizerTypeChanged(EqualizerTypeEvent event) {
        if (bandAdapter != null) {
            final int count = EqualizerFormat.getBandCount();
            bandAdapter.setCount(count);
            layoutManager.scrollToCenter(bandRecyclerView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        bassRotate.setPlaying(event.isPlaying());
        virtualRotate.setPlaying(event.isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();
        setListening(true);
    }

    /**
     * Listening continues past onStop while the volume dialog is visible; otherwise the fragment
     * stays unregistered until onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        setListening(ActivityVolumeDialog.isVisible());
    }

    /**
     * After recoloring the dial progress, the handler replays current bass and virtualizer values
     * and rebinds the band list so the themed views redraw. The tip listeners are then registered
     * again.
     */
    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        BaseColorTheme theme = event.getTheme();
        if (bassRotate != null) {
            bassRotate.setProgressColor(theme.getThemeColor());
        }
        if (virtualRotate != null) {
            virtualRotate.setProgressColor(theme.getThemeColor());
        }


        onBassChanged(BassChangedEvent.create(AppState.getInstance().getBassBoost()));
        onVirtualizerChanged(VirtualizerEvent.create(AppState.getInstance().getVirtualizer()));
        if (bandAdapter != null) {
            bandAdapter.notifyDataSetChanged();
        }

        refreshTipSettings();
    }

    /**
     * Uses the same fraction-to-dial scaling and drag guard as onBassChanged.
     */
    @Subscribe
    public void onVirtualizerChanged(VirtualizerEvent event) {
        if (!virtualRotate.isDragging()) {
            virtualRotate.setProgressWithoutAnimation((int) (event.getValue() * virtualRotate.getMax()));
        }
    }


    @Subscribe
    public void onVisualizerStateChanged(VisualizerEvent event) {
        bassRotate.setShowVisualizer(event.isEnabled());
        virtualRotate.setShowVisualizer(event.isEnabled());
    }

    /**
     * Last bucket of a band slider, in steps of value * 30 / 100, used to pace vibration.
     */
    private int lastEffectValue;

    @Override
    public void onProgressChanged(SeekBarEffect seekBar, int value, boolean fromUser) {
        if (fromUser) {
            // Vibration fires only when the bucket changes: for example, values 50 and 52 both
            // give 15, while 54 gives 16.
            int newValue = value * 30 / 100;
            if (lastEffectValue != newValue) {
                lastEffectValue = newValue;
                VibrationFeedback.getInstance().apply();
            }
            // The slider position becomes a fraction of its max (50 of 100 gives 0.5), which
            // EqualizerFormat.toLevel turns into the level stored for the band at the slider's
            // mark index.
            float progress = (float) value / seekBar.getMaxProgress();
            AppState.getInstance().setEqualizerLevel(seekBar.getMarkIndex(), EqualizerFormat.toLevel(progress));
            // A partial rebind with the "updateNumber" payload refreshes only that band's row.
            bandAdapter.notifyItemChanged(seekBar.getMarkIndex(), "updateNumber");
        }
    }

    /**
     * Dial progress is stored as a fraction of the dial max, and each user step vibrates. The
     * percent label shows the raw progress for both user and programmatic changes, so replayed
     * AppState values update the text too.
     */
    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        float value = (float) progress / circularSeekBar.getMax();
        if (circularSeekBar.getId() == R.id.equalizer_bass_rotate) {
            if (fromUser) {
                AppState.getInstance().setBassBoost(value, true);
                VibrationFeedback.getInstance().apply();

            }
            bassPercent.setText(progress + "%");
        } else if (circularSeekBar.getId() == R.id.equalizer_virtual_rotate) {
            if (fromUser) {
                AppState.getInstance().setVirtualizer(value, true);
                VibrationFeedback.getInstance().apply();
            }
            virtualPercent.setText(progress + "%");
        }
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_bass_root;
    }

    /**
     * Records the starting orientation so onConfigurationChanged can detect a flip, then inflates
     * the matching layout into the bass_root container.
     */
    @Override
    protected void setupViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        rootLayout = view.findViewById(R.id.bass_root);
        isLandscape = ScreenUtils.isLandscape(activity);

        inflateLayout(isLandscape);
    }
}
