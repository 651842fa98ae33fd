/*
 * Builds one version-update record through obtain and flattens it with toHttpParams into seven
 * form fields, led by action "versionUpdate". Values are copied as given, so null strings stay
 * null. updateTime is an int sent as decimal text, so 1200 becomes "1200".
 */
package com.ixbetro.components.stat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One version-update report: the version a device runs after an update and when it was updated.
 */
public class VersionUpdateStatData implements StatData {
	public String session;
	public String channel;
	public String gameKey;
	public String uuid;
	public String curVersion;
	public int updateTime;

	private VersionUpdateStatData() {

	}

	/**
	 * Returns the StatData interface; the fields are public, so they can still be changed after
	 * obtain, before toHttpParams reads them.
	 */
	public static StatData obtain(String session, String channel, String gameKey, String uuid,
			String curVersion, int updateTime) {
		VersionUpdateStatData data = new VersionUpdateStatData();
		data.session = session;
		data.channel = channel;
		data.gameKey = gameKey;
		data.uuid = uuid;
		data.curVersion = curVersion;
		data.updateTime = updateTime;
		return data;
	}

	@Override
	public List<NameValuePair> toHttpParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "versionUpdate"));
		params.add(new BasicNameValuePair("session", session));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("gameKey", gameKey));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("curVersion", curVersion));
		params.add(new BasicNameValuePair("updateTime", String.valueOf(updateTime)));
		return params;
	}
}
