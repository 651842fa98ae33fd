/*
 * Stand-in for the 648sy channel SDK (com.sy.framework): not the real SDK. init keeps its
 * parameters and answers callback 1 (init success); release forgets them.
 */
package com.sy.framework;

import android.app.Activity;
import android.content.Context;

import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

public class SYSDK {
	private static final SYSDK instance = new SYSDK();

	private Context context;
	private Map<String, String> initParams;

	public static SYSDK getInstance() {
		return instance;
	}

	public void setDebug(boolean debug) {
	}

	public void init(Activity activity, Map<String, String> params) {
		context = activity.getApplicationContext();
		initParams = new HashMap<>(params);
		SYSDKPlatform.getInstance().callBack(1, new HashMap<String, String>());
	}

	public void release() {
		initParams = null;
	}

	public Context getContext() {
		return context;
	}

	/** The parameters of the last init, or null when the SDK is not initialised. */
	public Map<String, String> getInitParams() {
		return initParams;
	}
}
