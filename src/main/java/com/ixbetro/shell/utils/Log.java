package com.ixbetro.shell.utils;

/**
 * android.util.Log behind one switch.
 */
public class Log {
    public static boolean LOGENABLE = true;

    public static void d(String tag, String msg) {
        if (LOGENABLE) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (LOGENABLE) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOGENABLE) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LOGENABLE) android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
