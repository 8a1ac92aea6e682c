/*
 * Hosts the app's main screen: a two-page ViewPager, with the bass page at index 0 and the volume
 * page at index 1, and a TabLayout built into the toolbar title. The title also holds a toggle and
 * a gift wall; only one of the two is shown at a time. setupViews builds the title, tabs and
 * pager, adds the control fragment on a fresh start, then after layout reopens the tab index saved
 * in AppPreferences. Every page change goes through onPageSelected to applyPageState, which tells
 * each page whether it is current. Child pages are found by their FragmentPagerAdapter tag, so a
 * lookup returns null until the pager has created that page.
 */
package app.equalizer.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.tools.AdController;
import app.tools.AppPreferences;
import app.tools.UiHelper;
import app.theme.ThemeApplier;
import app.ui.MainPagerAdapter;

import com.zenlelor.library.activity.EqualizerActivity;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.AppWallView;
import com.zenlelor.library.view.SelectBox;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import util.ViewUtil;

import tool.audio.bassbooster.equalizer.R;

import base.BaseFragment;

import event.EqualizerStateEvent;

import core.AppState;

import eventbus.Subscribe;

import skin.ThemeChangeEvent;

import res.DrawableResources;

public class MainFragment extends BaseFragment implements SelectBox.OnSelectChangedListener, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager mainPager;
    private SelectBox titleToggle;
    private AppWallView giftWall;
    /**
     * True until the first tab selection after setup; that selection skips the interstitial. It is
     * saved in onSaveInstanceState and restored in setupViews.
     */
    private boolean firstSelect = true;

    /**
     * Order matters: applyPageState, refreshPage, updateBandLevel and the icons in onThemeChange
     * all address pages by position, 0 for bass and 1 for volume.
     */
    private List<BaseFragment> createPages() {
        List<BaseFragment> fragments = new ArrayList<>(2);
        fragments.add(new BassFragment());
        fragments.add(new VolumeFragment());
        return fragments;
    }

    /**
     * 当前页变化
     */
    private void applyPageState(int position) {
        updateTitleVisibility(position);

        // The volume page listens for volume changes only while it is current. The instanceof
        // check also covers the null returned before the page exists.
        BaseFragment mVolumeFragment = getPageFragment(1);
        if (mVolumeFragment instanceof VolumeFragment) {
            ((VolumeFragment) mVolumeFragment).registerVolumeListener(position == 1);
        }

        // Page 0 is cast directly, so it must stay a BassFragment. The null check covers a page
        // the pager has not created yet.
        BassFragment mBandsFragment = (BassFragment) getPageFragment(0);
        if (mBandsFragment != null) {
            mBandsFragment.setListening(position == 0);
        }

    }

    /**
     * 当用户滑出均衡器页，如果滑到声音页，要隐藏均衡器头部开关
     */
    private void updateTitleVisibility(int position) {

        int effectStyle = AppPreferences.getInstance().getEffectStyle();
        // The toggle shows only on page 0 with effect style 1. For example, style 1 on page 1
        // gives toggle GONE and gift wall VISIBLE.
        boolean visible = position == 0 && effectStyle == 1;
        titleToggle.setVisibility(visible ? View.VISIBLE : View.GONE);
        giftWall.setVisibility(visible ? View.GONE : View.VISIBLE);

        // 效果样式为1时，清除开关动画
        if (effectStyle == 1) {
            clearToggleAnimation();
        }

    }

    private void tintTabIcon(TabLayout.Tab tab, BaseColorTheme theme) {
        Drawable drawable = tab.getIcon();
        if (drawable == null) return;
        // Unselected icons get a half-transparent dark tint on transparent themes and opaque white
        // otherwise; the selected icon takes the theme color.
        int colorIcon = theme.isTransparent() ? 0x80343330 : 0xffffffff;
        // The color depends on tab.isSelected(), so this must run after the selection state has
        // changed, as it does in the tab callbacks.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable,
            ColorStateList.valueOf(tab.isSelected() ? theme.getThemeColor() : colorIcon));
    }

    /**
     * 刷新当前页
     */
    public void refreshPage() {
        // Re-reads the effect style, so call this after that preference changes for the title to
        // follow it.
        updateTitleVisibility(mainPager.getCurrentItem());
        BassFragment mBandsFragment = (BassFragment) getPageFragment(0);
        if (mBandsFragment != null) {
            mBandsFragment.updateViewMode();
        }
    }

    /**
     * 清除标题开关动画
     */
    public void clearToggleAnimation() {
        if (titleToggle != null) {
            titleToggle.clearAnimation();
        }
    }

    /**
     * 设置ViewPager切换响应
     */
    public void setPagerDisallowIntercept(boolean disallowIntercept) {
        if (mainPager != null) {
            // Lets a drag inside a page be kept from being taken by the pager as a page swipe.
            mainPager.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * @param position page position
     * @return 页
     */
    public BaseFragment getPageFragment(int position) {
        // The host check matters because the child fragment manager can only be used while this
        // fragment is attached.
        if (getHost() != null && mainPager != null && mainPager.getAdapter() instanceof FragmentPagerAdapter) {
            // Rebuilds the tag that FragmentPagerAdapter gives its fragments,
            // "android:switcher:<pager id>:<item id>". For example, item id 1 finds the volume
            // page only after the pager has added it.
            String fragmentTag =
                "android:switcher:" + mainPager.getId()
                    + ":" + ((FragmentPagerAdapter) mainPager.getAdapter()).getItemId(position);
            return (BaseFragment) getChildFragmentManager().findFragmentByTag(fragmentTag);
        }
        return null;
    }

    /**
     * 更新频率数值
     *
     * @param x       x
     * @param rawProg raw progress
     */
    public void updateBandLevel(int x, int rawProg) {
        // Only acts while page 0, the BassFragment, is current; otherwise the call is dropped.
        if (mainPager != null && mainPager.getCurrentItem() == 0) {
            BaseFragment baseFragment = getPageFragment(0);
            if (baseFragment instanceof BassFragment) {
                ((BassFragment) baseFragment).showTipAt(x, rawProg);
            }
        }
    }

    /**
     * The effect popup is sized to stop above the banner when it opens, so an open one is closed
     * (as on any layout change) when the banner changes size.
     */
    public void onBannerSizeChanged(int width, int height) {
        // Only page 0 reacts. The resize is passed to it as a configuration change, using the
        // current configuration.
        BaseFragment page = getPageFragment(0);
        if (page instanceof BassFragment) {
            page.onConfigurationChanged(getResources().getConfiguration());
        }
    }

    /**
     * 开始开关动画
     *
     * @param animation animation
     */
    public void startToggleAnimation(Animation animation) {
        // Unlike clearToggleAnimation, this has no null check, so it must only be called after
        // setupViews.
        titleToggle.startAnimation(animation);
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
        // Only user-made changes are written to AppState. Setting the toggle from AppState in
        // onEqualizerStateChanged is therefore never written back.
        if (fromUser) {
            AppState.getInstance().setEnabled(selected, true);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the views go, so the pager cannot call applyPageState on
        // views that are already destroyed.
        if (mainPager != null) {
            mainPager.removeOnPageChangeListener(this);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEqualizerStateChanged(EqualizerStateEvent event) {
        // The state is read from AppState, not from the event. setupViews also calls this directly
        // to set the toggle's first state.
        if (titleToggle != null) {
            titleToggle.setSelected(AppState.getInstance().isEnabled());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // DO NOTHING
    }

    @Override
    public void onPageSelected(int position) {
        // The saved index is what the post-layout step in setupViews reopens on the next start.
        AppPreferences.getInstance().setTabIndex(position);
        applyPageState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // DO NOTHING
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mainPager != null) {
            // 保存当前页
            outState.putInt("current_index", mainPager.getCurrentItem());
            // Keeping the flag across recreation stops a restored fragment from treating its next
            // tab selection as the first.
            outState.putBoolean("first_select", firstSelect);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // DO NOTHING
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tintTabIcon(tab, ThemeApplier.getInstance().getTheme());

        // The first selection only uses up the flag. Every later one shows the interstitial, with
        // a null follow-up action.
        if (firstSelect) {
            firstSelect = false;
        } else {
            AdController.showFeaturesInterstitial(activity, null);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tintTabIcon(tab, ThemeApplier.getInstance().getTheme());
    }

    @Subscribe
    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        BaseColorTheme colorTheme = event.getTheme();
        // Tabs exist only after setupViews. A theme event before then reaches only the superclass.
        if (tabLayout == null) return;
        tabLayout.setSelectedTabIndicatorColor(colorTheme.getThemeColor());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;
            // Tabs show icons only: position 0 gets the equalizer icon and every other position
            // the volume icon. Fresh drawables must be tinted again, hence the call to
            // tintTabIcon.
            tab.setText("");
            tab.setIcon(DrawableResources.getDrawable(activity,
                i == 0 ? R.drawable.vector_equalizer_normal : R.drawable.vector_volume_normal));
            tintTabIcon(tab, colorTheme);
        }

    }

    @Override
    protected int layoutResId() {
        return R.layout.fragment_library;
    }

    @Override
    protected void setupViews(View contentView, LayoutInflater inflater, final Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            firstSelect = savedInstanceState.getBoolean("first_select", true);
        }

        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        // Inflating with a null parent ignores the XML root's layout params, so addView supplies
        // full-width ones.
        View titleView = inflater.inflate(R.layout.layout_title_view, null);
        toolbar.addView(titleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero content insets let the custom title span the whole toolbar.
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetStartWithNavigation(0);

        giftWall = titleView.findViewById(R.id.title_gift);

        titleToggle = titleView.findViewById(R.id.title_toggle);
        titleToggle.setOnSelectChangedListener(this);

        // 打开菜单按钮
        titleView.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((EqualizerActivity) activity).openMenu();
            }

        });

        // 设置tab
        tabLayout = titleView.findViewById(R.id.tab_layout);
        // Tablets get centered, wrap-content, scrollable tabs. Phones get tabs that fill the width
        // in fixed mode.
        if (UiHelper.isTabletScreen(activity)) {
            tabLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        } else {
            tabLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL_HORIZONTAL));
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

        }

        // 调整tab图标左右间距
        UiHelper.adjustTabPadding(tabLayout, getResources().getDimensionPixelOffset(R.dimen.tab_spacing));

        mainPager = contentView.findViewById(R.id.main_pager);
        mainPager.addOnPageChangeListener(this);
        mainPager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), createPages(), null));
        // setupWithViewPager builds the tabs from the adapter. This fragment's tab listener is
        // added after it.
        tabLayout.setupWithViewPager(mainPager);
        tabLayout.addOnTabSelectedListener(this);

        // State sets are matched in order and the empty set matches any state. So the pressed
        // entry must come first, which gives the ripple color only while pressed and transparent
        // otherwise.
        tabLayout.setTabRippleColor(new ColorStateList(new int[][]{
            new int[]{android.R.attr.state_pressed},
            new int[]{},
        }, new int[]{
            getResources().getColor(R.color.color_ripple),
            Color.TRANSPARENT
        }));

        // 控制视图
        if (getHost() != null && savedInstanceState == null) {
            // Needs a host, as the child fragment manager is only usable while attached. A restored
            // instance keeps the restored strip, with its saved state.
            getChildFragmentManager().beginTransaction()
                .replace(R.id.main_control_container, ControlFragment.newInstance(), ControlFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        }

        // Runs after the pager's layout, once its current item and pages exist.
        ViewUtil.postOnLayout(mainPager, new Runnable() {

            @Override
            public void run() {
                int tabIndex = AppPreferences.getInstance().getTabIndex();
                // A different saved index goes through setCurrentItem, whose onPageSelected calls
                // applyPageState. An equal index fires no page callback, so the state is applied
                // directly. For example, saved 1 with current 0 selects page 1 without animation.
                if (tabIndex != mainPager.getCurrentItem()) {
                    // 设置选中tab
                    mainPager.setCurrentItem(tabIndex, false);
                } else {
                    applyPageState(tabIndex);
                }
                // On a fresh start the flag is set back to true after this restore, whether or not
                // a tab was selected, so the next tab selection still skips the interstitial.
                if (savedInstanceState == null) {
                    firstSelect = true;
                }
            }

        });

        // Sets the toggle now, as no state event may come until the enabled state next changes.
        onEqualizerStateChanged(EqualizerStateEvent.create());
    }

}
