/*
 * Checks the volume panel activity end to end. Its two seek bars set the music stream volume and
 * the boost level, and its two icons toggle mute and zero boost. The volume-up key raises the
 * stream by one step, and the panel finishes itself once five seconds pass with no input. The main
 * looper is idled after input so posted work lands before the assertions.
 */
package com.zenlelor.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenlelor.library.view.SeekBar2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import core.AppState;
import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityVolumeDialogTest {

    @Test
    public void barsIconsAndKeysSetTheLevelsAndPanelClosesAfterFiveIdleSeconds() {
        ActivitySettingsTest.useThisApplication();
        ActivityVolumeDialog panel = Robolectric.buildActivity(ActivityVolumeDialog.class).setup().get();
        assertTrue(ActivityVolumeDialog.isVisible());
        AudioManager audio = (AudioManager) panel.getSystemService(Context.AUDIO_SERVICE);
        SeekBar2 volumeBar = panel.findViewById(R.id.volume_seekbar);
        SeekBar2 boostBar = panel.findViewById(R.id.boost_seekbar);

        // Calls the listener directly with fromUser true, as a drag would. A boost progress of 40
        // becomes 0.4 in AppState and the label "40%".
        panel.onProgressChanged(volumeBar, volumeBar.getMax() / 2, true);
        panel.onProgressChanged(boostBar, 40, true);
        shadowOf(Looper.getMainLooper()).idle();
        int half = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Allows one step of rounding, since the bar's scale and the stream's step count need not
        // match.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, half, 1);
        assertEquals(0.4f, AppState.getInstance().getBoost(), 0.001f);
        assertEquals("40%", ((TextView) panel.findViewById(R.id.boost_progress)).getText().toString());

        // The first click mutes to 0 and selects the icon. The second click brings back the level
        // saved in half, so mute has to remember the volume it replaced.
        panel.findViewById(R.id.volume_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(panel.findViewById(R.id.volume_icon).isSelected());
        panel.findViewById(R.id.volume_icon).performClick();
        assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        panel.findViewById(R.id.boost_icon).performClick();
        assertEquals(0f, AppState.getInstance().getBoost(), 0f);

        // A true return means the panel consumed the key; the stream then rises from half to half
        // + 1.
        assertTrue(panel.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(half + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Looper time is only advanced here, so 4.9 seconds keeps the panel open and another 0.2
        // seconds carries it past the five-second close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(panel.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(panel.isFinishing());
    }
}
