package com.zenlelor.library.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenlelor.library.view.visualizer.VisualizerView1;
import com.zenlelor.library.view.visualizer.VisualizerViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * Views of the package that no screen test reaches: the level visualizer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void fullLevelFadesOutOncePlaybackStops() {
        VisualizerViewBase visualizer = new VisualizerView1(activity, null);
        activity.setContentView(visualizer);
        visualizer.setPlaying(true);
        float[] fullScale = new float[40];
        Arrays.fill(fullScale, 1f);
        visualizer.updateLevel(fullScale);
        visualizer.setPlaying(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0f, (float) ReflectionHelpers.getField(visualizer, "level"), 0f);
    }
}
