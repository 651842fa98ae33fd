/*
 * Reads and writes strings in one private preferences file shared by all SDK callers.
 */
package com.mo9.sdk.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (user_mobile_number, token).
 */
public class SharedPreferenceUtil {

    /**
     * Every call opens the same "mo9_sdk" file, so values written through one context can be read
     * through any other.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mo9_sdk", Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /** A null value removes the key. */
    public static void setPrefString(Context context, String key, String value) {
        // commit writes synchronously before it returns, so a read made right after it sees the
        // new value.
        prefs(context).edit().putString(key, value).commit();
    }
}
