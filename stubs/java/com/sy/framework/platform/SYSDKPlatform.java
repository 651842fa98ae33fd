/*
 * Stand-in for the 648sy channel SDK (com.sy.framework): not the real sign-in and billing
 * service. Login signs in the account that the setting syAccount names (callback 3 with userId
 * and a token made from the account and the time), an account switch signs out (5) and in again
 * (3), pay answers unpaid (8), exit answers 10. It keeps the role info and level it is given.
 * Every answer reaches the listener on the main looper.
 */
package com.sy.framework.platform;

import android.os.Handler;
import android.os.Looper;

import com.ixbetro.util.BasicConfig;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SYSDKPlatform {
	private static final SYSDKPlatform instance = new SYSDKPlatform();

	private SYSDKListener listener;
	private Map<String, String> payInfo;
	private Map<String, String> roleInfo;
	private int roleLevel;

	public static SYSDKPlatform getInstance() {
		return instance;
	}

	public void setListener(SYSDKListener listener) {
		this.listener = listener;
	}

	/** Hands an answer to the listener on the main looper. */
	public void callBack(final int type, final Map<String, String> map) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCallBack(type, map);
			}
		});
	}

	public void doLogin() {
		String account = new BasicConfig(SYSDK.getInstance().getContext()).getString("syAccount", "");
		Map<String, String> map = new HashMap<>();
		map.put("userId", account);
		map.put("token", UUID.nameUUIDFromBytes((account + ":" + System.currentTimeMillis()).getBytes()).toString());
		callBack(3, map);
	}

	public void doAccountSwitch() {
		callBack(5, new HashMap<String, String>());
		doLogin();
	}

	public void doPay(Map<String, String> map) {
		payInfo = new HashMap<>(map);
		callBack(8, payInfo);
	}

	public void doExit() {
		callBack(10, new HashMap<String, String>());
	}

	public void setRoleInfo(Map<String, String> map) {
		roleInfo = new HashMap<>(map);
	}

	public void onRoleLevelUpgrade(int level) {
		roleLevel = level;
	}

	public Map<String, String> getPayInfo() {
		return payInfo;
	}

	public Map<String, String> getRoleInfo() {
		return roleInfo;
	}

	public int getRoleLevel() {
		return roleLevel;
	}
}
