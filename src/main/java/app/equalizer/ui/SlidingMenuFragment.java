/*
 * Fills the activity's side drawer. Some rows flip vibration, visualizer and band-display
 * switches, and others close the drawer and open other screens, usually behind an interstitial.
 * setupViews binds every row to onClick and sets each switch from the current settings. It also
 * registers as a drawer listener when the host is EqualizerActivity. Each time the drawer opens,
 * the gift wall is reset and the edge-light color preview is reloaded on a background thread, then
 * handed back to the main thread. The visualizer switch also follows VisualizerEvent, and the
 * bottom padding follows orientation.
 */
package app.equalizer.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.dialog.ThemeDialog;
import app.tools.AdController;
import app.tools.AppPreferences;
import app.tools.UiHelper;

import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.activity.ActivityEffectGuide;
import com.zenlelor.library.activity.ActivityPreset;
import com.zenlelor.library.activity.ActivityTheme;
import com.zenlelor.library.activity.ActivitySettings;
import com.zenlelor.library.activity.ActivityWidget;
import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.EdgeLightColorPreView;
import com.ijoysoft.appwall.AppWallSidebarAnimLayout;

import java.util.ArrayList;
import java.util.List;

import gradient.GradientUtils;

import util.DensityUtils;
import util.ScreenUtils;
import utils.MainHandler;

import executor.BackgroundExecutor;
import data.EdgeDatabase;

import gift.GiftManager;
import effect.VibrationFeedback;
import vibration.VibrationManager;
import app.equalizer.EqualizerFormat;
import feature.FeatureChecker;

import tool.audio.bassbooster.equalizer.R;

import base.BaseFragment;

import eventbus.Subscribe;

import event.VisualizerEvent;

import skin.ThemeChangeEvent;

import core.AppState;

public class SlidingMenuFragment extends BaseFragment implements View.OnClickListener,
    DrawerLayout.DrawerListener {
    /**
     * Set in setupViews, so updatePadding only works after that.
     */
    private View rootView;
    private SwitchCompat vibrationSwitch, visualizerSwitch, bandsSwitch;
    private AppWallSidebarAnimLayout giftWall;
    private DrawerLayout drawerLayout;
    private EdgeLightColorPreView previewView;

    private void updatePadding(boolean isLandscape) {
        // 100dp only on a ChromeOS device in landscape, otherwise 50dp.
        rootView.setPadding(0, 0, 0,
            UiHelper.isChromeOsDevice(activity) && isLandscape ?
                DensityUtils.dpToPx(activity, 100) : DensityUtils.dpToPx(activity, 50));
    }

    public void loadEdgePreview() {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {

                final List<EdgeEntity> previewList;
                if (AppPreferences.getInstance().isUsePresetEdge()) {
                    int index = AppPreferences.getInstance().getPresetEdgePosition();
                    // The saved preset position is split into a group (index / 8) and an entry
                    // within it (index % 8). For example, position 19 gives group 2, entry 3, and
                    // each color of that entry becomes one preview item.
                    int[] colors = GradientUtils.getInstance().getPresetColors(index / 8)[index % 8];
                    previewList = new ArrayList<>(colors.length);
                    for (int color : colors) {
                        EdgeEntity edgeEntity = new EdgeEntity();
                        edgeEntity.setColor(color);
                        previewList.add(edgeEntity);
                    }
                } else {
                    // Otherwise the preview shows the user's stored edge list.
                    previewList = EdgeDatabase.getInstance().queryEdges();
                }
                // The view is not touched from the worker thread; the update goes through
                // MainHandler.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // previewView must already be bound, so this runs only after setupViews
                        // has bound it.
                        previewView.setPreviewColors(previewList);
                    }
                });

            }

        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the padding because the ChromeOS case depends on orientation.
        updatePadding(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The drawer belongs to the activity and outlives this view, so the listener must be
        // removed here.
        if (drawerLayout != null) {
            drawerLayout.removeDrawerListener(this);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // DO NOTHING
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Reloading on every open lets the preview reflect edge colors changed on other screens.
        giftWall.reset();
        loadEdgePreview();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // DO NOTHING
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // DO NOTHING
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sliding_vibration:
                // The switch flips first; the vibration setting and the feedback then both read its
                // new state, so all three stay in step.
                vibrationSwitch.setChecked(!vibrationSwitch.isChecked());
                VibrationManager.setEnabled(vibrationSwitch.isChecked());
                VibrationFeedback.getInstance().setEnabled(vibrationSwitch.isChecked());
                return;
            case R.id.sliding_equalizer_bands:
                bandsSwitch.setChecked(!bandsSwitch.isChecked());
                // An unchecked switch stores 1 (bands hidden) and a checked one stores 0.
                AppState.getInstance().setBandsHidden(!bandsSwitch.isChecked() ? 1 : 0);
                return;
            case R.id.sliding_visualizer:
                // Turning the visualizer on without record permission only asks for the permission
                // and leaves the switch off. Turning it off needs no permission.
                if (!visualizerSwitch.isChecked() && !((EqualizerActivity) activity).hasRecordPermission()) {
                    ((EqualizerActivity) activity).requestAudioPermission();
                    return;
                }
                visualizerSwitch.setChecked(!visualizerSwitch.isChecked());
                // 打开关闭可视化
                AppState.getInstance().setVisualizerEnabled(visualizerSwitch.isChecked(), true);
                return;
            case R.id.sliding_preset:
                ((EqualizerActivity) activity).closeMenu();
                // The drawer is closed first. The 300 ms delay comes before the interstitial,
                // whose callback opens the preset screen.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdController.showFeaturesInterstitial(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityPreset.start(activity);
                            }
                        });
                    }
                }, 300);

                return;
            case R.id.sliding_widget:
                ((EqualizerActivity) activity).closeMenu();
                // Same close, delay and interstitial sequence as the preset row, ending on the
                // widget screen.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdController.showFeaturesInterstitial(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityWidget.start(activity);
                            }
                        });
                    }
                }, 300);
                return;
            case R.id.sliding_lighting:
                ((EqualizerActivity) activity).closeMenu();
                // Same sequence again, opening the lighting screen.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdController.showFeaturesInterstitial(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityDordaVo.start(activity);
                            }
                        });
                    }
                }, 300);
                return;
            case R.id.sliding_equalizer_style:
                ((EqualizerActivity) activity).closeMenu();
                // Same sequence again; the effect guide is started with the value 103.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdController.showFeaturesInterstitial(activity, new Runnable() {
                            @Override
                            public void run() {
                                ActivityEffectGuide.start(activity, 103);
                            }
                        });
                    }
                }, 300);
                return;
            case R.id.sliding_theme:
                // Tablets open the theme screen (ActivityThemeIpad) with its live preview.
                if (ScreenUtils.isTablet(activity)) {
                    ActivityTheme.start(activity);
                    return;
                }
                // Other devices pick a theme from a dialog instead.
                ThemeDialog.create().show(activity.getSupportFragmentManager(), null);
                return;
            case R.id.sliding_rate_for_us:
                AdController.initAds(activity);
                return;
            case R.id.sliding_hot_app:
                GiftManager.getInstance().openWall(activity);
                return;
            case R.id.sliding_setting:
                ActivitySettings.start(activity);
                return;
            case R.id.sliding_quit:
                // 忽略后面一次焦点改变
                if (activity instanceof EqualizerActivity) {
                    ((EqualizerActivity) activity).setIgnoreFocus(true);
                }
                // The ignore-focus flag is set before the ad appears. The service is stopped only
                // in the callback.
                AdController.showAdThen(activity, new Runnable() {

                    @Override
                    public void run() {
                        AppState.getInstance().stopService();
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }

    @Subscribe
    public void onVisualizerStateChanged(VisualizerEvent event) {
        // Keeps the switch in step when the visualizer state changes elsewhere, such as after the
        // permission request from onClick.
        visualizerSwitch.setChecked(event.isEnabled());
    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_more;
    }

    @Override
    public void setupViews(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = contentView.findViewById(R.id.sliding_root_view);
        updatePadding(ScreenUtils.isLandscape(activity));

        // The one-element array lets the anonymous listener reach the view.
        final ImageView[] imageView = {contentView.findViewById(R.id.sliding_album)};
        imageView[0].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the resize below runs only once, because
                // setLayoutParams would cause another layout pass.
                imageView[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int imageWidth = imageView[0].getWidth();
                // Fixes a 16:9 shape from the measured width; for example, 320 px wide gives 180
                // px high.
                int imageHeight = imageWidth * 9 / 16;
                imageView[0].setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
            }

        });

        this.giftWall = contentView.findViewById(R.id.sliding_gift_wall);
        // With any other host, drawerLayout stays null, which onDestroyView checks for.
        if (activity instanceof EqualizerActivity) {
            drawerLayout = ((EqualizerActivity) activity).getDrawerLayout();
            drawerLayout.addDrawerListener(this);
        }

        contentView.findViewById(R.id.sliding_vibration).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_visualizer).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_lighting).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_theme).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_preset).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_widget).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_hot_app).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_equalizer_style).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_rate_for_us).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_setting).setOnClickListener(this);
        contentView.findViewById(R.id.sliding_quit).setOnClickListener(this);

        View equalizerBandView = contentView.findViewById(R.id.sliding_equalizer_bands);
        // When feature 1 is not supported, the bands row is hidden and gets no listener, so its
        // case in onClick is never reached.
        if (FeatureChecker.isSupported(1)) {
            equalizerBandView.setVisibility(View.VISIBLE);
            equalizerBandView.setOnClickListener(this);
        } else {
            equalizerBandView.setVisibility(View.GONE);
        }

        vibrationSwitch = contentView.findViewById(R.id.sliding_vibration_switch);
        vibrationSwitch.setChecked(VibrationManager.isEnabled());

        visualizerSwitch = contentView.findViewById(R.id.sliding_visualizer_switch);
        visualizerSwitch.setChecked(AppState.getInstance().isVisualizerEnabled());

        bandsSwitch = contentView.findViewById(R.id.sliding_equalizer_bands_switch);
        // The switch starts checked only when the format is 0, not from the stored bands-hidden
        // value.
        bandsSwitch.setChecked(EqualizerFormat.getFormat() == 0);

        previewView = contentView.findViewById(R.id.color_preView);

        // The first preview is loaded here; later loads happen each time the drawer opens.
        loadEdgePreview();

    }

}
