/*
 * Builds and runs the edge-lighting settings panel. It inflates one header layout and fills the
 * shape selector, radius, width and speed sliders, rotation buttons, color checkbox and a tabbed
 * horizontal sticker grid from ConfigStore and AppPreferences, then writes changes back. Shape
 * edits go into the shared LightingConfig, and applyShape saves it and pushes it to both the
 * activity's preview view and LightingController. The tabs and the sticker list drive each other,
 * with two one-shot flags so that a change made from code is not echoed back. The stored sticker
 * id is resolved on a background thread and applied on the UI thread.
 */
package com.zenlelor.library.activity.model.edge;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BorderStyleAdapter;

import anim.HeaderAnimator;

import app.border.BorderIconCatalog;

import com.zenlelor.library.activity.ActivityDordaVo;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.view.CustomGridLayoutManager;
import com.zenlelor.library.view.EdgeColorGroup;
import com.zenlelor.library.view.EqualizerSingleGroup2;
import com.google.android.material.tabs.TabLayout;

import executor.BackgroundExecutor;

import config.ConfigStore;
import config.LightingConfig;

import decoration.SpaceItemDecoration;

import gradient.GradientUtils;
import lighting.LightingController;

import dordavo.panel.LightingPanel;

import app.tools.AppPreferences;

import res.DrawableResources;

import style.BorderStyle;

import app.theme.ThemeApplier;

import util.DebugConfig;
import util.DensityUtils;
import util.ToastUtils;
import util.ViewUtil;

import tool.audio.bassbooster.equalizer.R;

/**
 * The panel registers itself as the listener of the controls it builds, so all those callbacks
 * share the model, presenter and tab-state fields below.
 */
public class DordaVoPanel implements EqualizerSingleGroup2.Single2SelectListener, ShapeTuneItemView.OnSeekPercentListener, LightingPanel.Listener, BorderStyleAdapter.OnBorderStyleChangeListener, View.OnClickListener, TabLayout.OnTabSelectedListener {
    private final ActivityDordaVo activity;
    private LinearLayout container;
    /**
     * Editor for the chosen shape's extra options inside container; a new one is created and
     * attached each time a shape switch or a reset replaces the model.
     */
    private LightingPanel presenter;
    /**
     * Current shape settings. The sliders change it in place, while shape switches, resets and
     * presenter callbacks replace it, and each of those paths ends in applyShape.
     */
    private LightingConfig model;
    private EqualizerSingleGroup2 shapeGroup;
    private ShapeTuneItemView radiiTopView;
    private ShapeTuneItemView radiiBottomView;
    private ShapeTuneItemView widthView;
    private ShapeTuneItemView speedView;
    private final HeaderAnimator animator;
    private TabLayout tabLayout;
    private BorderStyleAdapter adapter;
    private RecyclerView recyclerView;
    private final CustomGridLayoutManager layoutManager;
    private View clockwiseView;
    private View counterClockwiseView;
    private final View rootView;
    private EdgeColorGroup colorGroup;
    private CheckBox colorCheckBox;
    private boolean tabSelecting = false;         // tab selected from code, onTabSelected skips once
    private boolean skipNextScroll = false;       // scroll caused by a tab click, onScrolled skips once
    /**
     * Starts at -1 so that the first group worked out from a scroll always differs from it and
     * triggers a tab sync.
     */
    private int currentTab = - 1;                 // current selected tab
    private boolean firstTabPending = true;       // for initial tab selection


    /**
     * The current config is read first because each control below takes its starting value from
     * it; speed, radius linking, rotation, color mode and the sticker id come from AppPreferences
     * instead.
     */
    public DordaVoPanel(ActivityDordaVo activity) {
        this.activity = activity;

        // shape
        model = ConfigStore.getCurrent();
        LayoutInflater inflater = activity.getLayoutInflater();
        // The throwaway FrameLayout is passed only so the inflater can build the root's layout
        // params; attachToRoot is false, and callers place the view through getView.
        rootView = inflater.inflate(R.layout.layout_lighting_header, new FrameLayout(activity), false);

        container = (LinearLayout) rootView.findViewById(R.id.shape_advanced_setting_container);
        presenter = LightingPanel.create(activity, model);
        presenter.setListener(this);
        presenter.attachTo(container);

        // shape
        shapeGroup = (EqualizerSingleGroup2) rootView.findViewById(R.id.shape_select_group); // 形状
        // The config's type doubles as the group index, and onItemSelected maps an index back
        // through ConfigStore.forShape.
        shapeGroup.setSelectIndex(model.getType());
        shapeGroup.setOnSingleSelectListener(this);

        radiiTopView = (ShapeTuneItemView) rootView.findViewById(R.id.shape_radii_top);
        radiiTopView.setProgress(model.getRadiusTop());
        radiiTopView.setOnSeekPercentChangedListener(this);
        radiiBottomView = (ShapeTuneItemView) rootView.findViewById(R.id.shape_radii_bottom);
        radiiBottomView.setOnSeekPercentChangedListener(this);
        radiiBottomView.setProgress(model.getRadiusBottom());
        // The listener is already set, so this runs onCheckChanged with the stored flag: when the
        // flag is set, the bottom radius is made equal to the top one and applied, and in either
        // case the bottom slider's enabled state is set.
        radiiBottomView.setCheckBox(AppPreferences.getInstance().isUnlinkRadius());

        widthView = (ShapeTuneItemView) rootView.findViewById(R.id.shape_width);
        widthView.setProgress(model.getWidth());
        widthView.setOnSeekPercentChangedListener(this);

        speedView = (ShapeTuneItemView) rootView.findViewById(R.id.shape_speed);
        // Speed is kept in preferences, not in the config, and onPercentChanged handles it apart
        // from the shape.
        speedView.setProgress(AppPreferences.getInstance().getDegreesSpeed());
        speedView.setOnSeekPercentChangedListener(this);

        animator = new HeaderAnimator(activity, rootView); // 动画


        // tabs
        String[] tabTexts = new String[] {
                activity.getResources().getString(R.string.lighting_border_type_shape),
                activity.getResources().getString(R.string.lighting_border_type_emoji),
                activity.getResources().getString(R.string.lighting_border_type_normal),
                activity.getResources().getString(R.string.lighting_border_type_daily),
                activity.getResources().getString(R.string.lighting_border_type_sticker),
        };
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // Tab positions 0 to 4 are also used as BorderStyle group numbers and as indexes into
        // BorderIconCatalog.getGroupStarts, so this order must match both.
        for (String tabText : tabTexts) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabText);
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(this);


        // sticker

        int padding = DensityUtils.dpToPx(activity, 8.0F);
        adapter = new BorderStyleAdapter(inflater, BorderIconCatalog.getAll());
        adapter.setListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The grid has three rows and scrolls sideways; setEnabledState freezes the list through
        // setScrollEnabled on this manager.
        layoutManager = new CustomGridLayoutManager(activity, 3, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The same 8dp goes between items and around the list.
        recyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Consumes the one scroll event flagged by onTabSelected, so the jump after a tab
                // tap does not reselect a tab from whichever item lands first.
                if (skipNextScroll) {
                    skipNextScroll = false;
                    return;
                }

                // Maps the first visible sticker to its group and selects that tab. tabSelecting
                // is set before select() so that onTabSelected returns without jumping the list
                // back. For example, if an item of group 2 leads while currentTab is 1, tab 2 is
                // selected and 2 is stored.
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Update selection state to latest visibility
                    BorderStyle borderStyle = adapter.getItem(firstVisibleItemPosition);
                    int tabPosition = borderStyle.getGroup();
                    if (currentTab != tabPosition) {
                        tabSelecting = true;
                        currentTab = tabPosition;
                        tabLayout.getTabAt(tabPosition).select();
                    }
                    // This runs on every scroll event, so the tab strip's indicator follows the
                    // list even when the group has not changed.
                    tabLayout.setScrollPosition(tabPosition, 0, true);
                }
            }

        });


        // rotate orientation
        clockwiseView = rootView.findViewById(R.id.clockwise_view);
        counterClockwiseView = rootView.findViewById(R.id.counter_clockwise_view);
        clockwiseView.setOnClickListener(this);
        counterClockwiseView.setOnClickListener(this);

        boolean orientation = AppPreferences.getInstance().isRotateOrientation();
        setRotateDirection(orientation);

        colorGroup = (EdgeColorGroup) rootView.findViewById(R.id.edge_color_group);
        colorCheckBox = (CheckBox) rootView.findViewById(R.id.color_checkbox);
        colorCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox flips its state before this runs, so an unchecked result means the user
                // tapped it off, and it is forced back on; a tap can only turn the box on. Turning
                // it on stops the use of preset edge colors and reapplies the colors.
                if (! colorCheckBox.isChecked()) {
                    colorCheckBox.setChecked(true);
                } else {
                    AppPreferences.getInstance().setUsePresetEdge(false);
                    GradientUtils.getInstance().applyColors();
                }

            }
        });
        // Checked means preset edge colors are off.
        boolean checked = ! AppPreferences.getInstance().isUsePresetEdge();
        colorCheckBox.setChecked(checked);
        // 刷新样式
        int styleId = AppPreferences.getInstance().getInt("border_style_id", 1001);
        // The catalog lookup runs off the UI thread, and loadStyle posts the result back.
        BackgroundExecutor.execute(() -> loadStyle(styleId));

        // 主题
        ThemeApplier.getInstance().applyTheme(rootView);

    }

    /**
     * Each shape change ends here: the model is saved first, then pushed to the in-activity
     * preview and to LightingController so that both show the same shape.
     */
    private void applyShape() {
        ConfigStore.save(model);
        activity.getDordaVoView().setShape(model);
        LightingController.getInstance().setShape(model);
    }

    /**
     * Scrolls the list to the style, then applies it exactly as a tap would, including the tab
     * sync.
     */
    private void scrollToStyle(BorderStyle style) {
        recyclerView.scrollToPosition(adapter.indexOfStyle(style));
        onBorderStyleChanged(style);
    }


    /**
     * Runs on the background executor; if the activity was destroyed in the meantime, the style it
     * found is dropped instead of posted.
     */
    private void loadStyle(int styleId) {
        BorderStyle style = BorderIconCatalog.findById(styleId);
        if (activity == null || activity.isDestroyed()) return;
        activity.runOnUiThread(() -> scrollToStyle(style));
    }

    /**
     * Only changes the visual selection of both buttons and their icons and texts, with true
     * meaning clockwise; saving and applying the direction are left to the caller.
     */
    private void setRotateDirection(boolean orientation) {
        if (orientation) {
            clockwiseView.setSelected(true);
            rootView.findViewById(R.id.clockwise_icon).setSelected(true);
            rootView.findViewById(R.id.clockwise_text).setSelected(true);
            counterClockwiseView.setSelected(false);
            rootView.findViewById(R.id.counter_clockwise_icon).setSelected(false);
            rootView.findViewById(R.id.counter_clockwise_text).setSelected(false);

        } else {
            clockwiseView.setSelected(false);
            rootView.findViewById(R.id.clockwise_icon).setSelected(false);
            rootView.findViewById(R.id.clockwise_text).setSelected(false);
            counterClockwiseView.setSelected(true);
            rootView.findViewById(R.id.counter_clockwise_icon).setSelected(true);
            rootView.findViewById(R.id.counter_clockwise_text).setSelected(true);
        }
    }

    /**
     * When enabling, the matcher sets radiiBottomView's children itself. It re-enables the seek
     * bar only while the unlink flag is clear, matching what onCheckChanged set, enables the name,
     * size and checkbox views, and returns true for that view alone.
     */
    public void setEnabledState(final boolean enabled) {
        // 边缘照明面板总开关

        // 开关需要特殊处理seek节点
        ViewUtil.setEnabled(rootView, enabled, new ViewUtil.ViewMatcher<View>() {
            @Override
            public boolean matches(final View view) {
                if (enabled && view == radiiBottomView) {
                    // 这里必须需要恢复之前的checkBox状态
                    boolean unlinkRadius = AppPreferences.getInstance().isUnlinkRadius();
                    radiiBottomView.findViewById(R.id.full_item_seekBar).setEnabled(!unlinkRadius);
                    radiiBottomView.findViewById(R.id.full_item_name).setEnabled(enabled);
                    radiiBottomView.findViewById(R.id.full_item_checkbox_parent).setEnabled(enabled);
                    radiiBottomView.findViewById(R.id.full_item_checkbox).setEnabled(enabled);
                    radiiBottomView.findViewById(R.id.full_item_checkbox_text).setEnabled(enabled);
                    radiiBottomView.findViewById(R.id.full_item_size).setEnabled(enabled);
                    return true;
                }
                return false;
            }
        });
        if (layoutManager != null) {
            layoutManager.setScrollEnabled(enabled);
        }

        // When enabled, unselected tabs use the secondary text color at alpha 0x80, about half
        // opacity, and the selected tab and indicator use the theme color. When disabled, text and
        // indicator all take the default color, so no tab stands out.
        if (tabLayout != null) {
            BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
            int color;
            if (enabled) {
                color = theme.getThemeColor();
                int lightColor = ColorUtils.setAlphaComponent(theme.getSecondaryTextColor(), 0x80);
                tabLayout.setTabTextColors(lightColor, color);
            } else {
                color = theme.getDefaultColor();
                tabLayout.setTabTextColors(color, color);
            }
            tabLayout.setSelectedTabIndicatorColor(color);
        }

    }


    // ------------------ LightingPanel.Listener
    // -------------------

    @Override
    public void onChanged(LightingConfig model) {
        // The presenter hands back an edited config, which becomes the current model and is saved
        // and applied.
        this.model = model;
        applyShape();
    }

    /**
     * Passes the start (true) and end (false) of a slider drag from ShapeTuneItemView to the
     * activity.
     */
    @Override
    public void onTrackingChanged(View view, boolean trackingTouch) {
        activity.setDisallowIntercept(trackingTouch);
    }

    // -------------------- EqualizerSingleGroup2.Single2SelectListener ----------------------

    @Override
    public void onItemSelected(EqualizerSingleGroup2 group, int itemIndex) {
        // Switches to the stored config for the chosen shape index, replaces the option editor to
        // match, then saves and applies.
        model = ConfigStore.forShape(itemIndex);
        // 切换面板
        presenter = LightingPanel.create(activity, model);
        presenter.setListener(this);
        presenter.attachTo(container);

        // 应用
        applyShape();
    }

    /**
     * Below KitKat (API 19) this shows a toast and returns true; on newer systems it returns
     * false.
     */
    @Override
    public boolean onBeforeItemSelect(EqualizerSingleGroup2 group, int nextIndex) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ToastUtils.show(activity, R.string.edge_not_support);
            return true;
        }

        return false;
    }

    /**
     * Radius and width edits change the model and fall through to applyShape. Speed is saved to
     * preferences and sent straight to the preview and LightingController, and speed or any other
     * view returns before applyShape. With the unlink flag set, a top radius of 0.4 also sets the
     * bottom to 0.4 and moves its slider.
     */
    @Override
    public void onPercentChanged(View view, float percent) {
        if (view == radiiTopView) {
            model.setRadiusTop(percent);
            if (AppPreferences.getInstance().isUnlinkRadius()) {
                // 联动
                model.setRadiusBottom(percent);
                radiiBottomView.setProgress(percent);
            }

        } else if (view == radiiBottomView) {
            model.setRadiusBottom(percent);

        } else if (view == widthView) {
            model.setWidth(percent);

        } else {
            if (view == speedView) {
                // save
                AppPreferences.getInstance().setDegreesSpeed(percent);
                // apply
                activity.getDordaVoView().setDegreesSpeed(percent);
                LightingController.getInstance().setDegreesSpeed(percent);
            }
            return;

        }

        applyShape();
    }

    // -------------------- BorderStyleAdapter.OnBorderStyleChangeListener -------------------

    /**
     * 点击贴纸
     *
     * @param style BorderStyle
     */

    @Override
    public void onBorderStyleChanged(BorderStyle style) {
        // A non-null style with an id other than 1001 loads its icon drawable into both the
        // preview and LightingController; null or 1001 clears the decoration.
        if (style != null && style.getId() != 1001) {
            Drawable drawable = DrawableResources.getDrawable(activity, style.getIconRes());
            activity.getDordaVoView().setDecorateDrawable(drawable);
            LightingController.getInstance().setDecorateDrawable(drawable);

            // scroll tabs
            if (style.getGroup() != tabLayout.getSelectedTabPosition()) {
                // tabSelecting is raised before select() so that onTabSelected does not jump the
                // list away from this sticker; currentTab is read back afterward.
                tabSelecting = true;
                tabLayout.getTabAt(style.getGroup()).select();
                currentTab = tabLayout.getSelectedTabPosition();
            }
            // Moves the tab strip indicator even when the group was already selected.
            tabLayout.setScrollPosition(style.getGroup(), 0, true);
        } else {
            activity.getDordaVoView().setDecorateDrawable(null);
            LightingController.getInstance().setDecorateDrawable(null);
        }
        // The first added tab is selected before the listener exists, so onTabSelected never fired
        // for tab 0 (and a scroll that reselected it left tabSelecting set). tabSelecting and
        // currentTab are aligned once here without moving the list, so the chosen sticker stays
        // in view.
        if (firstTabPending && tabLayout.getSelectedTabPosition() == 0) {
            firstTabPending = false;
            tabSelecting = false;
            currentTab = 0;
        }
    }

    @Override
    public void onCheckChanged(ImageView icon, boolean isChecked) {
        // Logs only when DebugConfig.enabled is on.
        if (DebugConfig.enabled) {
            Log.e("EdgeDebug", "isChecked = " + isChecked);
        }

        // 强制刷新新的标档尺寸
        if (isChecked) {
            model.setRadiusBottom(model.getRadiusTop());
            radiiBottomView.setProgress(model.getRadiusTop());

            applyShape();
        }
        // Saved after the sync; onPercentChanged reads this flag to copy top radius changes onto
        // the bottom.
        AppPreferences.getInstance().setUnlinkRadius(isChecked);

        // 选中后，下半部分尺寸选择为灰色
        ViewUtil.setEnabled(radiiBottomView, ! isChecked, new ViewUtil.ViewMatcher<View>() {
            @Override
            public boolean matches(View view) {
                // 点击事件，不能设置为Disable
                return view.getId() == R.id.full_item_checkbox_parent || view.getId() == R.id.full_item_size || view.getId() == R.id.full_item_name;
            }
        });
    }

    // -------------------- View.OnClickListener ----------------------

    /**
     * 角度方向选择
     */
    @Override
    public void onClick(View v) {
        // Highlights the tapped direction and saves it, then GradientUtils reapplies the rotation.
        if (v.getId() == R.id.clockwise_view) {
            setRotateDirection(true);
            AppPreferences.getInstance().setRotateOrientation(true);
        } else if (v.getId() == R.id.counter_clockwise_view) {
            setRotateDirection(false);
            AppPreferences.getInstance().setRotateOrientation(false);
        }
        GradientUtils.getInstance().applyRotation();
    }

    // -------------------- TabLayout.OnTabSelectedListener ----------------------

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // 用户点击 -> 手动滚动
        if (tabSelecting) {
            // A tab selected from code, by the scroll sync or a sticker choice, only clears the
            // flag, so the list is not moved.
            tabSelecting = false;
            return;
        }

        // A user tap: the tab strip scrolls to the tab and the list jumps so that the group's
        // first sticker leads, e.g. tab 3 scrolls to groupStarts[3] with no offset.
        int tabPosition = tab.getPosition();
        tabLayout.setScrollPosition(tabPosition, 0, true);    // scroll normally
        int[] groupStarts = BorderIconCatalog.getGroupStarts();
        if (layoutManager != null && groupStarts != null) {
            // Any ongoing fling is stopped first so it does not carry the list past the group
            // start.
            recyclerView.stopScroll();    // 停止滚动
            layoutManager.scrollToPositionWithOffset(groupStarts[tabPosition], 0);
        }

        // Record and skip scroll handling
        currentTab = tabPosition;
        // The jump will raise onScrolled once, and this flag makes onScrolled skip that event.
        skipNextScroll = true;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting the current tab does nothing, so the list is not moved.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    /**
     * The panel's root view; the constructor never attaches it to a parent.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Re-reads the preset-edge preference into the checkbox and asks the color group to refresh
     * its selection.
     */
    public void refreshColorCheckbox() {
        if (colorCheckBox != null) {
            colorCheckBox.setChecked(! AppPreferences.getInstance().isUsePresetEdge());
        }
        if (colorGroup != null) {
            colorGroup.refreshSelection(true);
        }
    }

    public void pauseAnimator() {
        if (animator != null) animator.pause();
    }

    public void resumeAnimator() {
        if (animator != null) animator.resume();
    }

    /**
     * Resets the current shape's stored config and switches to shape 0. Speed and rotation are not
     * reset but are read again from preferences and pushed out. The model is replaced before the
     * editor and sliders are rebuilt, so they show shape 0's values, and applyShape then saves
     * that config.
     */
    public void resetSettings() {
        ConfigStore.reset(model);
        model = ConfigStore.forShape(0);
        float speed = AppPreferences.getInstance().getDegreesSpeed();
        boolean orientation = AppPreferences.getInstance().isRotateOrientation();
        setRotateDirection(orientation);

        // 切换面板
        presenter = LightingPanel.create(activity, model);
        presenter.setListener(this);
        presenter.attachTo(container);

        // Shape
        radiiTopView.setProgress(model.getRadiusTop());
        radiiBottomView.setProgress(model.getRadiusBottom());
        widthView.setProgress(model.getWidth());
        speedView.setProgress(speed);
        shapeGroup.resetSelection();
        if (adapter != null) {
            // Also resets the style the sticker adapter has chosen.
            adapter.resetStyle();
        }
        applyShape();
        activity.getDordaVoView().setDegreesSpeed(speed);
        LightingController.getInstance().setDegreesSpeed(speed);
        activity.getDordaVoView().setRotateOrientation(orientation);
        LightingController.getInstance().setRotateOrientation(orientation);
    }


}
