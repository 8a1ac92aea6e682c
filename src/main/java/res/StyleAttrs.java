/*
 * Each constant refers to the generated array itself, not a copy, so the constant and its
 * R.styleable field are one array.
 */
package res;

import tool.audio.bassbooster.equalizer.R;

/**
 * The custom views' attribute arrays (res/values/attrs.xml); views read them by index.
 */
public class StyleAttrs {

    /**
     * Each array's order matches its own R.styleable index constants, so it must be read with its
     * own view's indices.
     */
    public static final int[] CIRCULAR_SEEK_BAR_STYLEABLE = R.styleable.CircularSeekBar;
    public static final int[] SEEK_BAR = R.styleable.HorizontalSeekBar;
    public static final int[] ROUND_ANGLE_FRAME_LAYOUT = R.styleable.RoundAngleFrameLayout;
    public static final int[] SEEK_BAR2 = R.styleable.SeekBar2;
    public static final int[] seekBarEffect = R.styleable.SeekBarEffect;
    /**
     * squareLayout and SquareLayout differ only in case yet name two styleables,
     * AspectSquareLayout and SquareLayout; swapping them still compiles.
     */
    public static final int[] squareLayout = R.styleable.AspectSquareLayout;
    public static final int[] SquareLayout = R.styleable.SquareLayout;
    public static final int[] ROTATE_VIEW = R.styleable.RotateView;
    public static final int[] CornerImageView = R.styleable.CornerImageView;
    public static final int[] VisualizerView = R.styleable.VisualizerView;
    public static final int[] PREFERENCE_ITEM_VIEW = R.styleable.PreferenceItemView;
    public static final int[] COUNT_VIEW_STYLEABLE = R.styleable.AppWallCountView;
    public static final int[] SHAPE_SELECT_ITEM_VIEW = R.styleable.ShapeSelectItemView;
    public static final int[] SHAPE_TUNE_ITEM_VIEW = R.styleable.ShapeTuneItemView;
    public static final int[] EDGE_LIGHT_PREVIEW = R.styleable.EdgeLightColorPreView;
}
