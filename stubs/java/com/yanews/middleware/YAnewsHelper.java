/*
 * Stand-in for the YAnews middleware (outside code that cannot be had): both news switches are off,
 * so login and pay take the KKK path; addReport keeps what it was given.
 */
package com.yanews.middleware;

public class YAnewsHelper {
	/** The last report: userId, parentKey, serverId, playerName, playerId, lvl and two extras. */
	public static String[] lastReport;

	public static boolean isShowNewsC() {
		return false;
	}

	public static boolean isShowNewsP() {
		return false;
	}

	public static void showNewsC() {
	}

	public static void addReport(String userId, String parentKey, String serverId, String playerName,
			String playerId, String lvl, String extra1, String extra2) {
		lastReport = new String[] { userId, parentKey, serverId, playerName, playerId, lvl, extra1, extra2 };
	}
}
