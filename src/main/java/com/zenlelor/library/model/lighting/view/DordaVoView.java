/*
 * Draws an animated lighting shape by handing all drawing to a ShapeDrawer that
 * BaseShapeDrawer.create builds from a LightingConfig. Until setShape has created that renderer,
 * the setters only store their values in fields, and setShape copies them onto each new renderer.
 * refreshFromSettings pulls shape, colors, speed, direction and border image from the app's
 * stores. A self-reposting runnable advances the angle every 30 ms, but only while both the view
 * and its window are visible.
 */
package com.zenlelor.library.model.lighting.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import gradient.GradientUtils;

import app.util.ObjectUtils;

import app.shape.BaseShapeDrawer;
import app.shape.ShapeDrawer;

import app.border.BorderIconCatalog;

import app.tools.AppPreferences;

import math.MathUtils;

import style.BorderStyle;

import res.DrawableResources;

import config.ConfigStore;
import config.LightingConfig;

public class DordaVoView extends View {

    /**
     * Null until setShape runs; every other use checks for null first.
     */
    private ShapeDrawer renderer;
    private int[] colors;
    private Drawable decorateDrawable;
    /**
     * Degrees added to or subtracted from the angle on each 30 ms tick.
     */
    private float degreesSpeed;
    private boolean maskEnabled;
    private boolean smallWindowMode;
    private boolean windowVisible;
    private boolean visible;
    private boolean rotateReversed;
    private float angle;

    /**
     * For example, going forward from -359 by 3 gives -362, which wraps to -2; reversed, 362 wraps
     * to 2.
     */
    private final Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotateReversed) {
                angle += degreesSpeed;
            } else {
                angle -= degreesSpeed;
            }
            // keep the angle within one full turn
            if (Math.abs(angle) > 360.0F) {
                if (rotateReversed) {
                    angle = angle - 360.0F;
                } else {
                    angle = angle + 360.0F;
                }
            }
            if (renderer != null) {
                renderer.setRotation(angle);
                invalidate();
            }
            // Reposts even when there is no renderer, so the loop runs until stopRotation removes
            // it.
            postDelayed(this, 30);
        }
    };

    public DordaVoView(Context context) {
        this(context, null);
    }

    public DordaVoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // windowVisible starts false, so nothing animates until onWindowVisibilityChanged reports
        // a visible window.
        visible = getVisibility() == View.VISIBLE;
        // Makes this view draw into a software layer instead of using hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void updateAnimation() {
        if (windowVisible && visible) {
            startRotation();
        } else {
            stopRotation();
        }
    }

    /**
     * 1001 is both the default and the value that clears the border image; an id that
     * BorderIconCatalog cannot find also clears it. The call always ends by forcing small-window
     * mode off and the mask on.
     */
    public void refreshFromSettings() {
        setShape(ConfigStore.getCurrent());
        setColors(GradientUtils.getInstance().getColors());
        setDegreesSpeed(AppPreferences.getInstance().getDegreesSpeed());
        setRotateOrientation(AppPreferences.getInstance().isRotateOrientation());
        int nDecorateStyle = AppPreferences.getInstance().getInt("border_style_id", 1001);
        if (nDecorateStyle != 1001) {
            BorderStyle borderStyle = BorderIconCatalog.findById(nDecorateStyle);
            if (borderStyle != null) {
                Drawable drawable = DrawableResources.getDrawable(getContext(), borderStyle.getIconRes());
                setDecorateDrawable(drawable);
            } else {
                setDecorateDrawable(null);
            }
        } else {
            setDecorateDrawable(null);
        }
        setSmallWindowMode(false);
        setMaskEnable(true);
    }

    public void reload() {
        refreshFromSettings();
        updateRotation();
    }

    public void startRotation() {
        // Removing first keeps a second loop from starting, which would otherwise double the
        // speed.
        removeCallbacks(rotateRunnable);
        post(rotateRunnable);
    }

    public void stopRotation() {
        removeCallbacks(rotateRunnable);
    }

    /**
     * Display rotation (0 to 3) is passed as the renderer's gravity.
     */
    public void updateRotation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        if (renderer != null) {
            renderer.setGravity(rotation);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateRotation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null) {
            renderer.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped; setShape applies the size to a renderer that is created after
        // layout.
        if (renderer != null && (w > 0 && h > 0)) {
            renderer.setSize(w, h);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = getVisibility() == View.VISIBLE;
        updateAnimation();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == View.VISIBLE;
        updateAnimation();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (renderer != null) {
            renderer.setColors(colors);
        }
    }

    public void setDecorateDrawable(Drawable drawable) {
        decorateDrawable = drawable;
        if (renderer != null) {
            renderer.setDrawable(drawable);
        }
    }

    public void setDegreesSpeed(float speed) {
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        // DecelerateInterpolator maps x to 1 - (1 - x)², so speed 0.5 gives 0.75, and lerp
        // receives 0.25; speed 1 makes lerp receive 0. 10800 is divided by the lerp result. A
        // speed of zero or less gives 0, so the loop keeps ticking without turning.
        degreesSpeed = (speed > 0.0f)
                ? 10800.0f / MathUtils.lerp(
                300,
                7000,
                1.0f - interpolator.getInterpolation(speed))
                : 0.0f;
    }

    public void setMaskEnable(boolean maskEnable) {
        maskEnabled = maskEnable;
        if (renderer != null) {
            renderer.setShowInner(maskEnabled);
        }
    }

    public void setRotateOrientation(boolean rotate) {
        rotateReversed = rotate;
    }

    public void setShape(LightingConfig shape) {
        // A new renderer is built only when none exists or ObjectUtils.areEqual reports a
        // different shape. The cached angle, mask, size mode, colors, size and border image are
        // then copied onto it, so the drawing does not jump.
        if (renderer == null || !ObjectUtils.areEqual(renderer.getShape(), shape)) {
            renderer = BaseShapeDrawer.create(shape);
            renderer.setRotation(angle);
            renderer.setShowInner(maskEnabled);
            renderer.setFixedSize(smallWindowMode);
            if (colors != null) {
                renderer.setColors(colors);
            }
            int width = getWidth();
            int height = getHeight();
            boolean hasLayoutData = width > 0 && height > 0;
            if (hasLayoutData) {
                renderer.setSize(width, height);
            }
            if (decorateDrawable != null) {
                renderer.setDrawable(decorateDrawable);
            }
        }
        // Runs even when the shape is unchanged, so the existing renderer still receives it.
        renderer.setShape(shape);
    }

    public void setSmallWindowMode(boolean small) {
        smallWindowMode = small;
        if (renderer != null) {
            renderer.setFixedSize(small);
        }
    }
}
