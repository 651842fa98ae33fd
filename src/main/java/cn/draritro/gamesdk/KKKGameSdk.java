/*
 * Gives the game one shared object that forwards sign-in, role reports, charges, exit and activity
 * lifecycle events to a single channel adapter. init creates that adapter as a SyChannel and hands
 * it the activity and the IFuseResponse, through which the channel answers the game. Every method
 * that reaches the channel needs init to have run first, because the channel field stays null
 * until then. Outcomes come back through the response object rather than as return values; exit's
 * boolean only says whether the channel shows its own exit view.
 */
package cn.draritro.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.BaseChannel;
import cn.draritro.gamesdk.channel.impl.SyChannel;

import com.ixbetro.util.BasicConfig;

/**
 * The game's entry to the fusion SDK: hands every call on to the channel (648sy).
 */
public class KKKGameSdk {
	/**
	 * Created when the class loads, so getInstance needs no locking and always returns the same
	 * object.
	 */
	private static final KKKGameSdk instance = new KKKGameSdk();

	/**
	 * Null until init runs; each call to init replaces it with a new SyChannel.
	 */
	private BaseChannel channel;
	/**
	 * Last value passed to checkUserInfo; it is kept here and not forwarded to the channel.
	 */
	private KKKGameUserInfo userInfo;

	public static KKKGameSdk getInstance() {
		return instance;
	}

	/** The 648sy channel has no application hooks. */
	public void attachBaseContext(Application application, Context base) {
		K3Logger.d("attachBaseContext");
	}

	/** The 648sy channel has no application hooks. */
	public void initApplication(Application application) {
		K3Logger.d("initApplication");
	}

	public void init(Activity activity, KKKGameInitInfo initInfo, IFuseResponse response) {
		channel = new SyChannel();
		// Logged before init2, so the channel's name and version appear in the log even if init2
		// throws.
		K3Logger.d("init channel " + channel.getChannelName() + " " + channel.getVersion());
		channel.init2(activity, initInfo, response);
	}

	public void login(Activity activity) {
		// An empty LoginInfo is passed; the sign-in outcome reaches the game through
		// IFuseResponse.onLogin.
		channel.login(activity, new LoginInfo());
	}

	/** The 648sy channel supports an account switch: it signs out, then in again. */
	public void reLogin(Activity activity) {
		channel.switchAccount(activity);
	}

	public void checkUserInfo(Activity activity, KKKGameUserInfo info) {
		// checkUserInfo only stores and logs the value; it makes no channel call.
		userInfo = info;
		K3Logger.d("checkUserInfo " + info);
	}

	public void roleLogin(Activity activity, KKKGameRoleData roleData) {
		channel.submitRole(activity, roleData);
	}

	public void createRole(Activity activity, KKKGameRoleData roleData) {
		channel.submitNewRole(activity, roleData);
	}

	public void roleLevelUp(Activity activity, KKKGameRoleData roleData) {
		channel.onRoleLevelUp(activity, roleData);
	}

	public void charge(Activity activity, KKKGameChargeInfo chargeInfo) {
		// The channel's order extras are built first and their JSON is passed into pay, so
		// createOrderExtParams must return a non-null OrderExtParams or this line throws.
		channel.pay(activity, chargeInfo, channel.createOrderExtParams(activity, chargeInfo).getParams());
	}

	/**
	 * Asks the channel to exit; the answer comes through IFuseResponse.onExit. Returns whether the
	 * channel shows its own exit view.
	 */
	public boolean exit(Activity activity) {
		// Read before channel.exit runs, so the caller learns whether the channel will show its
		// own exit view.
		boolean handled = channel.isExitHandled(activity);
		channel.exit(activity);
		return handled;
	}

	public void release(Activity activity) {
		channel.release2(activity);
	}

	public int getDeployId(Context context) {
		// Comes from the KKK_DEPLOY_ID manifest meta-data, and is 0 when that entry is absent.
		return MetaDataUtil.getDeployId(context);
	}

	/** Opens the customer-service page that the setting gmPageUrl names. */
	public void openGmPage(Context context) {
		// The URL comes from BasicConfig's gmPageUrl setting and opens in whichever app handles
		// ACTION_VIEW for it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new BasicConfig(context).getString("gmPageUrl", "")));
		// Needed because context may not be an Activity, and Android starts an activity from such
		// a context only in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void onStart(Activity activity) {
		channel.onStart(activity);
	}

	public void onRestart(Activity activity) {
		channel.onRestart(activity);
	}

	public void onResume(Activity activity) {
		channel.onResume(activity);
	}

	public void onPause(Activity activity) {
		channel.onPause(activity);
	}

	public void onStop(Activity activity) {
		channel.onStop(activity);
	}

	public void onNewIntent(Intent intent) {
		channel.onNewIntent(intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		channel.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		channel.onConfigurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		channel.onWindowFocusChanged(hasFocus);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// BaseChannel takes Integer[], so each int is boxed one by one; for example {0, -1}
		// (granted, denied) becomes an Integer array {0, -1}, and an empty input gives an empty
		// array.
		Integer[] results = new Integer[grantResults.length];
		for (int i = 0; i < grantResults.length; i++) {
			results[i] = grantResults[i];
		}
		channel.onRequestPermissionsResult(requestCode, permissions, results);
	}
}
