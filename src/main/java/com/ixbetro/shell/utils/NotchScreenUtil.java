/*
 * Screen-geometry helpers covering notches, real and usable display sizes, the status bar, the
 * navigation bar and multi-window mode. getDeviceBrand returns a vendor code, and each vendor has
 * its own notch test and size method. The Huawei and vivo tests reach vendor classes by reflection
 * through callHidden, which returns null on any failure, so they fall back to false or 0. The
 * display-size methods use the GameApplication context rather than a passed one.
 */
package com.ixbetro.shell.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixbetro.shell.GameApplication;

/**
 * 刘海屏、导航栏和屏幕尺寸的工具
 */
public class NotchScreenUtil {
    public interface NavigationListener {
        void show();

        void hide();
    }

    /**
     * 1 OPPO, 2 HUAWEI, 3 VIVO, else 0.
     */
    public static int getDeviceBrand() {
        // Matching is by substring of the upper-cased manufacturer, so Huawei and HUAWEI both give
        // 2, and a null manufacturer gives 0.
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        if (brand.contains("OPPO")) return 1;
        if (brand.contains("HUAWEI")) return 2;
        if (brand.contains("VIVO")) return 3;
        return 0;
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        // Checks a system feature flag through PackageManager, with no reflection, unlike the
        // Huawei and vivo tests.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * OPPO's published notch height.
     */
    public static int getNotchSizeAtOppo() {
        return 80;
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
        Object ret = callHidden(context, "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen", null);
        return Boolean.TRUE.equals(ret);
    }

    public static int getNotchSizeAtHuawei(Context context) {
        Object ret = callHidden(context, "com.huawei.android.util.HwNotchSizeUtil", "getNotchSize", null);
        // The second element of the returned int array is taken as the notch height. Any other
        // result, including null from a failed call, gives 0.
        return ret instanceof int[] ? ((int[]) ret)[1] : 0;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        // The integer is passed unchanged to the vendor's feature check. A missing class or method
        // yields null and therefore false.
        Object ret = callHidden(context, "android.util.FtFeature", "isFeatureSupport", 0x00000020);
        return Boolean.TRUE.equals(ret);
    }

    /**
     * vivo's notch is 27dp high.
     */
    public static int getNotchSizeAtVivo(Context context) {
        // Converts 27dp to pixels with rounding. At density 3.0 this is 27*3 + 0.5 = 81.5,
        // truncated to 81; at 2.75 it is 74.25 + 0.5 = 74.75, giving 74.
        return (int) (27 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Object callHidden(Context context, String className, String method, Integer arg) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(className);
            // A null argument selects the no-argument method; otherwise the single int-parameter
            // method is called. Any reflection error returns null.
            return arg == null ? clazz.getMethod(method).invoke(clazz) : clazz.getMethod(method, int.class).invoke(clazz, arg);
        } catch (Exception e) {
            return null;
        }
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) GameApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the system-bar areas, unlike the resource metrics used by
        // getHeight.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static int getRealHeight() {
        return realMetrics().heightPixels;
    }

    public static int getRealWidth() {
        return realMetrics().widthPixels;
    }

    /**
     * The usable height, without the system bars.
     */
    public static int getHeight() {
        return GameApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. An identifier of 0 means it
        // was not found, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isNavigationBarExist(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            // The bar counts only when a decor child with the navigationBarBackground id is
            // visible; a hidden or absent child gives false.
            if (child.getId() == android.R.id.navigationBarBackground && child.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        // Below API 24 (N) the check short-circuits to false, so isInMultiWindowMode is never
        // called there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /**
     * Tells when the navigation bar is shown or hidden.
     */
    public static void setNavigationListener(View view, final NavigationListener listener) {
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A cleared HIDE_NAVIGATION bit means the bar is shown. The listener hears show or
                // hide on every visibility change, including repeats of the same state.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    listener.show();
                } else {
                    listener.hide();
                }
            }
        });
    }
}
