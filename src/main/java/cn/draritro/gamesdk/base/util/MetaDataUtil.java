/*
 * Reads three settings from the application's manifest meta-data through one helper that never
 * returns null: a missing package or absent meta-data yields an empty Bundle, so each getter falls
 * back to its default (empty string, false or 0).
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the channel's settings from the manifest's meta-data.
 */
public class MetaDataUtil {
	public static final String APP_ID = "SY_APP_ID";
	public static final String MI_PAY_ENABLE = "SY_MI_PAY_ENABLE";
	public static final String DEPLOY_ID = "KKK_DEPLOY_ID";

	private static Bundle getMetaData(Context context) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData != null ? metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	public static String getAppIdSting(Context context) {
		Object appId = getMetaData(context).get(APP_ID);
		// get with String.valueOf accepts any stored type; a numeric manifest value such as 10086
		// is stored as an Integer and comes back as "10086".
		return appId != null ? String.valueOf(appId) : "";
	}

	public static boolean getMiPayEnable(Context context) {
		return getMetaData(context).getBoolean(MI_PAY_ENABLE);
	}

	public static int getDeployId(Context context) {
		return getMetaData(context).getInt(DEPLOY_ID);
	}
}
