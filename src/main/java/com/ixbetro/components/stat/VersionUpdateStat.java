/*
 * Sends one version-update report with session, channel, game key, UUID, current version and
 * update time to a stat URL as an asynchronous POST.
 */
package com.ixbetro.components.stat;

import com.ixbetro.util.OkHttpConnection;

import okhttp3.Call;
import okhttp3.Response;

public class VersionUpdateStat {

	public static void sendUpdateVersionToService(String statUrl, String gameKey, String channel, String session, String UUID, String curVersion, int updateTime) {

		StatData data = VersionUpdateStatData.obtain(session, channel, gameKey, UUID, curVersion, updateTime);

		OkHttpConnection
				.builder()
				.url(statUrl)
				.addParam(data.toHttpParams())
				.post()
				.async(new OkHttpConnection.ICallBack() {
					// Both callbacks are empty, so the outcome is neither logged nor stored, and
					// nothing is retried.
					@Override
					public void onFailure(Call call, String errorMsg) {

					}

					@Override
					public void onSuccess(Call call, Response response, String result) {

					}
				});
	}

}
