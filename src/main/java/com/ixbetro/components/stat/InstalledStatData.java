/*
 * Builds one install report through obtain, the only way to create one since the constructor is
 * private, and turns it into form fields with toHttpParams. The fields go out in a fixed order
 * with action "installed" first; installType is sent as text, so 3 becomes "3". The Context
 * argument of obtain is not stored.
 */
package com.ixbetro.components.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One install report (installType 1 = first install, 3 = upgrade from oldVersion).
 */
public class InstalledStatData implements StatData {
	public String uuid;
	public String gameKey;
	public String channel;
	public String resVersion;
	public int installType;
	public String oldVersion;

	private InstalledStatData() {

	}

	public static InstalledStatData obtain(Context context, String uuid, String gameKey, String channel,
			String resVersion, int installType, String oldVersion) {
		InstalledStatData data = new InstalledStatData();
		data.uuid = uuid;
		data.gameKey = gameKey;
		data.channel = channel;
		data.resVersion = resVersion;
		data.installType = installType;
		data.oldVersion = oldVersion;
		return data;
	}

	@Override
	public List<NameValuePair> toHttpParams() {
		// Null string fields are handed to BasicNameValuePair as they are; nothing here replaces
		// them.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "installed"));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("gameKey", gameKey));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("resVersion", resVersion));
		params.add(new BasicNameValuePair("installType", String.valueOf(installType)));
		params.add(new BasicNameValuePair("oldVersion", oldVersion));
		return params;
	}
}
