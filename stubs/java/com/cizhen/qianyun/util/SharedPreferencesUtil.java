/*
 * Replacement for the QianYun SDK's preferences helper (outside code that cannot be had): writes a
 * string into a SharedPreferences file.
 */
package com.cizhen.qianyun.util;

import android.content.Context;

public class SharedPreferencesUtil {
	public static void setString(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
