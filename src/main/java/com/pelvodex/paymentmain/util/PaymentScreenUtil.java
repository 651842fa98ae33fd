package com.pelvodex.paymentmain.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.pelvodex.ScreenSizeUtil;

/**
 * Sizes in pixels. The Context of the screen methods must be an Activity.
 */
public class PaymentScreenUtil {
    public static int dip2Px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The status bar's height: the top of the window's visible frame.
     */
    public static int getScreenRect(Context context) {
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public static int getScreenWidth(Context context) {
        return ScreenSizeUtil.getScreenWidth(context);
    }

    /**
     * Notice dialogs take 80% of the screen's shorter side.
     */
    public static int getDialogWidth(Context context) {
        return ScreenSizeUtil.getPanelSize(context);
    }
}
