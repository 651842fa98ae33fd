/*
 * Adapts the fuse-layer channel contract to the SY channel SDK. init2 registers one listener that
 * turns the SDK's numeric callback codes into init, login, logout, pay and exit results on
 * fuseResponse, then initializes the SDK. Login, account switch, pay and exit only start SDK
 * actions, and their outcomes come back through that listener. Role submissions and lifecycle and
 * permission events are passed on to the SDK or its plugin wrapper.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.draritro.component.tools.log.K3Logger;
import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.LoginInfo;
import cn.draritro.gamesdk.base.entity.OrderExtParams;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.channel.BaseChannel;

import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyChannel extends BaseChannel {

	@Override
	public String getVersion() {
		return "2.11";
	}

	@Override
	public String getChannelName() {
		return "648sy";
	}

	@Override
	public void init2(final Activity activity, KKKGameInitInfo gameInitInfo, IFuseResponse response) {
		super.init2(activity, gameInitInfo, response);
		this.activity = activity;

		// The listener is set before SYSDK init is called so that the init result codes 1 and 2
		// have a receiver.
		SYSDKPlatform.getInstance().setListener(new SYSDKListener() {
			@Override
			public void onCallBack(int callbackType, Map<String, String> map) {
				String msg = null;
				switch (callbackType) {
					// login success
					case 3:
						// Case 3 reports success only when both userId and token are non-empty;
						// platformId and platformUserId are copied even if absent.
						msg = "登录成功";
						try {
							String uid = map.get("userId");
							String token = map.get("token");
							String platformId = map.get("platformId");
							String platformUserId = map.get("platformUserId");

							if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
								JSONObject jo = new JSONObject();
								// The JSON keys are renamed to snake_case, e.g. platformUserId
								// becomes platform_user_id, and the JSON is wrapped in the
								// ChannelLoginResult.
								jo.put("uid", uid);
								jo.put("token", token);
								jo.put("platform_id", platformId);
								jo.put("platform_user_id", platformUserId);

								ChannelLoginResult result = new ChannelLoginResult(jo);
								result.userId = uid;
								result.userName = uid;
								fuseResponse.onLogin(0, "渠道登录成功", result, null);
							} else {
								K3Logger.d("msg:" + (msg != null ? msg : "") + "\t result:" + (map != null ? map.toString() : ""));
								fuseResponse.onLogin(-1, "渠道登录异常失败：用户信息为空", null, null);
								// The early return skips the shared log line at the end of the
								// method, so this branch logs the map itself first.
								return;
							}
						}catch (Exception e){
							e.printStackTrace();
							// A JSONException from building the login JSON, or any other exception
							// in this block, is reported as a login failure carrying the exception
							// message.
							fuseResponse.onLogin(-1, "渠道登录异常失败：" + e.getMessage(), null, null);
						}
						break;
					// login failure
					case 4:
						msg = "登录失败";
						fuseResponse.onLogin(-1, msg, null, null);
						break;
					// account switch success
					case 5:
						// A completed account switch is reported to the game as a logout with code
						// 0, so the game can send the player back to login.
						msg = "帐号切换-注销成功";
						fuseResponse.onLogout(0, "渠道注销成功");

						break;
					// account switch failure
					case 6:
						// Cases 6, 13 and 14 only set a message for the log line below and send
						// nothing to fuseResponse.
						msg = "帐号切换失败";

						break;
					// pay success
					case 7:
						msg = "支付成功";
						fuseResponse.onPayFinish(0, msg);
						break;
					// pay failure
					case 8:
						msg = "支付失败";
						// Pay failure uses code -2, while login and init failures use -1.
						fuseResponse.onPayFinish(-2, msg);

						break;
					// init success
					case 1:
						msg = "初始化成功";
						fuseResponse.onInit(0, msg);
						break;
					// init failure
					case 2:
						msg = "初始化失败";
						fuseResponse.onInit(-1, msg);
						break;
					// third-party platform exit
					case 9:
						msg = "第三方平台退出";
						fuseResponse.onExit(0, msg);
						break;
					// game exit
					case 10:
						msg = "游戏退出";
						// Game exit is reported with the same code and message text as third-party
						// platform exit.
						fuseResponse.onExit(0, "第三方平台退出");
						break;
					// real-name check success
					case 13:
						msg = "实名制查询成功";
						break;
					// real-name check failure
					case 14:
						msg = "实名制查询失败";
						break;
					// Unknown codes leave msg null, so the log line prints the word null.
					default:
						break;
				}
				K3Logger.d("msg:" + msg + "\t result:" + (map != null ? map.toString() : ""));
			}
		});
		String appId = MetaDataUtil.getAppIdSting(activity);
		// With no app id the listener stays registered but the SDK is never initialized, and init
		// fails at once.
		if (TextUtils.isEmpty(appId)) {
			if (fuseResponse != null) {
				fuseResponse.onInit(-1, "初始化失败，appid为空");
			}
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("name", "xcyq");
		params.put("shortName", appId);
		// Landscape maps to "0" and portrait to "1".
		params.put("direction", gameInitInfo.isLandScape() ? "0" : "1");//0:横屏 1:竖屏
		SYSDK.getInstance().setDebug(false);
		K3Logger.d("init params:" + params.toString());
		SYSDK.getInstance().init(activity, params);

	}

	@Override
	public void login(Activity activity, LoginInfo loginInfo) {
		this.activity = activity;
		SYSDKPlatform.getInstance().doLogin();
	}

	@Override
	public void switchAccount(Activity activity) {
		this.activity = activity;
		SYSDKPlatform.getInstance().doAccountSwitch();
	}

	@Override
	public OrderExtParams createOrderExtParams(Activity activity, KKKGameChargeInfo chargeInfo) {
		// Without the meta-data flag the order extension JSON stays null and is wrapped as is.
		JSONObject jsonObject = null;

		if(MetaDataUtil.getMiPayEnable(activity)){
			jsonObject = new JSONObject();
			try {
				jsonObject.put("income_way","3ktfmi");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new OrderExtParams(jsonObject);
	}

	@Override
	public void pay(Activity activity, KKKGameChargeInfo chargeInfo, JSONObject extendParams) {
		this.activity = activity;
		Map map = new HashMap<>();
		map.put("productId", chargeInfo.getProductId());
		map.put("productName", chargeInfo.getProductName());
		map.put("productDesc", chargeInfo.getDes());
		// The amount is divided by 100 before it is turned into a string, e.g. an amount of 600
		// becomes "6".
		map.put("productPrice", chargeInfo.getAmount() / 100 + "");
		map.put("productCount", "1");
		map.put("productType", "0");
		map.put("coinName", chargeInfo.getProductName());
		map.put("coinRate", chargeInfo.getRate() + "");
		map.put("extendInfo", chargeInfo.getCallBackInfo());
		map.put("roleId", chargeInfo.getRoleId());
		map.put("roleName", chargeInfo.getRoleName());
		map.put("zoneId", chargeInfo.getServerId());
		map.put("zoneName", chargeInfo.getServerName());
		map.put("partyName", "");
		map.put("roleLevel", chargeInfo.getRoleLevel());
		map.put("roleVipLevel", chargeInfo.getVipLevel());
		map.put("balance", chargeInfo.getLastMoney());
		// The pay result arrives later through listener codes 7 and 8, not from this call.
		SYSDKPlatform.getInstance().doPay(map);
	}

	@Override
	public boolean isExitHandled(Activity activity) {
		this.activity = activity;
		return false;
	}
	/**
	 * The submitNewRole and submitRole methods share this map and differ only in the isNewRole
	 * value added afterwards.
	 */
	public Map<String, String> buildRoleMap(KKKGameRoleData roleData){
		Map<String, String> params = new HashMap();
		params.put("roleId", roleData.getRoleId());
		params.put("roleName", roleData.getRoleName());
		params.put("zoneId", roleData.getServerId());
		params.put("zoneName", roleData.getServerName());
		params.put("partyName", roleData.getPartyName());
		params.put("roleLevel", roleData.getRoleLevel());
		params.put("roleVipLevel", roleData.getVipLevel());
		params.put("balance", roleData.getUserMoney());
		return params;
	}

	@Override
	public void submitNewRole(Activity activity, KKKGameRoleData roleData) {

		Map<String, String> params = buildRoleMap(roleData);
		params.put("isNewRole", "1");

		SYSDKPlatform.getInstance().setRoleInfo(params);
	}

	@Override
	public void submitRole(Activity activity, KKKGameRoleData roleData) {

		Map<String, String> params = buildRoleMap(roleData);
		params.put("isNewRole", "0");

		SYSDKPlatform.getInstance().setRoleInfo(params);
	}

	@Override
	public void onRoleLevelUp(Activity activity, KKKGameRoleData roleData) {
		int roleLevel;
		try {
			// A level that fails to parse, such as "abc" or null, is sent as 0; "12" is sent as
			// 12.
			roleLevel = Integer.parseInt(roleData.getRoleLevel());
		} catch (Exception e) {
			roleLevel = 0;
		}
		SYSDKPlatform.getInstance().onRoleLevelUpgrade(roleLevel);
	}

	@Override
	public void onRoleDataSaved(Activity activity, KKKGameRoleData roleData) {

	}

	@Override
	public void release2(Activity activity) {
		// The plugin wrapper's onDestroy runs before the SDK release.
		SPluginWrapper.onDestroy();
		SYSDK.getInstance().release();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		SPluginWrapper.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	public boolean isAccountSwitchSupported() {
		return true;
	}

	@Override
	public boolean exit(Activity activity) {
		this.activity = activity;
		SYSDKPlatform.getInstance().doExit();
		// The exit outcome is reported later through listener codes 9 and 10.
		return false;
	}

	@Override
	public void onStart(Activity activity) {
		// Each lifecycle hook runs the base class first, then forwards the event to the plugin
		// wrapper.
		super.onStart(activity);
		SPluginWrapper.onStart();

	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		SPluginWrapper.onRestart();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SPluginWrapper.onNewIntent(intent);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		SPluginWrapper.onStop();

	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		SPluginWrapper.onResume();
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		SPluginWrapper.onPause();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SPluginWrapper.onConfigurationChanged(newConfig);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SPluginWrapper.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, Integer[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The wrapper takes int[], so each Integer is unboxed one by one; a null element would
		// throw a NullPointerException here.
		int[] grantResults2 = new int[grantResults.length];
		for (int i = 0; i < grantResults.length; i++) {
			grantResults2[i] = grantResults[i];
		}
		SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults2);
	}
}
