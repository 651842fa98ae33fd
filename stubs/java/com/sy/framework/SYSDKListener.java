/*
 * Stand-in for the 648sy channel SDK (com.sy.framework): not the real SDK. Its answers come
 * through this callback, on the main looper.
 */
package com.sy.framework;

import java.util.Map;

public interface SYSDKListener {
	void onCallBack(int callbackType, Map<String, String> map);
}
