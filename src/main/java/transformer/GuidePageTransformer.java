package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the pages beside the current one, so the chosen style stands out.
 */
public class GuidePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float factor = 1 - Math.min(1, Math.abs(position)) * (1 - MIN_SCALE);
        page.setScaleX(factor);
        page.setScaleY(factor);
        page.setAlpha(factor);
    }
}
