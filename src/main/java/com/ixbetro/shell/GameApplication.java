/*
 * Application subclass that hands the base context and application startup to the game SDK
 * singleton and keeps a static reference so other code can reach a Context through getContext.
 */
package com.ixbetro.shell;

import android.app.Application;
import android.content.Context;

import cn.draritro.gamesdk.KKKGameSdk;

import com.ixbetro.util.Logger;

/**
 * Android application entry.
 */
public class GameApplication extends Application {
	/**
	 * Assigned by the one-argument constructor or by onCreate; getContext returns null until one
	 * of them has run.
	 */
	private static Application _instance;
	public GameApplication() {
		super();
	}
	public  GameApplication(Application instance) {
		super();
		_instance = instance;
		Logger.e("LinYouApplication", "fuck all your family!!!!-1");
	}
	public static Context getContext() {
		return _instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		KKKGameSdk.getInstance().attachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		// The SDK is initialized before super.onCreate, and _instance is set only after both
		// calls.
		KKKGameSdk.getInstance().initApplication(this);
		super.onCreate();

		_instance = this;
		Logger.e("LinYouApplication", "fuck all your family!!!!-2");
	}
}
