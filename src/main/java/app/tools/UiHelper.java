/*
 * Static UI helpers: ARGB and HSV colour arithmetic, dialog Params filled from resources and the
 * current theme, a launcher-style PendingIntent to ActivityWelcome, device and permission checks,
 * the fixed widget list, and switch and tab styling. Tab spacing first reaches the tab strip
 * through a private field by reflection. If anything in that attempt throws, a second posted pass
 * takes the TabLayout's first child as the strip.
 */
package app.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import k4.PendingIntentFlags;
import dialog.CommonDialog;
import app.theme.ThemeApplier;
import util.DensityUtils;
import widgets.WidgetItem;

import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.widget.Widget1x1;
import com.zenlelor.library.widget.Widget4x1;
import com.zenlelor.library.widget.WidgetEffect4x1;
import com.zenlelor.library.widget.WidgetEqualizer;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tool.audio.bassbooster.equalizer.R;

/**
 * UI 辅助工具类
 */
public class UiHelper {

    /**
     * 带透明度的颜色
     */
    public static int withAlpha(int color, float alpha) {

        // Alpha is clamped to 0..1 before scaling, so out-of-range input never spills into the
        // colour bits.
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        float clampedAlpha = alpha;
        if (alpha > 1.0f) {
            clampedAlpha = 1.0f;
        }
        // The low 24 RGB bits are kept and the top byte replaced. Example: 0xFF123456 with alpha
        // 0.5 gives (int) 127.5 = 127 = 0x7F, so 0x7F123456; alpha 2 clamps to 1 and gives 0xFF.
        return (color & 0x00FFFFFF) | (((int) (clampedAlpha * 255.0f)) << 24);
    }

    /**
     * 替换 HSV 明度后的颜色
     */
    public static int withBrightness(int color, float brightness) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Index 2 is the HSV value component, which colorToHSV keeps in 0..1. HSVToColor with no
        // alpha argument returns an opaque colour, so any alpha in the input is dropped.
        hsv[2] = brightness;
        return Color.HSVToColor(hsv);
    }

    /**
     * 构造 对话框风格
     */
    public static CommonDialog.Params buildDialogStyle(Context context) {
        // create supplies the base Params, and only the fields set below are overridden.
        CommonDialog.Params params = CommonDialog.Params.create(context);
        params.background =
                context.getResources().getDrawable(R.drawable.dialog_bg_black);
        params.titleColor = context.getResources().getColor(R.color
                .dialog_title_color);
        params.typeface = Typeface.DEFAULT;
        params.cancelable = true;
        params.messageColor =
                context.getResources().getColor(R.color.dialog_message_color);
        params.titleTextSize = context.getResources().getDimensionPixelSize(R.dimen
                .dialog_title_text_size);
        params.messageTextSize = context.getResources().getDimensionPixelSize(R.dimen
                .dialog_message_text_size);
        params.buttonTextSize = context.getResources().getDimensionPixelSize(R.dimen
                .dialog_button_text_size);
        // Both buttons share one ColorStateList taken from the theme that is current at call time,
        // so a later theme change needs a fresh call.
        ColorStateList buttonTextColor = ThemeApplier.getInstance()
                .getTheme().getButtonTextColor();
        params.negativeButtonTextColor = buttonTextColor;
        params.positiveButtonTextColor = buttonTextColor;
        params.positiveButtonBackground =
                context.getResources().getDrawable(R.drawable.simple_button_selector);
        params.negativeButtonBackground = context.getResources().getDrawable(R.drawable
                .simple_button_selector);
        return params;
    }

    /**
     * 创建打开欢迎页的 PendingIntent
     */
    public static PendingIntent createWelcomePendingIntent(Context context) {
        // The request code comes from the uptime clock and is cast to int, so separate calls
        // usually get distinct codes. Distinct codes stop FLAG_UPDATE_CURRENT from overwriting the
        // extras of an earlier PendingIntent.
        int requestCode = (int) (SystemClock.elapsedRealtime() + 2);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("hideEnterAd", true);
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        ;intent.setClass(context, ActivityWelcome.class);
        intent.setFlags(270532640);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags
                .getFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * 是否 chrome os 设备
     */
    public static boolean isChromeOsDevice(Context context) {
        // A null context yields false without touching the package manager.
        return context != null && context.getPackageManager().hasSystemFeature
                ("org.chromium.arc.device_management");
    }

    /**
     * 判断是否有通知使用权
     */
    public static boolean isNotificationAccessEnabled(Context context) {
        // True only when this app's own package name is among the enabled notification listener
        // packages.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * 是否 平板界面
     */
    public static boolean isTabletScreen(Context context) {
        // Treats a large or extra-large screen size as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        ;
    }

    /**
     * 小部件列表
     */
    public static List<WidgetItem> getWidgetList() {
        // The list order is the display order. The 1x1 and both 4x1 entries share their title
        // string, while their classes and preview drawables differ.
        List<WidgetItem> arrayList = new ArrayList<>();
        arrayList.add(new WidgetItem(Widget1x1.class, R.string
                .Widget1x1, R.drawable.widget1x1));
        arrayList.add(new WidgetItem(Widget4x1.class, R.string
                .Widget4x1, R.drawable.widget4x1));
        arrayList.add(new WidgetItem(WidgetEffect4x1.class,
                R.string.Widget4x1, R.drawable.widget_effect_4x1));
        arrayList.add(new WidgetItem(WidgetEqualizer.class,
                R.string.effect_setting, R.drawable.widget_equalizer));
        return arrayList;
    }

    /**
     * 打开通知使用权设置界面
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static void openNotificationSettings(Activity activity, int
            requestCode) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // Resolving first means startActivityForResult is skipped when no screen handles the
            // action. Any other exception is only printed.
            if (intent.resolveActivity(activity.getPackageManager()) !=
                    null) {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 色调开关
     */
    public static void tintSwitch(SwitchCompat switchCompat, int
            checkedColor, int uncheckedColor) {
        // An alpha of 77 out of 255 leaves the track at about 30% opacity of the thumb colour.
        int checkedTrackColor = ColorUtils.setAlphaComponent(checkedColor, 77);
        int uncheckedTrackColor = ColorUtils.setAlphaComponent(uncheckedColor, 77);
        // The empty state set matches every state, so it has to come after the checked entry,
        // because the first match wins.
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(),
                new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]},
                        new int[]{checkedColor, uncheckedColor}));
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(),
                new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]},
                        new int[]{checkedTrackColor, uncheckedTrackColor}));
    }

    /**
     * 调整 tab padding
     */
    public static void adjustTabPadding(TabLayout tabLayout, final int
            padding) {
        // The work is posted so it runs after the TabLayout has built its tab views.
        tabLayout.post(() -> {
            try {
                // getDeclaredField only searches the runtime class itself, so a TabLayout subclass
                // also ends up in the fallback path.
                Field declaredField = tabLayout.getClass().getDeclaredField
                        ("slidingTabIndicator");
                declaredField.setAccessible(true);
                LinearLayout linearLayout = (LinearLayout) declaredField.get
                        (tabLayout);
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View childAt = linearLayout.getChildAt(i);
                    childAt.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) childAt
                                    .getLayoutParams();
                    // Each tab gets a fixed 68 dp width plus padding px on each side. Example: at
                    // density 2 with padding 10, a tab takes 136 + 20 = 156 px.
                    layoutParams.width = DensityUtils.dpToPx(tabLayout.getContext(),
                            68.0f);
                    layoutParams.leftMargin = padding;
                    layoutParams.rightMargin = padding;
                    childAt.setLayoutParams(layoutParams);
                    childAt.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback posts again, so it runs one message later than this attempt.
                adjustTabPaddingFallback(tabLayout, padding);
            }
        });
    }

    /**
     * 调整 tab padding 失败后的处理
     */
    public static void adjustTabPaddingFallback(TabLayout tabLayout,
                                                 final int padding) {
        tabLayout.post(() -> {
            try {
                // The first child is cast as the tab strip. A wrong type or a null here is caught
                // and printed, and the tabs are left unchanged.
                LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View childAt = linearLayout.getChildAt(i);
                    childAt.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams)
                                    childAt.getLayoutParams();
                    layoutParams.width = DensityUtils.dpToPx(tabLayout.getContext(),
                            68.0f);
                    layoutParams.leftMargin = padding;
                    layoutParams.rightMargin = padding;
                    childAt.setLayoutParams(layoutParams);
                    childAt.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
