/*
 * Stand-in for the 648sy channel SDK (com.sy.framework): not the real SDK. The plugin wrapper
 * only keeps the name of each activity event it is given, in order.
 */
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SPluginWrapper {
	public static final List<String> events = new ArrayList<>();

	public static void onStart() {
		events.add("onStart");
	}

	public static void onRestart() {
		events.add("onRestart");
	}

	public static void onResume() {
		events.add("onResume");
	}

	public static void onPause() {
		events.add("onPause");
	}

	public static void onStop() {
		events.add("onStop");
	}

	public static void onDestroy() {
		events.add("onDestroy");
	}

	public static void onNewIntent(Intent intent) {
		events.add("onNewIntent " + intent.getAction());
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		events.add("onActivityResult " + requestCode + " " + resultCode);
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		events.add("onConfigurationChanged " + newConfig.orientation);
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
		events.add("onWindowFocusChanged " + hasFocus);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		events.add("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
	}
}
