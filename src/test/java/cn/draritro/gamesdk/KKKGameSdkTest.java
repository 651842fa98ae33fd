/*
 * Robolectric tests of KKKGameSdk covering init, order parameters, level reporting and lifecycle
 * forwarding. setUp clears the events SPluginWrapper recorded, starts an activity and runs one
 * init with true, so every test begins with answers holding "init 0". Results are read from
 * SYSDK's init params, SYSDKPlatform and SPluginWrapper.events. Tests that change the app's
 * metadata reset it before they end, so later tests see the usual values.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import cn.draritro.gamesdk.base.entity.ChannelLoginResult;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.IFuseResponse;
import cn.draritro.gamesdk.channel.impl.SyChannel;

import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.platform.SYSDKPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KKKGameSdkTest {
	private final KKKGameSdk sdk = KKKGameSdk.getInstance();
	/**
	 * Gets one "init <code>" entry per init callback, in call order; the other callbacks record
	 * nothing.
	 */
	private final List<String> answers = new ArrayList<>();
	private Activity activity;

	private final IFuseResponse response = new IFuseResponse() {
		public void onInit(int code, String msg) { answers.add("init " + code); }
		public void onLogin(int code, String msg, ChannelLoginResult result, Object extra) { }
		public void onLogout(int code, String msg) { }
		public void onPayFinish(int code, String msg) { }
		public void onExit(int code, String msg) { }
	};

	@Before
	public void setUp() {
		SPluginWrapper.events.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk.init(activity, new KKKGameInitInfo(true), response);
		// Delivers what the init queued on the main looper before a test reads answers.
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bundle metaData() {
		// Returns the mutable metadata Bundle kept in Robolectric's package manager for this app.
		// A key put or removed here is seen by code that reads the metadata afterwards.
		return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
	}

	@Test
	public void initPassesAppIdAndDirectionOrFailsWithoutAppId() {
		assertEquals(Arrays.asList("init 0"), answers);
		Map<String, String> params = SYSDK.getInstance().getInitParams();
		assertEquals("xcyq", params.get("name"));
		assertEquals("sy648xcyq", params.get("shortName"));
		// KKKGameInitInfo(true) gives direction "0"; the re-init with false just below is expected
		// to give "1".
		assertEquals("0", params.get("direction"));
		sdk.init(activity, new KKKGameInitInfo(false), response);
		idle();
		assertEquals("1", SYSDK.getInstance().getInitParams().get("direction"));

		// Released first so the failing init starts with no params, which lets the final
		// assertNull show that the failure set none.
		SYSDK.getInstance().release();
		Object appId = metaData().get("SY_APP_ID");
		// Without SY_APP_ID the init is expected to answer -1. The value is put back straight
		// after, as a string, so other tests keep their app id.
		metaData().remove("SY_APP_ID");
		sdk.init(activity, new KKKGameInitInfo(true), response);
		idle();
		metaData().putString("SY_APP_ID", String.valueOf(appId));
		assertEquals(Arrays.asList("init 0", "init 0", "init -1"), answers);
		assertNull(SYSDK.getInstance().getInitParams());
	}

	@Test
	public void miPayAddsIncomeWayToTheOrder() throws Exception {
		KKKGameChargeInfo info = new KKKGameChargeInfo();
		// Without the mi-pay flag the order carries no extra params at all, not an empty Bundle.
		assertNull(new SyChannel().createOrderExtParams(activity, info).getParams());
		metaData().putBoolean("SY_MI_PAY_ENABLE", true);
		assertEquals("3ktfmi", new SyChannel().createOrderExtParams(activity, info).getParams().getString("income_way"));
		// Reset to false so later tests build orders without the income way.
		metaData().putBoolean("SY_MI_PAY_ENABLE", false);
	}

	@Test
	public void nonNumericLevelUpReportsLevelZero() {
		KKKGameRoleData role = new KKKGameRoleData();
		// A level that is not a number is expected to be reported as 0 rather than throw.
		role.setRoleLevel("max");
		sdk.roleLevelUp(activity, role);
		assertEquals(0, SYSDKPlatform.getInstance().getRoleLevel());
	}

	@Test
	public void lifecycleReachesPluginWrapperAndReleaseEndsSdk() {
		Configuration config = new Configuration();
		// ORIENTATION_LANDSCAPE is 2, which is why the expected event reads
		// "onConfigurationChanged 2".
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		sdk.onStart(activity);
		sdk.onRestart(activity);
		sdk.onResume(activity);
		sdk.onNewIntent(new Intent("open"));
		sdk.onActivityResult(activity, 4, 5, null);
		sdk.onConfigurationChanged(config);
		sdk.onWindowFocusChanged(true);
		sdk.onRequestPermissionsResult(6, new String[] {"p"}, new int[] {0, -1});
		sdk.onPause(activity);
		sdk.onStop(activity);
		sdk.release(activity);
		// Each lifecycle call is expected to reach the plugin wrapper once and in call order, with
		// release arriving as "onDestroy". The array arguments are expected to be printed in list
		// form.
		assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onNewIntent open", "onActivityResult 4 5",
				"onConfigurationChanged 2", "onWindowFocusChanged true", "onRequestPermissionsResult 6 [p] [0, -1]",
				"onPause", "onStop", "onDestroy"), SPluginWrapper.events);
		// Release is also expected to clear the init params.
		assertNull(SYSDK.getInstance().getInitParams());
	}
}
