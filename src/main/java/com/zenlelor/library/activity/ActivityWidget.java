/*
 * Lists the app's home-screen widgets in a grid, 2 columns in portrait and 3 in landscape. A tap
 * either asks the launcher to pin the chosen widget or shows WidgetDialog. Pinning goes through
 * AppWidgetManager with a broadcast PendingIntent. Its action is caught by a non-exported
 * receiver, registered in setupViews and unregistered in onDestroy, which shows a success toast.
 * Theme events recolor the toolbar title and back icon, and play-state events pass the playing
 * flag to updateDordaVo.
 */
package com.zenlelor.library.activity;

import eventbus.Subscribe;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.WidgetDialog;
import app.theme.ThemeApplier;
import app.tools.ClickThrottle;
import app.tools.StatusBarHelper;
import app.tools.UiHelper;
import widgets.WidgetItem;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityWidgetIpad;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.lb.library.AndroidUtil;

import res.DrawableResources;

import skin.ThemeChangeEvent;

import util.DensityUtils;
import util.DrawableUtil;
import k4.PendingIntentFlags;
import util.ScreenUtils;
import util.ToastUtils;
import util.ViewUtil;

import java.util.List;

import decoration.SpaceItemDecoration;

import tool.audio.bassbooster.equalizer.R;

import event.PlayStateEvent;

public class ActivityWidget extends BaseActivity {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private View statusBarSpace;
    private View titleLayout;

    private AddWidgetSuccessReceiver widgetReceiver;

    /**
     * Returns true only on API 26+ when the launcher supports pin requests and accepts this one.
     * Every other case returns false, so the caller falls back to the dialog.
     */
    private boolean requestPinWidget(Context context, Class<?> clazz) {
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        boolean canRequest = false;
        // 开始添加Widget至桌面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isSupport = mAppWidgetManager.isRequestPinAppWidgetSupported();
            if (isSupport) {
                ComponentName componentName = new ComponentName(context, clazz);
                Intent intent = new Intent(ActivityWidget.ACTION_WIDGET_ADD_SUCCESS);
                // The success callback is a broadcast with ACTION_WIDGET_ADD_SUCCESS, the only
                // action AddWidgetSuccessReceiver reacts to.
                PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, intent, PendingIntentFlags.getFlags());
                canRequest = mAppWidgetManager.requestPinAppWidget(componentName, null, successCallback);
            }
        }
        return canRequest;
    }

    public static void start(Context context) {
        Class<?> clazz = ScreenUtils.isTablet(context) ? ActivityWidgetIpad.class : ActivityWidget.class;
        AndroidUtil.start(context, clazz);
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        statusBarSpace = findViewById(R.id.status_bar_space);
        // On ChromeOS the status bar space is only made visible; elsewhere StatusBarHelper sets it
        // up.
        if (UiHelper.isChromeOsDevice(this)) {
            ViewUtil.setVisible(statusBarSpace, true);
        } else {
            StatusBarHelper.setup(this, statusBarSpace);
        }
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.widget);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Reuses the theme screen's menu resource.
        toolbar.inflateMenu(R.menu.menu_activity_theme);

        titleLayout = view.findViewById(R.id.title_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Adds 8 dp of spacing around grid tiles through SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 8)));

        setGridSpan(ScreenUtils.isLandscape(this));

        WidgetAdapter widgetAdapter = new WidgetAdapter(getLayoutInflater());
        // The stable ids are simply positions; see getItemId.
        widgetAdapter.setHasStableIds(true);
        recyclerView.setAdapter(widgetAdapter);

        widgetAdapter.setItems(UiHelper.getWidgetList());

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerWidgetReceiver(true);
    }

    private final String[] SUPPORT_WIDGET_ADD_BRAND = new String[]{"xiaomi", "Meizu", "vivo"};

    /**
     * Returns true when the manufacturer is empty or equals a listed brand ignoring case, so
     * "XIAOMI" matches "xiaomi". A true result sends taps straight to WidgetDialog with no pin
     * request.
     */
    private boolean isManufacturerSupported() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) return true;
        for (String brand : SUPPORT_WIDGET_ADD_BRAND) {
            if (brand.toLowerCase().equals(manufacturer.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void setGridSpan(boolean landscape) {
        // Swapping in a new GridLayoutManager re-lays out the list with the new span count.
        recyclerView.setLayoutManager(new GridLayoutManager(this, landscape ? 3 : 2));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_widget;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation handled without recreation switches between 2 and 3 columns.
        setGridSpan(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerWidgetReceiver(false);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        updateDordaVo(event.isPlaying());
    }

    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        // The title and back icon both take the theme's secondary text color. The icon is reloaded
        // and wrapped before being tinted.
        toolbar.setTitleTextColor(event.getTheme().getSecondaryTextColor());
        Drawable navigationIcon = DrawableResources.getDrawable(this, R.drawable.vector_menu_back);
        if (null != navigationIcon) {
            navigationIcon = DrawableCompat.wrap(navigationIcon);
            DrawableCompat.setTintList(navigationIcon, ColorStateList.valueOf(event.getTheme().getSecondaryTextColor()));
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    private final static String ACTION_WIDGET_ADD_SUCCESS = "action_widget_add_success";

    /**
     * Static, so it holds no reference to the activity. Intents with any other action, or a null
     * intent, are ignored.
     */
    private static class AddWidgetSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action != null && action.equals(ACTION_WIDGET_ADD_SUCCESS))
                ToastUtils.show(context, R.string.dlg_add_widget_success, Toast.LENGTH_SHORT);
        }
    }

    private void registerWidgetReceiver(boolean register) {
        if (register) {
            widgetReceiver = new AddWidgetSuccessReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_WIDGET_ADD_SUCCESS);
            ContextCompat.registerReceiver(this, widgetReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else if (null != widgetReceiver) {
            unregisterReceiver(widgetReceiver);
        }
    }

    private class WidgetAdapter extends RecyclerView.Adapter<WidgetViewHolder> {

        private final LayoutInflater inflater;
        /**
         * Assigned in setItems and read by getItemCount. setupViews calls setItems right after
         * setAdapter, before the first layout pass asks for the count.
         */
        private List<WidgetItem> items;

        WidgetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @NonNull
        @Override
        public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { // 创建ViewHolder
            return new WidgetViewHolder(inflater.inflate(R.layout.activity_widget_item, parent, false));
        }

        @Override
        public void onBindViewHolder(WidgetViewHolder holder, int position) { // 绑定ViewHolder
            holder.bind(items.get(position));
        }

        public void setItems(List<WidgetItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Using the position as the id keeps ids stable only while the list is not reordered.
            return position;
        }
    }

    private class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WidgetItem item;
        ImageView image;
        TextView title;

        WidgetViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.widget_image);
            title = itemView.findViewById(R.id.widget_title);
            itemView.setOnClickListener(this);
            // The rounded 6 dp selector background and the title color are set once per holder,
            // from the theme current when the holder is created.
            BaseColorTheme theme = ThemeApplier.getInstance().getTheme();
            int radius = DensityUtils.dpToPx(ActivityWidget.this, 6);
            View itemContainer = itemView.findViewById(R.id.widget_item);
            ViewUtil.setBackground(itemContainer, DrawableUtil.createRoundSelector(637534208, 637534208, radius));
            title.setTextColor(theme.getSecondaryTextColor());
        }

        public void bind(WidgetItem widgetItem) { // 绑定
            this.item = widgetItem;
            // Only the icon at position 0 is redrawn at 90% scale: a 200×100 bitmap becomes 180×90
            // with its content scaled to fit. Other items use the resource directly.
            if (getAdapterPosition() == 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(ActivityWidget.this.getResources(), item.getIconRes());
                Bitmap bm = Bitmap.createBitmap((int) (bitmap.getWidth() * 0.9), (int) (bitmap.getHeight() * 0.9), bitmap.getConfig());
                Canvas mCanvas = new Canvas(bm);
                Paint mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Matrix mMatrix = new Matrix();
                mMatrix.setScale(0.9f, 0.9f);
                mCanvas.drawBitmap(bitmap, mMatrix, mBitPaint);
                image.setImageBitmap(bm);
            } else {
                image.setImageResource(item.getIconRes());
            }
            title.setText(item.getTitle());
        }

        @Override
        public void onClick(View v) {
            // Clicks pass only when ClickThrottle allows them.
            if (ClickThrottle.isClickAllowed()) {
                // Short-circuit order: on listed manufacturers, the dialog opens without trying to
                // pin. On others, a pin request is made, and the dialog shows only when it returns
                // false.
                if (isManufacturerSupported() || !requestPinWidget(ActivityWidget.this, item.getWidgetClass())) {
                    new WidgetDialog().show(getSupportFragmentManager(), null);
                }
            }
        }
    }
}
