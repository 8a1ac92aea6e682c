/*
 * Shows a dialog-styled panel with volume and boost controls that closes itself five seconds after
 * the last interaction. Seek-bar drags, icon taps and hardware volume keys write into AppState.
 * VolumeChangeEvent deliveries, plus one built in onResume, push current levels back into both
 * bars, their labels and the icons' selected state. The activity is itself the Runnable posted on
 * MainHandler: every interaction reposts it, while a configuration change, destruction or a tap
 * above the content ends or cancels it. A static flag lets other code ask whether the panel is
 * showing.
 */
package com.zenlelor.library.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.SeekBar2;
import com.lb.library.AndroidUtil;

import eventbus.Subscribe;

import effect.VibrationFeedback;
import volume.VolumeLevelCalculator;

import app.theme.ThemeApplier;

import util.DebugConfig;
import util.DensityUtils;
import util.DrawableUtil;
import util.ScreenUtils;
import utils.MainHandler;

import tool.audio.bassbooster.equalizer.R;

import event.VolumeChangeEvent;

import core.AppState;

public class ActivityVolumeDialog extends BaseActivity implements Runnable, SeekBar2.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Set true in onResume and false in onDestroy, so it stays true while the activity is paused
     * but not yet destroyed.
     */
    private static boolean sVisible;
    private ImageView volumeIcon;
    private ImageView boostIcon;
    private SeekBar2 volumeSeekBar;
    private SeekBar2 boostSeekBar;
    private TextView volumeProgressText;
    private TextView boostProgressText;

    public static boolean isVisible() {
        return sVisible;
    }

    @Override
    protected boolean hasDordaVo() {
        return false;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        // A failure while sizing the window is only logged in debug builds. Setup carries on, so
        // the views below are still bound.
        try {
            setTitle("");
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Width comes from ScreenUtils at a 0.9 ratio, and the height wraps the content.
            layoutParams.width = ScreenUtils.getWidthByRatio(this, 0.9F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setDimAmount(0.5F);


        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e("volume_dialog", e.getMessage());
            }
        }
        volumeProgressText = findViewById(R.id.volume_progress);
        boostProgressText = findViewById(R.id.boost_progress);

        volumeSeekBar = findViewById(R.id.volume_seekbar);
        // Only the volume bar takes its maximum from VolumeLevelCalculator. The boost bar keeps
        // the max from its layout, which onVolumeChanged also reads.
        volumeSeekBar.setMax(VolumeLevelCalculator.getMaxLevel());
        boostSeekBar = findViewById(R.id.boost_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        boostSeekBar.setOnSeekBarChangeListener(this);

        volumeIcon = findViewById(R.id.volume_icon);
        volumeIcon.setOnClickListener(this);
        boostIcon = findViewById(R.id.boost_icon);
        boostIcon.setOnClickListener(this);

        ThemeApplier.getInstance().applyThemeWithListener(findViewById(R.id.volume_root), new ThemeApplier.ThemeListener() {
            @Override
            public void apply(BaseColorTheme theme, Object tag, View view) {
                // Only views tagged "seekbar" get a progress drawable built from the theme
                // colour and a 10 dp size.
                if ("seekbar".equals(tag)) {
                    ((SeekBar2) view).setProgressDrawable(DrawableUtil.createProgressDrawable(503316479, theme.getThemeColor(), DensityUtils.dpToPx(ActivityVolumeDialog.this, 10F)));
                }
            }
        });
        // Arms the first dismissal timer as soon as the views exist.
        scheduleAutoDismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_volume_dialog;
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Turns the bar position into a fraction of its max. For example, progress 6 of max 15
            // gives 0.4.
            float progressOfMax = progress * 1.0F / seekBar.getMax();
            VibrationFeedback.getInstance().release();
            if (seekBar == volumeSeekBar) {
                // Source 2 is the value onVolumeChanged checks before setting the volume bar's
                // progress, so an event carrying it leaves the thumb where the finger put it.
                AppState.getInstance().setVolume(progressOfMax, 2, true);
                // A manual drag resets the saved volume to 0. onClick restores from this saved
                // value when the level is 0.
                if (AppState.getInstance().getSavedVolume() != 0) {
                    AppState.getInstance().setSavedVolume(0);
                }
            } else if (seekBar == boostSeekBar) {
                // Source 3 is the value onVolumeChanged checks before setting the boost bar's
                // progress.
                AppState.getInstance().setBoost(progressOfMax, true, 3);
                if (AppState.getInstance().getSavedBoost() != 0) {
                    AppState.getInstance().setSavedBoost(0);
                }
            }
            scheduleAutoDismiss();
        }
        // Runs on every progress change, including the setProgress calls made by onVolumeChanged,
        // not only on user drags.
        AppState.getInstance().applyEffects(false, false, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each icon toggles. At level 0 it restores the saved level; otherwise it passes the
        // current level to the mute call. Volume uses source 100 and boost uses 101.
        if (id == R.id.volume_icon) {
            float volume = AppState.getInstance().getVolume();
            if (volume == 0) {
                AppState.getInstance().setVolume(AppState.getInstance().getSavedVolume(), 100, true);
            } else {
                AppState.getInstance().muteVolume(volume, 100);
            }
        } else if (id == R.id.boost_icon) {
            float boost = AppState.getInstance().getBoost();
            if (boost == 0) {
                AppState.getInstance().setBoost(AppState.getInstance().getSavedBoost(), true, 101);
            } else {
                AppState.getInstance().muteBoost(boost, 101);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The timer is removed before ending, so run() is not left queued. A configuration change
        // closes the panel instead of laying it out again.
        MainHandler.getInstance().remove(this);
        AndroidUtil.end(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sVisible = false;
        MainHandler.getInstance().remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On key down, the volume keys step AppState by one, restart the timer and consume the
        // event. Back goes to default handling, and any other key returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                AppState.getInstance().stepVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, 1);
                scheduleAutoDismiss();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sVisible = true;
        // Source 0 is neither 2 nor 3, so both bars are set from the current AppState levels
        // whenever the panel resumes.
        onVolumeChanged(VolumeChangeEvent.of(AppState.getInstance().getVolume(), AppState.getInstance().getBoost(), 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release whose y lies between 0 and the content's top in window coordinates counts as a
        // tap above the panel and closes it.
        if (event.getAction() == MotionEvent.ACTION_UP && getContentView() != null) {
            int[] location = new int[2];
            getContentView().getLocationInWindow(location);
            float y = event.getY();
            if (y > 0 && y < location[1]) {
                AndroidUtil.end(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Subscribe
    public void onVolumeChanged(VolumeChangeEvent event) {
        // Fractions scale back to bar units and truncate. For example, boost 0.456 with a max of
        // 100 gives 45, shown as "45%".
        int volumeProgress = (int) (event.getVolume() * volumeSeekBar.getMax());
        int boostProgress = (int) (event.getBoost() * boostSeekBar.getMax());
        volumeProgressText.setText(String.valueOf(volumeProgress));
        boostProgressText.setText(boostProgress + "%");
        if (event.getSource() != 2) {
            volumeSeekBar.setProgress(volumeProgress);
        }
        if (event.getSource() != 3) {
            boostSeekBar.setProgress(boostProgress);
        }
        // An icon shows as selected when its level truncates to 0.
        volumeIcon.setSelected(volumeProgress == 0);
        boostIcon.setSelected(boostProgress == 0);
        scheduleAutoDismiss();
    }

    @Override
    public void run() {
        // Executed by MainHandler when the five-second timer runs out.
        AndroidUtil.end(this);
    }

    /**
     * 定时销毁
     */
    private void scheduleAutoDismiss() {
        // Removing before posting means repeated calls restart the 5000 ms countdown rather than
        // queueing extra dismissals.
        MainHandler.getInstance().remove(this);
        MainHandler.getInstance().postDelayed(this, 5000);
    }
}
