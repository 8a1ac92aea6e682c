/*
 * Sizes a square from the smaller of the two measured sides and shrinks it by a factor chosen from
 * that side's dp value. The factor is 0.95, then 0.8, then the configured ratio as the side grows.
 * The result is returned as a pair of exact measure specs. It plugs into SquareFactory as one of
 * its size calculators and reads the application through the shared AppComponent.
 */
package com.zenlelor.library.view.square;

import android.app.Application;
import android.view.View;

import util.AppComponent;
import util.DensityUtils;

/**
 * 屏幕适配的正方形
 */
public class ScreenAdaptiveSquare implements SquareFactory.SizeCalculator {

    private float ratio;

    public ScreenAdaptiveSquare(float ratio) {
        // A ratio of zero or below is replaced by 1, so the square is never scaled to nothing or
        // flipped negative.
        this.ratio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] measure(int measuredWidth, int measuredHeight) {
        int squareSize = Math.min(measuredWidth, measuredHeight);
        Application application = AppComponent.getInstance().getApplication();
        int density = (int) DensityUtils.pxToDp(application, squareSize);
        float screenRatio;
        // The pxToDp result is truncated to an int before the comparisons. Example: 200 picks
        // 0.95, 260 picks 0.8, and 360 picks the configured ratio.
        if (density < 240) {
            screenRatio = 0.95f;
        } else if (density < 300) {
            screenRatio = 0.8f;
        } else {
            screenRatio = ratio;
        }
        // The cast truncates, so a 301px side at factor 0.95 gives 285.95, which becomes 285.
        squareSize = (int) (squareSize * screenRatio);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(squareSize, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(squareSize, View.MeasureSpec.EXACTLY);
        return new int[]{widthSpec, heightSpec};
    }
}
