/*
 * Lets the user pick one of two notification styles from a grid, stores the pick in AppPreferences
 * and refreshes the app notification through AppState. setupViews seeds selectedStyle from
 * preferences, builds the RecyclerView and starts loadStyles, which creates the two StyleItems on
 * a background executor and hands them to the adapter on the UI thread. A tap records
 * selectedStyle. If permission code 32 is missing, the tap opens a dialog that requests it, and
 * the next onResume saves the pending choice once the check passes. Each item's check mark follows
 * the stored style and is hidden while the permission is missing.
 */
package com.zenlelor.library.activity;

import eventbus.Subscribe;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityNotificationStyleIpad;
import com.lb.library.AndroidUtil;

import core.AppState;
import core.ToolbarHelper;

import dialog.DialogManager;
import dialog.CommonDialog;

import event.PlayStateEvent;

import item.StyleItem;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionHelper;
import permission.PermissionRequest;

import recycler.GridItemDecoration;
import decoration.SpaceItemDecoration;

import skin.ThemeChangeEvent;

import executor.BackgroundExecutor;

import app.theme.ThemeApplier;

import tool.audio.bassbooster.equalizer.R;

import app.tools.AppPreferences;
import app.tools.StatusBarHelper;
import app.tools.UiHelper;

import util.DensityUtils;
import util.ScreenUtils;
import util.ViewUtil;
import utils.StatusBarUtils;

public class ActivityNotificationStyle extends BaseActivity {
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private RecyclerView recyclerView;
    private NotificationStyleAdapter styleAdapter;
    /**
     * Pending choice. It is seeded from preferences in setupViews and overwritten on every item
     * click, including clicks made while the permission is missing.
     */
    private int selectedStyle = 0;

    /**
     * A status of 0 from check counts as granted. The helper is fetched lazily here.
     * showPermissionDialog uses the field without a null check, and that works because the dialog
     * is only reached from a click after this method has already run.
     */
    private boolean hasNotificationPermission() {
        if (permissionHelper == null) {
            permissionHelper = PermissionHelper.getInstance();
        }
        return permissionHelper.check(this, 32).getStatus() == 0;
    }

    private PermissionHelper permissionHelper;

    private void loadStyles() {
        // The list is built on BackgroundExecutor and the adapter update is posted back with
        // runOnUiThread, so the adapter and RecyclerView are only touched on the UI thread.
        // getItemCount returns 0 until the post arrives.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List styles = new ArrayList(2);
                styles.add(new StyleItem(0, R.drawable.notify_effect_default_icon));
                styles.add(new StyleItem(1, R.drawable.notify_volume_default_icon));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        styleAdapter.setStyles(styles);
                    }
                });
            }
        });
    }

    private void updateLayout(boolean landscape) {
        // Created once with a span of 1. Later calls reuse it and only change the span count.
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(this, 1);
        }
        // The previous decoration is removed before a new one is added. Otherwise each orientation
        // change would stack another set of item offsets on the list.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // Two columns on large screens in landscape, one column otherwise
        if ((UiHelper.isTabletScreen(this) || UiHelper.isChromeOsDevice(this)) && landscape) {
            // Tablet or ChromeOS in landscape gives 8dp padding on all sides, 2 spans and 16dp
            // spacing. Every other case gives no padding, 1 span and GridItemDecoration with 24dp
            // and 16dp.
            int padding = DensityUtils.dpToPx(this, 8.0f);
            int spacing = DensityUtils.dpToPx(this, 16.0f);
            recyclerView.setPadding(padding, padding, padding, padding);
            gridLayoutManager.setSpanCount(2);
            itemDecoration = new SpaceItemDecoration(spacing);
        } else {
            int largeSpacing = DensityUtils.dpToPx(this, 24.0f);
            int smallSpacing = DensityUtils.dpToPx(this, 16.0f);
            recyclerView.setPadding(0, 0, 0, 0);
            gridLayoutManager.setSpanCount(1);
            itemDecoration = new GridItemDecoration(largeSpacing, smallSpacing);
        }
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    private void showPermissionDialog(final PermissionRequest permissionRequest) {
        CommonDialog.Params builder = UiHelper.buildDialogStyle(this);
        builder.title = getString(R.string.float_window_permission_title);
        builder.message = getString(R.string.notification_permission_tip, permissionRequest.getName());
        builder.positiveText = getString(R.string.permission_open);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestPermission(ActivityNotificationStyle.this, permissionRequest);
                DialogManager.dismiss();
            }
        };
        CommonDialog.show(this, builder);
    }

    public static void start(Context context) {
        // ScreenUtils.isTablet picks ActivityNotificationStyleIpad at launch. This is a different
        // check from the UiHelper ones that updateLayout uses to choose columns.
        Class clz = ScreenUtils.isTablet(context) ? ActivityNotificationStyleIpad.class : ActivityNotificationStyle.class;
        AndroidUtil.start(context, clz);
    }

    @Override
    protected void setupViews(View view, Bundle bundle) {
        // When isChromeOsDevice is true, the status bar spacer is only made visible. Elsewhere
        // StatusBarHelper sets it up.
        if (UiHelper.isChromeOsDevice(this)) {
            ViewUtil.setVisible(findViewById(R.id.status_bar_space), true);
        } else {
            StatusBarHelper.setup(this, findViewById(R.id.status_bar_space));
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.notification_style);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        ToolbarHelper.setup(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter exists before updateLayout and setAdapter run, and it stays empty until
        // loadStyles posts its list.
        styleAdapter = new NotificationStyleAdapter(getLayoutInflater());
        updateLayout(ScreenUtils.isLandscape(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(styleAdapter);
        selectedStyle = AppPreferences.getInstance().getNotifyStyle();
        loadStyles();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notification_style;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Reapplies spans, padding and decoration for the new orientation without rebuilding the
        // adapter.
        updateLayout(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent playStateEvent) {
        updateDordaVo(playStateEvent.isPlaying());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the pending choice on return, for example from the system permission screen. If
        // the user tapped style 1 without permission and then granted it, selectedStyle is 1 here,
        // so style 1 is saved and the notification refreshed. Without permission nothing is
        // stored.
        if (hasNotificationPermission()) {
            AppPreferences.getInstance().setNotifyStyle(selectedStyle);
            AppState.getInstance().refreshNotification();
        }
        // Rebinds every item so the check marks follow the permission state, which may have
        // changed while the screen was paused.
        styleAdapter.notifyDataSetChanged();
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent themeChangeEvent) {
        // The call comes after super, so this status bar mode setting is the last one applied for
        // a theme change.
        super.onThemeChange(themeChangeEvent);
        StatusBarUtils.setLightMode(this, false);
    }

    private class NotificationStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private List<StyleItem> styles;

        public NotificationStyleAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        public void setStyles(List<StyleItem> list) {
            styles = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 before setStyles has supplied a list.
            return styles == null ? 0 : styles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The theme is applied to the row on every bind, before its content is set.
            ThemeApplier.getInstance().applyTheme(holder.itemView);
            NotificationStyleHolder notificationStyleHolder = (NotificationStyleHolder) holder;
            notificationStyleHolder.bind(styles.get(i));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new NotificationStyleHolder(inflater.inflate(R.layout.activity_notification_style_item, viewGroup, false));
        }
    }

    private class NotificationStyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView checkIcon;
        ImageView icon;
        StyleItem style;

        public NotificationStyleHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.notify_style_item_image);
            checkIcon = (ImageView) view.findViewById(R.id.notify_style_item_check);
            itemView.setOnClickListener(this);
        }

        public void bind(StyleItem style) {
            this.style = style;
            this.icon.setImageResource(style.iconRes);
            // The check mark needs both the permission and a stored style equal to this item's id.
            // The stored preference decides, not selectedStyle.
            this.checkIcon.setVisibility((hasNotificationPermission() && AppPreferences.getInstance().getNotifyStyle() == style.id) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Recorded before the permission check, so onResume can apply it after the permission
            // is granted.
            selectedStyle = style.id;
            if (!hasNotificationPermission()) {
                showPermissionDialog(PermissionRequest.create(32));
            } else if (this.checkIcon.getVisibility() != View.VISIBLE) {
                AppPreferences.getInstance().setNotifyStyle(style.id);
                styleAdapter.notifyDataSetChanged();
                AppState.getInstance().refreshNotification();
            }
        }
    }
}
