/*
 * Keeps install-report state in the "installed" preferences file and sends the install report to a
 * stat URL. save builds the report, posts it asynchronously, and only after an HTTP success marks
 * the gameKey_channel_resVesion key as reported and stores that version as the current one.
 * isSaved reads that mark, so callers can tell whether the report for a game, channel and resource
 * version was acknowledged. The install type is a separate integer that setInstallType writes and
 * getInstallType reads back.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixbetro.util.OkHttpConnection;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class InstalledStat {

	private static final String PREFS_FILE = "installed";

	private static final String CUR_VERSION_KEY = "versionKey";
	private static final String INSTALL_TYPE = "installType";

	/**
	 * Returns 0 until setInstallType has stored a value.
	 */
	public static int getInstallType(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		return prefs.getInt(INSTALL_TYPE, 0);
	}

	/**
	 * Holds the resource version of the last acknowledged install report, or an empty string if
	 * none has succeeded yet.
	 */
	public static String getOldVersion(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		return prefs.getString(CUR_VERSION_KEY, "");
	}

	public static boolean isSaved(Context context, String uuid, String gameKey,
                                  String channel, String resVesion) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		// The key joins game key, channel and version with underscores: gameKey "g1", channel
		// "c2", version "1.0" gives "g1_c2_1.0", the same key that save writes on success.
		return prefs.getBoolean(gameKey + "_" + channel + "_" + resVesion, false);
	}

	public static void save(final String statUrl, final Context context,
                            final String uuid, final String gameKey, final String channel, final String resVesion, final int installType, final String oldVersion) {

		// The report is built and sent inside a Runnable handed to QueueExe's default executor,
		// not directly in the caller's code.
		QueueExe.getDefault().execute(new Runnable() {
			@Override
			public void run() {
				InstalledStatData data = InstalledStatData.obtain(context, uuid, gameKey, channel, resVesion, installType, oldVersion);

                JSONObject jsonObject = new JSONObject();
				for (NameValuePair nameValuePair : data.toHttpParams()) {
                    try {
                        jsonObject.put(nameValuePair.getName(),nameValuePair.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

				// The request posts the fields from toHttpParams, and its result arrives through
				// the callback below.
				OkHttpConnection
						.builder()
						.url(statUrl)
						.addParam(data.toHttpParams())
						.post()
						.async(new OkHttpConnection.ICallBack() {
							@Override
							public void onFailure(Call call, String errorMsg) {
								Log.e("InstalledStat", "onFailure errorMsg=" + errorMsg);
							}

							@Override
							public void onSuccess(Call call, Response response, String result) {
								// Only a 2xx response records the report, so after a failure or an
								// error status isSaved stays false and a later save sends the
								// report again.
								if (response.isSuccessful()) {
									SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
									String versionKey = gameKey + "_" + channel + "_" + resVesion;
									// The mark and the current version are committed as two
									// separate writes, the mark first.
									prefs.edit().putBoolean(versionKey, true).commit();
									prefs.edit().putString(CUR_VERSION_KEY, resVesion).commit();
								}
							}
						});
			}
		});
	}

	/**
	 * Returns the result of commit, which is true when the value was written to storage.
	 */
	public static boolean setInstallType(Context context, int installType) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		return prefs.edit().putInt(INSTALL_TYPE, installType).commit();
	}
}
