/*
 * Reports a game progress step to a server and keeps the highest reported step in private
 * SharedPreferences. save reads the stored step through getSavedStep, skips any step not above it,
 * builds the request from GameStatData.obtain and posts it asynchronously; only a successful
 * response writes the new step back. The preference key joins the config uuid, the activity's
 * identity id and "_step", encrypted with AESEncryptor, and it is built the same way in both
 * places.
 */
package com.ixbetro.shell.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbetro.components.stat.StatData;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.utils.AESEncryptor;
import com.ixbetro.shell.utils.Log;
import com.ixbetro.util.OkHttpConnection;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStat {
	
	private static final String PREFS_FILE = "game_steps";
	
	/**
	 * Returns 0 when nothing is stored or building the key throws, so any positive step is then
	 * sent.
	 */
	public static int getSavedStep(Context context, String uuid) {
		int step = 0;
		SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		try {
			String key = AESEncryptor.encrypt(uuid + "_" + IxbetroHelper.getActivity().getIdentityId() + "_step");
			step = sp.getInt(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return step;
	}

	public static void save(final Context context, final String ixbetroServerURL, final int step) {
		int savedStep = getSavedStep(context, Config.getInstance().uuid);
		// Example: with 3 saved, a call with step 2 or 3 returns without a request, while step 4
		// is posted.
		if(savedStep >= step) return;
		
		StatData data = GameStatData.obtain(step);
		JSONObject obj = new JSONObject();
		for(NameValuePair pair : data.toHttpParams()) {
			try {
				obj.put(pair.getName(), pair.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		OkHttpConnection.builder()
		.url(ixbetroServerURL)
		.addParam(data.toHttpParams())
		.post().async(new OkHttpConnection.ICallBack() {
			
			@Override
			public void onSuccess(Call call, Response response, String result) {
				if(response.isSuccessful()) {
					SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					try {
						String key = AESEncryptor.encrypt(Config.getInstance().uuid + "_" + IxbetroHelper.getActivity().getIdentityId() + "_step");
						// Written only after a successful response, so a failed post keeps the old
						// step and a later call with the same step tries again.
						sp.edit().putInt(key, step).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
			@Override
			public void onFailure(Call call, String errorMsg) {
				Log.e("GameStat", "onFailure errorMsg=" + errorMsg);
				
			}
		});
	}
}
