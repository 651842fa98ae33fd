/*
 * Robolectric tests of the login flow between the game, the shell, the channel SDK and the bridge
 * server, run against StandInServer. Each test launches the app through Lua, most of them through
 * login(), which plays the game's steps in order and waits for the login success and the guid.
 * Results are read from what the game got, from toasts, from the activity's ids and from the
 * channel and API objects. Settings and private fields changed by reflection are put back in
 * finally blocks, so a failing call does not leak into later tests.
 */
package com.ixbetro.shell.kkk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.draritro.gamesdk.KKKGameSdk;

import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.Lua;
import com.ixbetro.shell.PreLoad;
import com.ixbetro.shell.stat.GameStat;
import com.ixbetro.util.BasicConfig;
import com.mofang.api.MofangAPI;
import com.sy.framework.platform.SYSDKPlatform;
import com.yanews.middleware.YAnewsHelper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameApi;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = Lua.SCREEN)
public class LoginTest {
    /**
     * Tests swap "12" for "1" here to get a level-1 player, since "12" occurs only as lvl.
     */
    static final String PLAYER = "{\"playerName\":\"hero\",\"playerId\":\"p7\",\"lvl\":12,\"vipLvl\":3}";
    private KkkwanBaseActivity activity;

    /** Changes a setting of the running app. */
    static void setting(String key, String value) throws Exception {
        // Reaches the live Properties object behind Config's private BasicConfig and sets the key
        // there, rather than in a copy.
        Field config = Config.class.getDeclaredField("_config");
        Field props = BasicConfig.class.getDeclaredField("_props");
        config.setAccessible(true);
        props.setAccessible(true);
        ((Properties) props.get(config.get(Config.getInstance()))).setProperty(key, value);
    }

    static int count(String message) {
        // Counts exact matches, so the "@BR@" separator and any parameters must be given in full.
        return Collections.frequency(Lua.received(), message);
    }

    static boolean gotFrom(String prefix) {
        return Lua.received().stream().anyMatch(m -> m.startsWith(prefix));
    }

    /** The bridge logins that have ended: their answer's last message to the game is the guid. */
    static long guids() {
        // Each ended bridge login adds one, so after a second login this is 2.
        return Lua.received().stream().filter(m -> m.startsWith("ToGame_SettingGUID@BR@")).count();
    }

    /** Start, server list, SDK login, then the bridge login on server 1, as the game does them. */
    static KkkwanBaseActivity login() throws Exception {
        KkkwanBaseActivity activity = Lua.launch();
        Lua.register();
        // The server list is fetched on another thread after register, so it is awaited before
        // being passed back with ToShell_ServerListResult.
        Lua.await(() -> !PreLoad.getServerList().isEmpty());
        Lua.call("ToShell_ServerListResult", PreLoad.getServerList());
        Lua.call("ToShell_SdkLogin", "");
        Lua.await(() -> count("ToGame_LoginSuccess@BR@") == 1);
        // The parameter is the server id. The bridge login has ended once the guid message
        // arrives.
        Lua.call("ToShell_GetIdentity", "1");
        Lua.await(() -> gotFrom("ToGame_SettingGUID@BR@"));
        return activity;
    }

    @Test
    public void preloadTakesTheStoredServerAndFallsBackToTheBackupUrl() throws Exception {
        activity = Lua.launch();
        // Port 1 on localhost is expected to refuse, so the list must come from the backup URL.
        // The stored defServerId of 2 should then become the chosen server.
        setting("LoginSettingUrl", "http://127.0.0.1:1/serverList");
        activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putString("defServerId", "2").commit();
        try {
            Lua.register();
            Lua.await(() -> PreLoad.getListJson().contains("\"serverId\":2"));
        } finally {
            // A fresh BasicConfig gives the app's original value to restore.
            setting("LoginSettingUrl", new BasicConfig(activity).getString("LoginSettingUrl", ""));
        }
        assertTrue(PreLoad.getListJson().contains("\"https\":true"));
        // ToShell_GetPreLoadData answers with JSON holding serverId, listJson and serverList.
        JSONObject data = new JSONObject(Lua.call("ToShell_GetPreLoadData", ""));
        assertEquals("2", data.getString("serverId"));
        assertEquals(PreLoad.getListJson(), data.getString("listJson"));
        assertTrue(data.getString("serverList").contains("二区 白虎"));
    }

    @Test
    public void sdkLoginSendsLoginSuccessWithTheChannelAccount() throws Exception {
        activity = Lua.launch();
        Lua.register();
        Lua.call("ToShell_SdkLogin", "");
        Lua.await(() -> count("ToGame_LoginSuccess@BR@") == 1);
        // The channel login is expected to pass the channel account as uid, a non-empty token and
        // the game key.
        Map<String, String> params = MofangAPI.getLoginDelegate().loginParams();
        assertEquals("sy_account", params.get("uid"));
        assertFalse(params.get("token").isEmpty());
        assertEquals("ixbetro", params.get("gameKey"));
        // A failed channel login starts the login again.
        SYSDKPlatform.getInstance().callBack(3, new HashMap<String, String>());
        Lua.await(() -> count("ToGame_LoginSuccess@BR@") == 2);
        // so does a login that the channel reports failed
        SYSDKPlatform.getInstance().callBack(4, new HashMap<String, String>());
        Lua.await(() -> count("ToGame_LoginSuccess@BR@") == 3);
    }

    @Test
    public void serverListKnowsServersAndFetchesPayChannels() throws Exception {
        activity = Lua.launch();
        Lua.register();
        Lua.await(() -> !PreLoad.getServerList().isEmpty());
        // Once the list is passed back, the login delegate should know each server by id, and the
        // pay channel's data should arrive later, so it is awaited.
        Lua.call("ToShell_ServerListResult", PreLoad.getServerList());
        assertEquals("二区 白虎", MofangAPI.getLoginDelegate().getSelectServerInfo(2).getString("name"));
        Lua.await(() -> "648手游".equals(MofangAPI.getPayDelegate().getPayChannel().getEventData("648sy")));
        // A list failure only shows a fixed toast.
        Lua.call("ToShell_GetServerListFail", "");
        assertEquals("获取服务器列表失败，请检查网络后再重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeLoginKeepsTheIdsAndAnswersTheGame() throws Exception {
        activity = login();
        assertEquals("sy_account", activity.getLoginUserId());
        assertEquals(1, activity.getServerId());
        // The identity id is expected to end in "_1", the server id used in the call.
        assertTrue(activity.getIdentityId().endsWith("_1"));
        String answer = Lua.received().stream().filter(m -> m.startsWith("ToGame_IdentityResult@BR@")).findFirst().get();
        assertTrue(answer.contains(activity.getIdentityId()));
        Field user = KKKGameSdk.class.getDeclaredField("userInfo");
        user.setAccessible(true);
        // userInfo is private, so it is read by reflection. Its string form must show the channel
        // account and deploy id 648, the same number GameApi.games holds for the game key.
        assertEquals("loginStatus=true userId=sy_account deployId=648", String.valueOf(user.get(KKKGameSdk.getInstance())));
        // substring(25) drops the 25 characters of "ToGame_IdentityResult@BR@", leaving JSON whose
        // guid must match the later ToGame_SettingGUID message.
        assertTrue(Lua.received().contains("ToGame_SettingGUID@BR@" + new JSONObject(answer.substring(25)).getString("guid")));
    }

    @Test
    public void bridgeLoginNeedsAServerALoginAndAKnownGame() throws Exception {
        activity = Lua.launch();
        Lua.register();
        // First no server id is given, then server 1 with no login yet, and each call must fail
        // with its own toast. A login success is then awaited, though no ToShell_SdkLogin is sent
        // here.
        Lua.call("ToShell_GetIdentity", "");
        assertEquals("请选择服务器！", ShadowToast.getTextOfLatestToast());
        Lua.call("ToShell_GetIdentity", "1");
        assertEquals("请重新登录！", ShadowToast.getTextOfLatestToast());
        Lua.await(() -> count("ToGame_LoginSuccess@BR@") == 1);
        Lua.await(() -> !PreLoad.getServerList().isEmpty());
        Lua.call("ToShell_ServerListResult", PreLoad.getServerList());
        // With the game key removed the bridge does not know the game. It is put back with 648 in
        // finally so that later tests can log in.
        GameApi.games.remove("ixbetro");
        try {
            Lua.call("ToShell_GetIdentity", "1");
            Lua.await(() -> "登录服务器失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            GameApi.games.put("ixbetro", 648);
        }
        // an unreachable bridge is told, and no loading dialog stays up
        Field bridge = Config.class.getDeclaredField("BridgeUrl");
        bridge.setAccessible(true);
        Object url = bridge.get(Config.getInstance());
        // Port 1 makes the bridge unreachable; the original URL is restored in finally.
        bridge.set(Config.getInstance(), "http://127.0.0.1:1/bridge");
        try {
            Lua.call("ToShell_GetIdentity", "1");
            Lua.await(() -> "连接登录服务器失败，请检查网络后再重试！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            bridge.set(Config.getInstance(), url);
        }
        // After 300 ms of frames the loading dialog must be gone, the identity still empty, and no
        // IdentityResult sent to the game.
        Lua.idleFor(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", activity.getIdentityId());
        assertFalse(gotFrom("ToGame_IdentityResult"));
    }

    @Test
    public void playerInfoReportsTheRoleWithTheParentKey() throws Exception {
        activity = login();
        Lua.call("ToShell_PlayerInfo", PLAYER);
        assertEquals("hero", MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerName"));
        // The report is expected to carry the channel account, an empty second value and "1".
        assertEquals("sy_account", YAnewsHelper.lastReport[0]);
        assertEquals("", YAnewsHelper.lastReport[1]);
        assertEquals("1", YAnewsHelper.lastReport[2]);
        Map<String, String> role = SYSDKPlatform.getInstance().getRoleInfo();
        // Plain player info keeps isNewRole "0". The role fields come from PLAYER and the zone
        // from server 1's name in the list.
        assertEquals("0", role.get("isNewRole"));
        assertEquals("p7", role.get("roleId"));
        assertEquals("一区 青龙", role.get("zoneName"));
        assertEquals("3", role.get("roleVipLevel"));
    }

    @Test
    public void newRoleAndLevelUpReachTheChannel() throws Exception {
        activity = login();
        // Level 1 with CreateRole gives isNewRole "1". Then level 12 with UpgradeLvl gives role
        // level 12, so the level is taken from the last player info.
        Lua.call("ToShell_PlayerInfo", PLAYER.replace("12", "1"));
        Lua.call("ToShell_CreateRole", "");
        assertEquals("1", SYSDKPlatform.getInstance().getRoleInfo().get("isNewRole"));
        Lua.call("ToShell_PlayerInfo", PLAYER);
        Lua.call("ToShell_UpgradeLvl", "");
        assertEquals(12, SYSDKPlatform.getInstance().getRoleLevel());
    }

    @Test
    public void changeAccountResetsIdsAndLogsInAgain() throws Exception {
        activity = login();
        Lua.call("ToShell_ChangeAccount", "");
        // The change logs in again, so a second login success is awaited. The ids are then
        // expected to be cleared: empty strings and server 0.
        Lua.await(() -> count("ToGame_LoginSuccess@BR@") == 2);
        assertEquals("", activity.getIdentityId());
        assertEquals("", activity.getLoginUserId());
        assertEquals(0, activity.getServerId());
        // the change ends with its login: the next login signs in without signing out
        Lua.call("ToShell_GetIdentity", "1");
        // guids() reaching 2 shows that the second bridge login has ended.
        Lua.await(() -> guids() == 2);
        Lua.call("ToShell_SdkLogin", "");
        Lua.await(() -> count("ToGame_LoginSuccess@BR@") == 3);
        // Server 1 and the identity must survive this login, unlike the change above.
        assertEquals(1, activity.getServerId());
        assertFalse(activity.getIdentityId().isEmpty());
    }

    @Test
    public void customerServiceOpensTheGmPage() throws Exception {
        activity = login();
        Lua.call("ToShell_OpenCustomer", "");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The GM page is expected to open as a VIEW intent on the server's /gm address.
        assertEquals("http://127.0.0.1:18080/gm", page.getDataString());
    }

    @Test
    public void statisticsSendStepsAndForwardGameStepsOnStatServers() throws Exception {
        activity = login();
        String uuid = Config.getInstance().uuid;
        // Waits for the shell's step "16" for this device before the game's steps are tried.
        Lua.await(() -> GameApi.stats().stream().anyMatch(p -> "step".equals(p.get("action")) && uuid.equals(p.get("uuid")) && "16".equals(p.get("step"))));
        Lua.call("ToShell_PlayerInfo", PLAYER);
        // Game steps are forwarded only once isGameStat is set, which is awaited after sending
        // player info.
        Lua.await(() -> IxbetroHelper.isGameStat);
        Lua.call("ToShell_PlayerStep", "5");
        Lua.await(() -> GameStat.getSavedStep(activity, uuid) == 5);
        // The result "5,6" shows that step 3, lower than the saved 5, is expected to be dropped
        // while 6 is sent.
        Lua.call("ToShell_PlayerStep", "3");
        Lua.call("ToShell_PlayerStep", "6");
        Lua.await(() -> GameStat.getSavedStep(activity, uuid) == 6);
        assertEquals("5,6", gameSteps(activity));
        Lua.call("ToShell_GetIdentity", "2");
        // Moving to server 2 gives a new identity and clears isGameStat, so step 9 must not be
        // sent. The 300 ms sleep gives a late send time to arrive before the empty result is
        // checked.
        Lua.await(() -> guids() == 2 && activity.getServerId() == 2 && !IxbetroHelper.isGameStat);
        Lua.call("ToShell_PlayerStep", "9");
        Thread.sleep(300);
        assertEquals("", gameSteps(activity));
    }

    /** The game steps the stand-in got for the player's identity. */
    static String gameSteps(KkkwanBaseActivity activity) {
        // Joins steps in the order the server got them, for example "5,6". Only the current
        // identity counts, so steps sent under an earlier identity are left out.
        return String.join(",", GameApi.stats().stream().filter(p -> "gameStep".equals(p.get("action"))
                && activity.getIdentityId().equals(p.get("identityId"))).map(p -> p.get("step")).toArray(String[]::new));
    }
}
