package cn.draritro.component.tools.log;

import android.util.Log;

/**
 * Debug log of the fusion SDK.
 */
public class K3Logger {
	private static final String TAG = "K3Logger";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
