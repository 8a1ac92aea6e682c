package com.zenlelor.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.rotate.RotateLineView;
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

import tool.audio.bassbooster.equalizer.R;

/**
 * Views of the package that no screen test reaches: the rotate knob, the level visualizer and the
 * edge colour preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A red-to-blue knob laid out at width x 216 px; its 200 px knob is centred, the arc 11 px round it. */
    private RotateLineView knob(int width) {
        RotateLineView knob = new RotateLineView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_wheelColors, "#FF0000,#0000FF").build());
        new FrameLayout(activity).addView(knob);
        knob.layout(0, 0, width, 216);
        return knob;
    }

    @Test
    public void knobReportsTheStepOfTheLiftAndCentresItsGradientOnTheArc() {
        RotateLineView knob = knob(232);
        int[] reported = {-1};
        knob.setOnRotateChangedListener((view, progress) -> reported[0] = progress);
        // A quarter turn clockwise round the knob centre (116, 116), from its top to its right.
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 116, 16, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 216, 116, 0));
        assertEquals(50, reported[0]);

        // Wide, so the arc lies away from the left edge: its top (300, 5) is half way from red to blue.
        RotateLineView wide = knob(600);
        wide.setProgress(100);
        Bitmap bitmap = Bitmap.createBitmap(600, 216, Bitmap.Config.ARGB_8888);
        wide.draw(new Canvas(bitmap));
        int top = bitmap.getPixel(300, 5);
        assertTrue(Integer.toHexString(top), Math.abs(Color.red(top) - Color.blue(top)) < 16);
    }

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

    @Test
    public void colourPreviewRedrawsNewColoursOfTheSameCount() {
        EdgeLightColorPreView preview = new EdgeLightColorPreView(activity, null);
        preview.setPreviewColors(Arrays.asList(new EdgeEntity(), new EdgeEntity()));
        shadowOf(preview).clearWasInvalidated();
        EdgeEntity blue = new EdgeEntity();
        blue.setColor(Color.BLUE);
        preview.setPreviewColors(Arrays.asList(blue, blue));
        assertTrue(shadowOf(preview).wasInvalidated());
    }
}
