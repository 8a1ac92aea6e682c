/*
 * Holds the state shared by all shape drawers and turns a lighting config into a stroked outline.
 * The shape, size, gravity and drawable setters call rebuildPaths. It needs a shape and a positive
 * size, asks updateDimensions for the stroke width and radii, builds the inverse fill path, and
 * then calls buildOuterPath, which subclasses extend or replace. Colors and size feed
 * updateShader, which builds a sweep gradient around the view center and keeps the current
 * rotation. draw either strokes the paths or, with a drawable, stamps it at each point sampled
 * along the outline and tints it with that gradient.
 */
package app.shape;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.AppComponent;
import common.ColorUtils;
import util.DebugConfig;
import util.DensityUtils;
import config.HoleConfig;
import config.LightingConfig;
import math.MathUtils;

public abstract class BaseShapeDrawer<T extends LightingConfig> implements ShapeDrawer<T> {
    /**
     * A square with the stroke width as its side, set in rebuildPaths; drawWithDrawable moves it
     * to each sampled point.
     */
    private final Rect bounds;
    protected float bottomRadius;
    protected float centerX;
    protected float centerY;
    private int[] colors;
    protected float topRadius;
    protected float strokeWidth;
    /**
     * Read by subclasses: 0 and 2 give a horizontal layout, and 3 and other values a vertical one
     * with swapped axes.
     */
    protected int gravity;
    private boolean showInner = false;
    private float rotation = 0.0f;
    protected final Path outerPath = new Path();
    protected final Path innerPath = new Path();
    private final Matrix matrix = new Matrix();
    protected int width = 0;
    protected int height = 0;
    private Shader gradient = null;
    /**
     * Top-left corners, in whole pixels, where drawWithDrawable stamps the drawable; cleared and
     * refilled on each outline build.
     */
    protected final List<int[]> points = new ArrayList<>();
    protected final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Drawable drawable = null;
    protected T shape = null;
    protected boolean fixedSize = false;

    public BaseShapeDrawer() {
        // Opaque black fills the area outside the rounded outline.
        this.fillPaint.setColor(Color.BLACK);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.bounds = new Rect();
    }

    /**
     * Creates a ShapeDrawer appropriate for the given shape configuration.
     * 
     * @param shape the shape configuration
     * @return a ShapeDrawer instance for the shape
     */
    public static ShapeDrawer create(LightingConfig shape) {
        if (DebugConfig.enabled) {
            Log.e("BaseShapeDrawer", "create:" + shape.getType());
        }
        // Any type other than 1, 2 and 3 falls back to the plain rounded rectangle.
        switch (shape.getType()) {
            case 1:
                return new TabShapeDrawer();
            case 2:
                // Type 2 configs are cast to HoleConfig. Hole mode 1 gives a circle and mode 0 the
                // capsule bar, as HolePanel shows their sliders.
                return ((HoleConfig) shape).getMode() == 1 ? new CircleShapeDrawer() : new BarShapeDrawer();
            case 3:
                return new NotchShapeDrawer();
            default:
                return new RectShapeDrawer();
        }
    }

    @Override
    public void setShape(T shape) {
        this.shape = shape;
        rebuildPaths();
    }

    @Override
    public void setColors(int[] colors) {
        this.colors = colors;
        updateShader();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        boolean newIsNull = drawable == null;
        boolean oldIsNull = this.drawable == null;
        this.drawable = drawable;
        // The stroke width depends on whether a drawable is used, so rebuild when that changes
        if (oldIsNull != newIsNull) {
            rebuildPaths();
        }
        Paint.Style style;
        if (this.drawable == null) {
            style = Paint.Style.STROKE;
        } else {
            style = Paint.Style.FILL;
        }
        this.strokePaint.setStyle(style);
        // With a drawable, strokePaint fills each square in SRC_IN mode, so the gradient shows
        // only where the drawable has just left pixels; without one, the paint strokes the
        // outline.
        this.strokePaint.setXfermode(this.drawable == null ? null : new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        // When no gradient exists yet, only the angle is stored, and updateShader applies it once
        // it builds one.
        if (this.gradient != null) {
            this.matrix.reset();
            this.matrix.postRotate(this.rotation, this.centerX, this.centerY);
            this.gradient.setLocalMatrix(this.matrix);
            this.strokePaint.setShader(this.gradient);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // In drawable mode the inner black fill is not drawn, even when showInner is set.
        if (this.drawable == null) {
            drawShape(canvas);
        } else {
            drawWithDrawable(canvas, this.drawable);
        }
    }

    @Override
    public T getShape() {
        return this.shape;
    }

    @Override
    public void setShowInner(boolean showInner) {
        this.showInner = showInner;
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        rebuildPaths();
    }

    @Override
    public void setFixedSize(boolean fixedSize) {
        this.fixedSize = fixedSize;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.centerX = this.width / 2.0f;
        this.centerY = this.height / 2.0f;
        // The gradient is rebuilt before the paths because its center comes from the new size.
        updateShader();
        rebuildPaths();
    }

    /**
     * Adds the top-left corners of squares of the given size placed along the path, one every two sizes.
     */
    protected void samplePath(Path path, List<int[]> list, float size) {
        if (size <= 0.0f) {
            return;
        }
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float half = size / 2.0f;
        // end works out to the path length, so sampling starts at half a size and steps by two
        // sizes; a length of 100 with size 10 gives points at 5, 25, 45, 65 and 85.
        float end = (pathMeasure.getLength() - half) + half;
        float[] position = new float[2];
        float distance = half;
        // The do-while adds at least one point, even for a path shorter than half a size.
        do {
            pathMeasure.getPosTan(distance, position, null);
            // Subtracting half turns the path point into the corner of a size-wide square centered
            // on it, which matches the bounds square.
            list.add(new int[]{(int) (position[0] - half), (int) (position[1] - half)});
            distance += size * 2.0f;
        } while (distance <= end);
    }

    protected void buildOuterPath(RectF rectF) {
        this.points.clear();
        this.outerPath.reset();
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, this.topRadius);
        Arrays.fill(radii, 4, 8, this.bottomRadius);
        // Insetting by half the stroke keeps the whole stroke inside the view, since a stroke
        // spreads equally on both sides of its path; it also changes the caller's rectF.
        rectF.inset(this.strokeWidth / 2.0f, this.strokeWidth / 2.0f);
        this.outerPath.addRoundRect(rectF, radii, Path.Direction.CW);
        samplePath(this.outerPath, this.points, this.strokeWidth);
    }

    protected void updateDimensions(Context context) {
        float minStroke;
        int maxStroke;
        // A drawable widens the stroke range to 28dp instead of 12dp, because the stroke width is
        // also the stamp size.
        if (this.drawable != null) {
            minStroke = DensityUtils.dpToPx(context, 1.0f);
            maxStroke = DensityUtils.dpToPx(context, 28.0f);
        } else {
            minStroke = DensityUtils.dpToPx(context, 1.0f);
            maxStroke = DensityUtils.dpToPx(context, 12.0f);
        }
        this.strokeWidth = MathUtils.lerp(minStroke, maxStroke, this.shape.getWidth());
        // fixedSize ignores the config radii and uses 28dp for every corner; otherwise the config
        // values scale a 60dp radius, so 0.5 gives 30dp.
        if (this.fixedSize) {
            this.topRadius = DensityUtils.dpToPx(context, 28.0f);
            this.bottomRadius = DensityUtils.dpToPx(context, 28.0f);
        } else {
            this.topRadius = DensityUtils.dpToPx(context, 60.0f) * this.shape.getRadiusTop();
            this.bottomRadius = DensityUtils.dpToPx(context, 60.0f) * this.shape.getRadiusBottom();
        }
    }

    protected void drawWithDrawable(Canvas canvas, Drawable drawable) {
        for (int[] position : this.points) {
            // Each stamp draws the drawable into the square and then fills the same square with
            // the paint, so the SRC_IN mode tints only the drawable's pixels.
            this.bounds.offsetTo(position[0], position[1]);
            drawable.setBounds(this.bounds);
            drawable.draw(canvas);
            canvas.drawRect(this.bounds, this.strokePaint);
        }
    }

    protected void drawShape(Canvas canvas) {
        canvas.drawPath(this.outerPath, this.strokePaint);
        if (this.showInner) {
            canvas.drawPath(this.innerPath, this.fillPaint);
        }
    }

    protected void updateShader() {
        int colorCount;
        // Nothing changes until there is a positive size and at least one color; an earlier
        // gradient stays on the paint.
        if (this.width <= 0 || this.height <= 0 || (colorCount = ColorUtils.countColors(this.colors)) <= 0) {
            return;
        }
        // Repeat the first color at the end so the sweep closes seamlessly
        int[] gradientColors = new int[colorCount + 1];
        System.arraycopy(this.colors, 0, gradientColors, 0, colorCount);
        gradientColors[colorCount] = gradientColors[0];
        this.gradient = new SweepGradient(this.centerX, this.centerY, gradientColors, null);
        // A new gradient has no local matrix, so the stored rotation has to be applied again here.
        if (this.rotation != 0.0f) {
            this.matrix.reset();
            this.matrix.postRotate(this.rotation, this.centerX, this.centerY);
            this.gradient.setLocalMatrix(this.matrix);
        }
        this.strokePaint.setShader(this.gradient);
    }

    protected void rebuildPaths() {
        // When any input is missing, the previous paths and points stay as they were.
        if (this.shape == null || this.width <= 0 || this.height <= 0) {
            return;
        }
        // The dp conversions in updateDimensions need a Context, which is taken from the
        // application.
        Application application = AppComponent.getInstance().getApplication();
        if (application == null) {
            return;
        }
        updateDimensions(application);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.bounds.set(0, 0, (int) this.strokeWidth, (int) this.strokeWidth);
        float[] radii = new float[8];
        // The radii grow by half the stroke because the outline is inset by that much, so the hole
        // follows the stroke's outer edge.
        Arrays.fill(radii, 0, 4, this.topRadius + (this.strokeWidth / 2.0f));
        Arrays.fill(radii, 4, 8, this.bottomRadius + (this.strokeWidth / 2.0f));
        RectF rectF = new RectF(0.0f, 0.0f, this.width, this.height);
        // The inner path covers everything outside the rounded outline
        this.innerPath.reset();
        this.innerPath.addRect(rectF, Path.Direction.CW);
        // Path.op exists only from API 19; older devices get the same region by adding both shapes
        // and filling with even-odd.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Path path = new Path();
            path.addRoundRect(rectF, radii, Path.Direction.CW);
            this.innerPath.op(path, Path.Op.DIFFERENCE);
        } else {
            this.innerPath.addRoundRect(rectF, radii, Path.Direction.CW);
            this.innerPath.setFillType(Path.FillType.EVEN_ODD);
        }
        // buildOuterPath runs last because it insets rectF in place, and innerPath has already
        // copied the full-size rectangle.
        buildOuterPath(rectF);
    }
}
