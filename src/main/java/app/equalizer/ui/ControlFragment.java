/*
 * Shows the current track's title and artist with previous, play/pause and next buttons that drive
 * PlayerManager. Until playback is seen, the requestSelectPlayer flag sends every click to the
 * player chooser; the flipper itself always opens the chooser. Once a play-state event reports
 * playing, the flag clears and the flipper switches to its second child. The flag is saved in the
 * instance state and restored in setupViews.
 */
package app.equalizer.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import eventbus.Subscribe;

import base.BaseFragment;
import core.AppState;
import core.PlayerManager;
import app.dialog.OpenPlayerDialog;
import app.event.MusicInfoEvent;
import event.PlayStateEvent;
import skin.ThemeChangeEvent;
import app.model.TrackInfo;
import util.DebugConfig;

import tool.audio.bassbooster.equalizer.R;

public class ControlFragment extends BaseFragment implements View.OnClickListener {

    public static ControlFragment newInstance() {
        return new ControlFragment();
    }

    protected ViewFlipper flipper;
    protected TextView titleView;
    protected TextView artistView;
    protected ImageView playPauseButton;

    /**
     * Set in setupViews and cleared by the first playing event; nothing in this class sets it back
     * to true afterwards.
     */
    private boolean requestSelectPlayer = true;

    @Override
    protected int layoutResId() {
        return R.layout.fragment_control;
    }


    @Override
    protected void setupViews(View view, LayoutInflater layoutInflater, Bundle savedInstanceState) {
        flipper = view.findViewById(R.id.equalizer_control_flipper);
        flipper.setOnClickListener(this);
        view.findViewById(R.id.equalizer_control_layout);
        titleView = view.findViewById(R.id.equalizer_control_title);
        titleView.requestFocus();
        artistView = view.findViewById(R.id.equalizer_control_artist);
        view.findViewById(R.id.equalizer_control_previous).setOnClickListener(this);
        view.findViewById(R.id.equalizer_control_next).setOnClickListener(this);
        playPauseButton = view.findViewById(R.id.equalizer_control_play_pause);
        playPauseButton.setOnClickListener(this);
        final boolean isPlaying = PlayerManager.isPlaying();
        // With no saved state the player chooser is requested only when nothing is playing. With
        // saved state the saved flag is used, defaulting to true.
        requestSelectPlayer = savedInstanceState == null ? !isPlaying : savedInstanceState.getBoolean("mRequestSelectPlayer", true);
        // A track already playing shows the track view (flipper child 1) at once.
        if (isPlaying) {
            flipper.setDisplayedChild(1);
        }
        // The current track and play state are replayed through the event handlers, so the initial
        // display uses the same code as later events.
        onMusicInfoChanged(new MusicInfoEvent(AppState.getInstance().getTrackInfo()));
        onPlayStateChanged(new PlayStateEvent(isPlaying));

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The flipper always opens the player chooser; while requestSelectPlayer is set, the
        // transport buttons do too.
        if (requestSelectPlayer || id == R.id.equalizer_control_flipper) {
            OpenPlayerDialog.show(activity);
            return;
        }
        if (id == R.id.equalizer_control_play_pause) {
            PlayerManager.playPause(activity);

        } else if (id == R.id.equalizer_control_previous) {
            PlayerManager.previous(activity);
        } else if (id == R.id.equalizer_control_next) {
            PlayerManager.next(activity);
        }
    }


    @Subscribe
    public void onMusicInfoChanged(MusicInfoEvent event) {

        TrackInfo info = event.getTrackInfo();
        titleView.setText(info.getTitle());
        artistView.setText(info.getArtist());

    }

    /**
     * Pausing neither restores requestSelectPlayer nor flips the view back; only a playing state
     * moves them forward.
     */
    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        boolean playing = event.isPlaying();
        if (DebugConfig.enabled) {
            Log.e("ControlFragment", "isPlaying = " + playing);
        }
        playPauseButton.setSelected(playing);
        if (event.isPlaying()) {
            requestSelectPlayer = false;
            flipper.setDisplayedChild(1);
        }
    }


    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // The key must match the one read in setupViews.
            bundle.putBoolean("mRequestSelectPlayer", requestSelectPlayer);
        }
    }

}
