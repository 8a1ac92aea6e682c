/*
 * Hosts the theme picker screen. start() opens the tablet variant when ScreenUtils reports a
 * tablet. setupViews builds the toolbar, embeds a MainFragment and lists the preset themes in a
 * horizontal RecyclerView. A theme change repaints the scale layout and rebinds that list in a
 * task posted to the layout. Play-state events pass the playing flag to updateDordaVo.
 */
package com.zenlelor.library.activity;

import eventbus.Subscribe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.ui.MainFragment;
import app.theme.ThemeApplier;
import app.theme.ThemeStore;
import app.tools.StatusBarHelper;
import app.ui.ThemeAdapter;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityThemeIpad;
import com.lb.library.AndroidUtil;
import com.zenlelor.library.view.ScaleRelativeLayout;

import skin.ThemeChangeEvent;

import tool.audio.bassbooster.equalizer.R;

import event.PlayStateEvent;

import core.ToolbarHelper;

import util.ScreenUtils;

public class ActivityTheme extends BaseActivity {

    private ScaleRelativeLayout scaleLayout;
    private ThemeAdapter themeAdapter;

    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtils.isTablet(context) ? ActivityThemeIpad.class : ActivityTheme.class);
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        StatusBarHelper.setup(this, findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.setting_theme);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        ToolbarHelper.setup(toolbar);
        scaleLayout = view.findViewById(R.id.scale_relative_layout);
        scaleLayout.setInterceptTouchEvent(true);
        // replace rather than add means a recreated activity swaps any MainFragment restored into
        // the container for a fresh one instead of stacking a second copy.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment_container, new MainFragment(), MainFragment.class.getSimpleName())
                .commit();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter is kept in a field so onThemeChange can rebind it. The preset list is read
        // once, here.
        recyclerView.setAdapter(themeAdapter = new ThemeAdapter(getLayoutInflater(), ThemeStore.getPresetThemes()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_theme;
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updateDordaVo(event.isPlaying());
    }

    @Subscribe
    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        // The base handling runs first. The repaint of this screen's own views is deferred below.
        super.onThemeChange(event);
        // Posting to scaleLayout makes the repaint run later as a separate task on the UI thread,
        // not inside the current event delivery.
        scaleLayout.post(new Runnable() {
            @Override
            public void run() {
                ThemeApplier.getInstance().applyTheme(scaleLayout);
                // The adapter may not be assigned yet if a theme event arrives before setupViews
                // finishes; notifyDataSetChanged rebinds every preset so the items pick up the new
                // theme.
                if (themeAdapter != null) {
                    themeAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
