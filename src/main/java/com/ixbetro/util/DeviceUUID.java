package com.ixbetro.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id of this device: a random UUID made on first use and kept in the app's preferences.
 */
public class DeviceUUID {
	private static final String PREFS_FILE = "device";
	private static final String UUID_KEY = "uuid";

	private final String _uuid;

	private DeviceUUID(String uuid) {
		_uuid = uuid;
	}

	public static synchronized DeviceUUID obtain(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
		String uuid = prefs.getString(UUID_KEY, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString(UUID_KEY, uuid).commit();
		}
		return new DeviceUUID(uuid);
	}

	public String getDeviceUUID() {
		return _uuid;
	}
}
