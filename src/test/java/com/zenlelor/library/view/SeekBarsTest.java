package com.zenlelor.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class SeekBarsTest {

    /** Keeps the y of each line and the text of each label drawn on it. */
    private static class Recorder extends Canvas {
        final List<Float> lineYs = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        Recorder(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lineYs.add(startY);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Test
    public void circularSeekBarTakesAShortSpectrumWhilePlaying() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircularSeekBar dial = new CircularSeekBar(activity, null);
        activity.setContentView(dial);
        dial.setShowVisualizer(true);
        dial.setPlaying(true);
        dial.updateVisualizer(new float[] {0.5f, 0.5f, 0.5f});
    }
}
