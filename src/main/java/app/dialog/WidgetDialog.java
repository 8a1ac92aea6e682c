/*
 * Shows four tip pages, each an image with a caption, along with left and right arrows and a row
 * of indicator dots. onCreateView builds the tip list, hands it to WidgetPagerAdapter and adds one
 * dot per tip. It then calls onPageSelected(0) itself to set up the first page. onPageSelected
 * keeps the dots, caption and arrow states matched to the shown page, whether the page changes by
 * swiping or through the arrows in onClick. The root is a SquareFrameLayout whose ratio follows
 * the orientation and is reset on configuration changes. Tearing the view down reports to
 * WidgetHelper.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseDialog;
import util.DensityUtils;
import util.DrawableStates;
import util.DrawableUtil;
import util.ScreenUtils;
import app.widget.WidgetHelper;

import com.zenlelor.library.view.square.SquareFactory;
import com.zenlelor.library.view.square.SquareFrameLayout;

import java.util.ArrayList;
import java.util.List;

import tool.audio.bassbooster.equalizer.R;

public class WidgetDialog extends BaseDialog implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Keeps its own copy of the tips. The page for each position is a freshly inflated view whose
     * root is an ImageView showing that tip's image.
     */
    private class WidgetPagerAdapter extends PagerAdapter {

        private final List<WidgetTip> tips = new ArrayList<>();

        @Override
        public int getCount() {
            return tips.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough to match a view to its page.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            WidgetTip tip = tips.get(position);
            View item = WidgetDialog.this.getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            ((ImageView) item).setImageResource(tip.imageRes);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes a page the pager no longer keeps. It is inflated again if that position
            // comes back.
            container.removeView((View) object);
        }

        public void setTips(List<WidgetTip> all) {
            tips.clear();
            tips.addAll(all);
            notifyDataSetChanged();
        }
    }

    /**
     * Pairs a caption string resource with an image resource. Note that the constructor takes the
     * caption first.
     */
    private static class WidgetTip {
        private int imageRes; // 图片资源
        private int titleRes; // tips文字资源

        public WidgetTip(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }
    }

    private TextView tipsView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private LinearLayout indicatorLayout;
    private ViewPager tipPager;
    /**
     * Holds the same tips as the adapter's copy. onPageSelected and onClick read the captions and
     * the page count from here.
     */
    private List<WidgetTip> tips;

    private SquareFrameLayout squareLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        squareLayout = (SquareFrameLayout) view;
        // Runs right after squareLayout is assigned, because updateSquareRatio does nothing while
        // it is null.
        updateSquareRatio(activity.getResources().getConfiguration());
        squareLayout.setBackground(DrawableUtil.createRoundSelector(Color.WHITE, Color.WHITE, DensityUtils.dpToPx(activity, 10)));
        tipsView = view.findViewById(R.id.tips);
        leftArrow = view.findViewById(R.id.dialog_widget_left);
        leftArrow.setOnClickListener(this);
        rightArrow = view.findViewById(R.id.dialog_widget_right);
        rightArrow.setOnClickListener(this);
        tipPager = view.findViewById(R.id.dialog_widget_pager);
        tipPager.addOnPageChangeListener(this);
        WidgetPagerAdapter adapter = new WidgetPagerAdapter();
        tipPager.setAdapter(adapter);
        tips = new ArrayList<>();
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tips.add(new WidgetTip(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        adapter.setTips(tips);
        indicatorLayout = view.findViewById(R.id.dialog_widget_indicator);
        int dotSize = DensityUtils.dpToPx(activity, 6);
        int dotGap = DensityUtils.dpToPx(activity, 10);
        int position = 0;
        // position counts the dots already added, so every dot after the first gets a 10 dp left
        // gap. Each dot's tint changes with its selected state.
        for (int i = 0, size = tips.size(); i < size; i++) {
            AppCompatImageView indicator = new AppCompatImageView(activity);
            indicator.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(indicator, DrawableStates.createSelectedColors(0xff858585, 0xff1c1c1c));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (position > 0) {
                params.leftMargin = dotGap;
            }
            indicatorLayout.addView(indicator, params);
            position++;
        }
        // The arrows are tinted by enabled state, so disabling one in onPageSelected also dims it.
        ImageViewCompat.setImageTintList(leftArrow, DrawableStates.createEnabledColors(0xde000000, 0x66000000));
        ImageViewCompat.setImageTintList(rightArrow, DrawableStates.createEnabledColors(0xde000000, 0x66000000));
        // Called directly because the pager does not report its initial page. It must come after
        // the tips and dots exist, since it indexes both.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Tells WidgetHelper the tips were closed, before the base class tears down the view.
        WidgetHelper.onTipsClosed(activity);
        super.onDestroyView();
    }

    private void updateSquareRatio(Configuration newConfig) {
        if (squareLayout != null) {
            float ratio;
            // Landscape uses a ratio of 0.5625 and portrait 1.56. Each call installs a new
            // SquareFactory calculator with that ratio.
            if (ScreenUtils.isLandscape(newConfig)) {
                ratio = 0.5625f;
            } else {
                ratio = 1.56f;
            }
            SquareFactory.SizeCalculator square = SquareFactory.create(0, ratio);
            squareLayout.setSquare(square);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSquareRatio(newConfig);
    }

    @Override
    public void onClick(View v) {
        int position;
        // Moves one page at a time, and a step past either end returns without changing the page.
        // With four tips, pressing right on page 3 gives 4, which is not below the size, so it is
        // ignored.
        if (v.getId() == R.id.dialog_widget_left) {
            position = tipPager.getCurrentItem() - 1;
            if (position < 0) return;
        } else if (v.getId() == R.id.dialog_widget_right) {
            position = tipPager.getCurrentItem() + 1;
            if (position >= tips.size()) return;
        } else {
            return;
        }
        tipPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the dot at position and shows that tip's caption. It disables the left
        // arrow on the first page and the right arrow on the last.
        for (int i = 0, count = indicatorLayout.getChildCount(); i < count; i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        tipsView.setText(tips.get(position).titleRes);
        leftArrow.setEnabled(position > 0);
        rightArrow.setEnabled(position < tips.size() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
