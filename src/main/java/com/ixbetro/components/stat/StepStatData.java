/*
 * Records one start-up step: obtain copies the six values, and toHttpParams lists them after
 * action "step" in a fixed order. obtain returns the StatData interface, so callers handle the
 * result like any other report, while the public fields stay writable until toHttpParams runs.
 */
package com.ixbetro.components.stat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One start-up step report of a device for a game version.
 */
public class StepStatData implements StatData {
	public String gameKey;
	public String resVersion;
	public String channel;
	public String curVersion;
	public int step;
	public String uuid;

	private StepStatData() {

	}

	/**
	 * UpdateService sends its steps with no current version (null); it goes out as "".
	 */
	public static StatData obtain(String gameKey, String resVersion, String channel, String curVersion,
			int step, String uuid) {
		StepStatData data = new StepStatData();
		data.gameKey = gameKey;
		data.resVersion = resVersion;
		data.channel = channel;
		data.curVersion = curVersion == null ? "" : curVersion;
		data.step = step;
		data.uuid = uuid;
		return data;
	}

	@Override
	public List<NameValuePair> toHttpParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "step"));
		params.add(new BasicNameValuePair("gameKey", gameKey));
		params.add(new BasicNameValuePair("resVersion", resVersion));
		params.add(new BasicNameValuePair("channel", channel));
		params.add(new BasicNameValuePair("curVersion", curVersion));
		// step goes out as its decimal text, so step 5 becomes "5".
		params.add(new BasicNameValuePair("step", String.valueOf(step)));
		params.add(new BasicNameValuePair("uuid", uuid));
		return params;
	}
}
