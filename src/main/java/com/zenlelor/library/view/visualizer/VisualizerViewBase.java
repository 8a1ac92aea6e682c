/*
 * Keeps one smoothed audio level for a bar visualizer and supplies the paint and shaders that
 * subclasses draw with. While playing and enabled, updateLevel turns a spectrum array into that
 * level. Once playback or the visualizer is switched off, a runnable posted on the view's queue
 * squares the level down every 120 ms until it reaches zero. The size, theme and attach callbacks
 * rebuild the vertical color gradient and empty the per-level shader cache, because both depend on
 * the content height and the base color.
 */
package com.zenlelor.library.view.visualizer;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.library.model.color.BaseColorTheme;

import java.util.HashMap;

public abstract class VisualizerViewBase extends View {
    protected int baseColor = 0XFF0A0C0E;
    protected LinearGradient gradient;
    protected int[] gradientColors = {0XFF00DF25, 0XFF00E6FF, 0XFFFFDC00, 0XFFFF8900, 0XFFE20600};
    protected boolean visualizerEnabled = true;
    protected boolean playing = false;
    /**
     * Smoothed level, which readers clamp to [0, 1] before use; zero means silent and ends the
     * decay loop.
     */
    protected float level;
    protected final Paint paint;
    /**
     * Shaders keyed by the level quantized to 0..200. A cached shader keeps the height and base
     * color it was built with, which is why every size, theme and attach change clears it.
     */
    private final HashMap<Integer, LinearGradient> shaderCache = new HashMap<>();

    private final Runnable decayRunnable = new Runnable() {
        @Override
        public void run() {
            // Squaring shrinks any level inside (0, 1). For example 0.5 becomes 0.25, then 0.0625,
            // then about 0.0039. Above 0.9 the factor is 0.9, since squaring keeps a level of 1.
            level *= Math.min(level, 0.9f);
            // Snapping tiny values to zero lets the loop end instead of creeping toward zero
            // forever.
            if (level < 0.001f) {
                level = 0f;
            }
            postInvalidate();
            // Reposting itself every 120 ms keeps the fall going until the level reaches zero.
            if (level > 0) {
                postDelayed(this, 120);
            }
        }
    };

    public VisualizerViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(baseColor);
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
    }

    /**
     * Computes 1 - (1 - b)^(2a); the a == 1 branch is the same curve, squared without pow. With a
     * = 3.5 and b = 0.5 the result is 1 - 0.5^7, about 0.992.
     */
    public float easeOut(float a, float b) {
        if (a == 1) return 1 - (1 - b) * (1 - b);
        return (float) (1 - Math.pow(1 - b, a * 2));
    }

    public void updateLevel(float[] levels) {
        if (!playing || !visualizerEnabled) {
            return;
        }
        // Needs at least 40 entries and blends two band pairs at 70% and 30%. Entries 0.2, 0.1,
        // 0.05 and 0.1 at indexes 16, 39, 1 and 2 give 0.14 + 0.03 = 0.17, which easeOut(3.5, ...)
        // lifts to about 0.73.
        float max = Math.max(levels[16], levels[39]) * 0.7f + Math.max(levels[1], levels[2]) * 0.3f;
        // Near silence decays the level by the runnable's rule rather than dropping it straight to
        // zero.
        if (max < 0.01f) {
            level *= Math.min(level, 0.9f);
            if (level < 0.001f) {
                level = 0f;
            }
        } else {
            level = easeOut(3.5f, max);
        }
        postInvalidate();
    }

    protected void restartDecay() {
        if (level > 0) {
            // Removing first keeps at most one decay runnable pending.
            removeCallbacks(decayRunnable);
            postDelayed(decayRunnable, 120);
        }
    }

    protected Shader getShader() {
        float mul = 1 - Math.max(0, Math.min(1, level));
        // shaders are cached per quantized level
        int key = (int) (100 * 2 * mul);
        LinearGradient shader = shaderCache.get(key);
        if (shader == null) {
            // Both stops sit at mul, so the fill has a hard edge: base color above that fraction
            // of the content height and transparent below it. Level 0.5 gives mul 0.5 and key 100.
            shader = new LinearGradient(0, 0, 0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), new int[]{baseColor, 0x00000000}, new float[]{mul, mul}, Shader.TileMode.CLAMP);
            shaderCache.put(key, shader);
        }
        return shader;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shaderCache.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shaderCache.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shaderCache.clear();
        if (gradientColors != null) {
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            // Runs from the bottom (y = height) to the top, and null positions space the colors
            // evenly, so the first color sits at the bottom.
            gradient = new LinearGradient(0, height, 0, 0, gradientColors, null, Shader.TileMode.CLAMP);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        removeCallbacks(decayRunnable);
        // Stopping lets the current level fall off gradually; starting leaves further updates to
        // updateLevel.
        if (!playing) {
            restartDecay();
        }
    }

    public void setStyleType(BaseColorTheme theme) {
        if (theme != null) {
            // Any non-null theme applies the same fixed base color and palette.
            baseColor = 0XFF212226;
            gradientColors = new int[]{0XFFF22726, 0XFF6DFF7A, 0XFF2FCAF9};
            // Called directly to rebuild the gradient and drop shaders made with the old base
            // color.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
        }
    }

    public void setVisualizerEnable(boolean enable) {
        visualizerEnabled = enable;
        removeCallbacks(decayRunnable);
        if (!enable) {
            restartDecay();
        }
    }
}
