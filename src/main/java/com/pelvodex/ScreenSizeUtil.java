/*
 * Reads the default display size through an Activity's window manager.
 */
package com.pelvodex;

import android.app.Activity;
import android.content.Context;

public abstract class ScreenSizeUtil
{
    public static int getScreenWidth(Context paramContext)
    {
        // paramContext must be an Activity, or the cast throws.
        return ((Activity)paramContext).getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context paramContext)
    {
        return ((Activity)paramContext).getWindowManager().getDefaultDisplay().getHeight();
    }

    public static int getPanelSize(Context paramContext)
    {
        // 80% of the shorter edge, rounded. For example, 1080 × 1920 gives 864.
        return Math.round(0.8F * Math.min(getScreenWidth(paramContext), getScreenHeight(paramContext)));
    }
}
