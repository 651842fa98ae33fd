/*
 * Reports game progress steps, such as startup, SDK login, APK and resource downloads and entering
 * scenes, to a stat URL. It keeps the last acknowledged step per gameKey_channel_resVesion key in
 * the "steps" preferences file. A step is sent only after InstalledStat.isSaved confirms the
 * install report for the same key, so a successful InstalledStat.save must come first. The save
 * overloads run the check and the request through QueueExe, while saveSync checks and starts the
 * request on the caller's thread. The HTTP call is asynchronous in both cases. A current version
 * string is stored separately from InstalledStat's own version.
 */
package com.ixbetro.components.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixbetro.util.OkHttpConnection;

import okhttp3.Call;
import okhttp3.Response;

public class StepStat {

	private static final String PREFS_FILE = "steps";
	private static final String CUR_VERSION_KEY = "versionKey";

	/**
	 * Each step carries a fixed code from 1 to 19 in declared order, and that code is what gets
	 * sent and stored; for example, SDKLoginSuccess has the code 5.
	 */
	public enum StepType {
		StartUpGame(1),
		CloseLogo(2),
		ShowSDKLogin(3),
		ExitSDKLogin(4),
		SDKLoginSuccess(5),
		SelectServer(6),
		APKVersionUpdate(7),
		APKBeginDownload(8),
		APKDownloadError(9),
		APKDownloadSuccess(10),
		APKBeginInstall(11),
		ResBeginDownload(12),
		ResDownloadError(13),
		ResDownloadSuccess(14),
		BridgeLogin(15),
		BridgeLoginSuccess(16),
		LoadResSuccess(17),
		EnterMainScence(18),
		FirstEnterGuan(19);
		int step;

		StepType(int step) {
			this.step = step;
		}

		public int getValue() {
			return step;
		}
	}

	/**
	 * Returns an empty string until setNewVersion has stored a value.
	 */
	public static String getCurVersion(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		return prefs.getString(CUR_VERSION_KEY, "");
	}

	public static boolean setNewVersion(Context context, String newVersion) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		return prefs.edit().putString(CUR_VERSION_KEY, newVersion).commit();
	}

	/**
	 * Reads the key with a "_step" suffix, for example "g1_c2_1.0_step". 0 means no step was
	 * acknowledged, because every StepType code is at least 1.
	 */
	public static int getSavedStep(Context context, String uuid, String gameKey,
                                   String channel, String resVesion) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		return prefs.getInt(gameKey + "_" + channel + "_" + resVesion + "_step", 0);
	}

	/**
	 * Passes the step's numeric code to the int overload.
	 */
	public static void save(final String statUrl, final Context context, final String uuid,
                            final String gameKey, final String channel, final String resVesion, final StepType step, final String curVersion) {
		save(statUrl, context, uuid, gameKey, channel, resVesion, step.getValue(), curVersion);
	}

	/**
	 * The int overload sends and stores any integer, not only the StepType codes.
	 */
	public static void save(final String statUrl, final Context context, final String uuid,
                             final String gameKey, final String channel, final String resVesion, final int step, final String curVersion) {
		QueueExe.getDefault().execute(new Runnable() {
			@Override
			public void run() {
				// If the install report was not acknowledged, the step is dropped and not kept for
				// a later send.
				if (InstalledStat.isSaved(context, uuid, gameKey, channel, resVesion)) {
					//向服务器发送状态
					StatData data = StepStatData.obtain(gameKey, resVesion, channel, curVersion, step,
							uuid);

					OkHttpConnection
							.builder()
							.url(statUrl)
							.addParam(data.toHttpParams())
							.post()
							.async(new OkHttpConnection.ICallBack() {
								@Override
								public void onFailure(Call call, String errorMsg) {
									Log.e("StepStat", "onFailure errorMsg=" + errorMsg);
								}

								@Override
								public void onSuccess(Call call, Response response, String result) {
									// A successful response overwrites the stored step with this
									// one. The stored value is whichever acknowledged step
									// finished last, not the largest.
									if (response.isSuccessful()) {
										SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
										String versionKey = gameKey + "_" + channel + "_" + resVesion + "_step";
										prefs.edit().putInt(versionKey, step).commit();
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Unlike save, this reads the install mark from preferences on the calling thread before it
	 * starts the asynchronous request.
	 */
	public static void saveSync(final String statUrl, final Context context, final String uuid,
                                final String gameKey, final String channel, final String resVesion, final StepType step, final String curVersion) {
		if (InstalledStat.isSaved(context, uuid, gameKey, channel, resVesion)) {
			//向服务器发送状态
			StatData data = StepStatData.obtain(gameKey, resVesion, channel, curVersion, step.getValue(),
					uuid);
			OkHttpConnection
					.builder()
					.url(statUrl)
					.addParam(data.toHttpParams())
					.post()
					.async(new OkHttpConnection.ICallBack() {
						@Override
						public void onFailure(Call call, String errorMsg) {
							Log.e("StepStat", "onFailure errorMsg=" + errorMsg);
						}

						@Override
						public void onSuccess(Call call, Response response, String result) {
							if (response.isSuccessful()) {
								SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
								String versionKey = gameKey + "_" + channel + "_" + resVesion + "_step";
								prefs.edit().putInt(versionKey, step.getValue()).commit();
							}
						}
					});
		}
	}
}
