/*
 * Lets a window's content extend into the display cutout, choosing the path by API level. On P and
 * above it sets the platform's layoutInDisplayCutoutMode to short edges. On O and O_MR1 it acts
 * only when OverlayPermission.isHuawei() returns true, building a vendor LayoutParamsEx around the
 * window attributes by reflection and adding a flag to it. Below O nothing happens, and a null
 * window is ignored on both paths.
 */
package app.tools;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 刘海屏适配工具类
 * <p>AndroidP及以上，通过官方 API 添加适配
 * <p>AndroidO华为机型，需要通过华为API添加刘海屏适配
 */
public class NotchHelper {

    /**
     * 应用刘海屏模式
     * @param activity: 活动
     */
    public static void applyNotchMode(Activity activity) {
        // The P check comes first, so the vendor branch only runs on O and O_MR1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //Android P
            enableShortEdgeCutout(activity.getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && OverlayPermission
                .isHuawei()) {
            //华为O
            addHwNotchFlag(activity.getWindow());
        }
    }

    /**
     * 安卓9.0以上可以设置异形屏的显示模式为允许内容延伸进刘海区域。
     */
    private static void enableShortEdgeCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager
                .LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // getAttributes hands back the params, and the mode takes effect only once they are passed
        // back through setAttributes.
        window.setAttributes(attributes);
    }

    /**
     * 添加华为刘海屏标志
     */
    private static void addHwNotchFlag(Window window) {

        if (window == null) {
            return;
        }

        WindowManager.LayoutParams attributes = window.getAttributes();

        try {

            // The class is looked up by name at runtime, so on devices without it this throws and
            // the catch below logs and leaves the window as it was.
            Class layoutParamsEx = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor layoutParamsExCon = layoutParamsEx.getConstructor
                    (WindowManager.LayoutParams.class);
            Object layoutParamsExObject = layoutParamsExCon.newInstance
                    (attributes);
            Method addHwFlags = layoutParamsEx.getMethod
                    ("addHwFlags", int.class);
            addHwFlags.invoke(layoutParamsExObject, 0x00010000);

        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

}
