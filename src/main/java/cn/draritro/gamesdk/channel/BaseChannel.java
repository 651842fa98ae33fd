/*
 * Defines what KKKGameSdk needs from a channel adapter: account, payment, role and exit operations
 * as abstract methods, plus lifecycle hooks with empty bodies. init2 must run before the others,
 * since it stores the activity and the IFuseResponse that subclasses use to answer the game.
 * Payment takes two steps: createOrderExtParams, then pay with the JSON taken from its result.
 * Subclasses override only the lifecycle hooks they need.
 */
package cn.draritro.gamesdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.inter.IFuseResponse;

import org.json.JSONObject;

/**
 * A channel SDK adapter. The lifecycle hooks do nothing unless a channel overrides them.
 */
public abstract class BaseChannel {
	/**
	 * Set by init2 to the activity the channel was initialised with, which may differ from the
	 * activity passed to later calls.
	 */
	protected Activity activity;
	/**
	 * Set by init2; the channel's answers on login, logout, pay and exit go to the game through
	 * it.
	 */
	protected IFuseResponse fuseResponse;

	public abstract String getVersion();

	public abstract String getChannelName();

	public void init2(Activity activity, KKKGameInitInfo gameInitInfo, IFuseResponse response) {
		this.activity = activity;
		this.fuseResponse = response;
	}

	public abstract void login(Activity activity, LoginInfo loginInfo);

	public abstract void switchAccount(Activity activity);

	public abstract boolean isAccountSwitchSupported();

	public abstract OrderExtParams createOrderExtParams(Activity activity, KKKGameChargeInfo chargeInfo);

	public abstract void pay(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject extendParams);

	public abstract void submitNewRole(Activity activity, KKKGameRoleData roleData);

	public abstract void submitRole(Activity activity, KKKGameRoleData roleData);

	public abstract void onRoleLevelUp(Activity activity, KKKGameRoleData roleData);

	public abstract void onRoleDataSaved(Activity activity, KKKGameRoleData roleData);

	/**
	 * KKKGameSdk.exit asks this before it calls exit, to tell its caller whether the channel shows
	 * its own exit view.
	 */
	public abstract boolean isExitHandled(Activity activity);

	public abstract boolean exit(Activity activity);

	public abstract void release2(Activity activity);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, Integer[] grantResults) {
	}
}
