/*
 * Checks the geometry and drawing of three custom seek bars. The first is a vertical SeekBar2 with
 * ticks and a -10..10 label. The second is a HorizontalSeekBar whose thumb must follow its track
 * under top padding. The third is a CircularSeekBar fed a short spectrum while playing. Recorder
 * subclasses Canvas to keep the y of each drawn line and each drawn text, so drawing is checked
 * without reading pixels.
 */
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

        /**
         * Backed by a real bitmap of the view's size, so calls it does not override still draw
         * normally.
         */
        Recorder(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            // Only startY is kept, since on a vertical bar each tick is a horizontal line.
            lineYs.add(startY);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Test
    public void verticalSeekBar2FollowsItsTrackInTapsTicksLabelAndMax() {
        // a vertical bar 40 x 440 with a -10..10 label: the track runs from y 20 (max) to 420 (0)
        SeekBar2 bar = new SeekBar2(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.sb2_isVertical, "true")
                .addAttribute(R.attr.sb2_isShowTicks, "true")
                .addAttribute(R.attr.sb2_a_startValue, "-10")
                .addAttribute(R.attr.sb2_b_endValue, "10")
                .build());
        // Layout without a measure still sets the bounds the bar computes its track from.
        bar.layout(0, 0, 40, 440);

        // a tap three quarters up the track gives three quarters of max
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 120, 0));
        // y 120 lies 300 pixels above the 0 end at y 420 on a 400-pixel track: 300 / 400 = 0.75 of
        // a max of 100 gives 75.
        assertEquals(75, bar.getProgress());

        // the ticks span the track, and the pressed bar shows its value in the label's range
        Recorder canvas = new Recorder(40, 440);
        bar.draw(canvas);
        // Thirty-one lines from 20 to 420 put a tick every 400 / 30 pixels.
        assertEquals(31, canvas.lineYs.size());
        assertEquals(20f, canvas.lineYs.get(0), 0.5f);
        assertEquals(420f, canvas.lineYs.get(30), 0.5f);
        // Progress 75 maps to -10 + 0.75 × 20 = 5 on the label range, drawn with its sign as "+5".
        assertEquals(List.of("+5"), canvas.texts);

        // Lowering the max to 50 brings the progress of 75 down to 50.
        bar.setMax(50);
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void horizontalSeekBarThumbStaysOnTheTrackWithTopPadding() {
        HorizontalSeekBar bar = new HorizontalSeekBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        bar.setPadding(0, 20, 0, 0);
        bar.layout(0, 0, 400, 80);
        // Reads the private rects the bar computed during layout.
        RectF track = ReflectionHelpers.getField(bar, "trackRect");
        Rect thumb = ReflectionHelpers.getField(bar, "thumbRect");
        assertTrue(thumb.height() > 0);
        // The 20-pixel top padding must move the thumb together with the track, so their centres
        // agree within a pixel.
        assertEquals(track.centerY(), thumb.exactCenterY(), 1f);
    }

    @Test
    public void circularSeekBarTakesAShortSpectrumWhilePlaying() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircularSeekBar dial = new CircularSeekBar(activity, null);
        activity.setContentView(dial);
        dial.setShowVisualizer(true);
        dial.setPlaying(true);
        // There is no assert: the test passes if a three-value spectrum is taken while playing
        // without throwing.
        dial.updateVisualizer(new float[] {0.5f, 0.5f, 0.5f});
    }
}
