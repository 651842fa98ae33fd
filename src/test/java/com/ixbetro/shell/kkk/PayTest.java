/*
 * Drives the pay command through the Lua bridge under Robolectric and checks two results: the
 * order the local game server records, and the charge request handed to the SDK platform
 * singleton. Each test first calls ready(), which logs in, sends the player info and waits until
 * the chosen pay channel has data. pay() then sends an order JSON and blocks until a given toast
 * appears. The channel map in GameApi is static and shared across tests, so tearDown puts back the
 * default channel that one test swaps out.
 */
package com.ixbetro.shell.kkk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixbetro.shell.Lua;
import com.mofang.api.MofangAPI;
import com.sy.framework.platform.SYSDKPlatform;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Lua.SCREEN)
public class PayTest {
    /**
     * The tests derive variants with String.replace. Replacing the quoted "6" changes only money,
     * since gold is "60" and the quotes keep it from matching. Replacing "}" appends extra fields
     * before the closing brace.
     */
    static final String ORDER = "{\"money\":\"6\",\"gold\":\"60\",\"refId\":\"g6\",\"id\":\"p7\"}";

    @After
    public void tearDown() {
        // Undoes the channel swap in payNotOpenForTheChannelPlacesNoOrder. This runs after every
        // test, so each test starts with only the default channel open.
        GameApi.payChannels.remove("qianyun");
        GameApi.payChannels.put("648sy", "648手游");
    }

    /** Logs in, plays the player and waits for the pay channels. */
    static KkkwanBaseActivity ready(String channel) throws Exception {
        KkkwanBaseActivity activity = LoginTest.login();
        Lua.call("ToShell_PlayerInfo", LoginTest.PLAYER);
        // Polls until the pay delegate holds event data for the channel, so that pay() runs only
        // once that channel is known.
        Lua.await(() -> MofangAPI.getPayDelegate().getPayChannel().getEventData(channel) != null);
        return activity;
    }

    static void pay(String order, String told) throws Exception {
        Lua.call("ToShell_Pay", order);
        Lua.await(() -> told.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the latest toast matters when two pays expect the same text. Without it, the
        // second await would match the first toast at once and return before that pay finished.
        ShadowToast.reset();
    }

    @Test
    public void payCreatesTheOrderAndChargesTheChannel() throws Exception {
        KkkwanBaseActivity activity = ready("648sy");
        // The orders list grows by one for each placed order, so the new order is found at index
        // before.
        int before = GameApi.orders().size();
        // The failure toast still follows a recorded order, so the order's fields can be read
        // afterwards.
        pay(ORDER, "支付失败");
        Map<String, String> order = GameApi.orders().get(before);
        assertEquals(activity.getIdentityId(), order.get("playerId"));
        assertEquals("sy_account", order.get("userId"));
        assertEquals("p7", order.get("roleId"));
        assertEquals("hero", order.get("playerName"));
        assertEquals("http://127.0.0.1:18080/game/1/", order.get("exchangeUrl"));
        assertEquals("g6", order.get("goodsId"));
        Map<String, String> charge = SYSDKPlatform.getInstance().getPayInfo();
        // extendInfo carries the server's order id, which ties the charge to the order.
        assertEquals(order.get("orderId"), charge.get("extendInfo"));
        assertEquals("6", charge.get("productPrice"));
        // With no productId or productName in the order JSON, the charge uses "1" and the default
        // name. The description joins gold "60" to that name.
        assertEquals("1", charge.get("productId"));
        assertEquals("金币", charge.get("productName"));
        assertEquals("60金币", charge.get("productDesc"));
        assertEquals("一区 青龙", charge.get("zoneName"));
        // Explicit productId and productName fields in the order override the defaults in the
        // charge.
        pay(ORDER.replace("}", ",\"productId\":\"9\",\"productName\":\"月卡\"}"), "支付失败");
        assertEquals("月卡", SYSDKPlatform.getInstance().getPayInfo().get("productName"));
        // Both pays placed an order, even though each ended in the failure toast.
        assertEquals(before + 2, GameApi.orders().size());
        // the billing stand-in is always unpaid: the test itself answers as a paying channel
        SYSDKPlatform.getInstance().callBack(7, SYSDKPlatform.getInstance().getPayInfo());
        Lua.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payNotOpenForTheChannelPlacesNoOrder() throws Exception {
        // Leaves only a channel for which pay is not open, so the command answers with the
        // not-open toast.
        GameApi.payChannels.remove("648sy");
        GameApi.payChannels.put("qianyun", "千云支付");
        ready("qianyun");
        int before = GameApi.orders().size();
        pay(ORDER, "当前充值功能尚未开放，感谢您的关注！");
        // No order is recorded when the channel refuses pay.
        assertEquals(before, GameApi.orders().size());
    }

    @Test
    public void refusedOrBrokenOrderAnswersAreShown() throws Exception {
        ready("648sy");
        // Money "0" is refused with the wrong-amount toast.
        pay(ORDER.replace("\"6\"", "\"0\""), "充值金额有误");
        // a role that is not known yet places no order and leaves no dialog up
        pay(ORDER.replace("\"p7\"", "\"\""), "roleId为空，充值失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Uses reflection to repoint the handler's private order URL at a path whose reply the
        // handler cannot read as an order. The unknown-error toast follows.
        Field url = KkkwanPayHandler.class.getDeclaredField("createOrderUrl");
        url.setAccessible(true);
        url.set(MofangAPI.getPayHandler(), "http://127.0.0.1:18080/gm");
        pay(ORDER, "未知错误，请重试");
    }
}
