/*
 * Robolectric test for the main screen's previous, play/pause and next buttons. With music
 * reported as active, each tap must reach AudioManager as a key-down followed by a key-up of the
 * matching media key code, in tap order. The expected and dispatched events are both turned into
 * strings like "code down" so the two lists compare as a whole.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenlelor.library.activity.ActivitySettingsTest;
import com.zenlelor.library.activity.EqualizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tool.audio.bassbooster.equalizer.R;

/**
 * The main screen's control strip reaching the playing music player through PlayerManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    @Test
    public void controlStripSendsMediaKeysToThePlayingPlayer() {
        ActivitySettingsTest.useThisApplication();
        // The strip is tested with music marked as playing, so its taps target a playing player.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)).setIsMusicActive(true);
        EqualizerActivity activity = Robolectric.buildActivity(EqualizerActivity.class).setup().get();
        // Lets the work the activity posted during setup run before any button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.equalizer_control_previous).performClick();
        activity.findViewById(R.id.equalizer_control_play_pause).performClick();
        activity.findViewById(R.id.equalizer_control_next).performClick();
        List<String> keys = new ArrayList<>();
        for (KeyEvent event : shadowOf(activity.getSystemService(AudioManager.class)).getDispatchedMediaKeyEvents()) {
            keys.add(event.getKeyCode() + (event.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up"));
        }
        List<String> expected = new ArrayList<>();
        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT}) {
            expected.addAll(Arrays.asList(key + " down", key + " up"));
        }
        assertEquals(expected, keys);
    }
}
