/*
 * Part of the server stand-in (see StandInServer): the pelvodex user-centre API under /pelvodex
 * (sign-in, logout, gift bags, events, coupons, server openings, avatar and icon images, forum).
 * Answers are computed from the request and an in-memory store: an account signs up on its first
 * sign-in, and a gift code is handed out once per user and bag, while the bag has codes left.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Answers user-centre requests from static in-memory maps, with most handlers synchronized on the
 * class. `login` stores an account's password and a uid on first sight. The gift-bag routes build
 * each bag's row from the `codes` map. `amountReport` hands one code per known uid and bag until
 * the bag's fixed count in `BAG_CODES` is reached.
 */
public class PelvodexApi {
	private static final String ROOT = "/pelvodex";
	private static final String[] BAG_NAMES = {"新手礼包", "每日礼包", "VIP礼包"};
	private static final int[] BAG_CODES = {8, 4, 2};
	private static final Gson GSON = new Gson();

	private static final Map<String, String> passwords = new HashMap<>();
	private static final Map<String, Integer> uids = new HashMap<>();
	private static final Set<String> sessions = new HashSet<>();
	/** Gift code by "appkey|gbid|uid". */
	private static final Map<String, String> codes = new HashMap<>();

	static void register(StandInServer.Routes routes) {
		routes.add(ROOT + "/user/login", ex -> reply(ex, login(StandInServer.params(ex), base(ex))));
		routes.add(ROOT + "/user/logout", ex -> reply(ex, logout(StandInServer.params(ex))));
		routes.add(ROOT + "/user/game/gameinfolist", ex -> reply(ex, gameInfoList(StandInServer.params(ex))));
		routes.add(ROOT + "/user/game/amountreport", ex -> reply(ex, amountReport(StandInServer.params(ex))));
		routes.add(ROOT + "/user/game/giftbagdetails", ex -> reply(ex, details(StandInServer.params(ex), base(ex))));
		routes.add(ROOT + "/user/game/activitylist", ex -> reply(ex, rows("活动", "第%d期充值返利", 7)));
		routes.add(ROOT + "/user/game/openservicelist", ex -> reply(ex, rows("开服", "S%d 服", 1)));
		routes.add(ROOT + "/user/game/couponlist", ex -> reply(ex, coupons(StandInServer.params(ex))));
		routes.add(ROOT + "/avatar", ex -> png(ex, StandInServer.params(ex).get("uid")));
		routes.add(ROOT + "/icon", ex -> png(ex, "bag" + StandInServer.params(ex).get("gbid")));
		routes.add(ROOT + "/forum", ex -> StandInServer.send(ex, 200, "text/html; charset=utf-8",
				("<html><body><h1>游戏论坛</h1><p>" + passwords.size() + " 位玩家</p></body></html>").getBytes("UTF-8")));
	}

	private static String base(HttpExchange ex) {
		return (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host") + ROOT;
	}

	private static void reply(HttpExchange ex, Map<String, Object> answer) throws java.io.IOException {
		StandInServer.json(ex, GSON.toJson(answer));
	}

	private static Map<String, Object> answer(int xsta, String message) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("xsta", xsta);
		map.put("message", message);
		return map;
	}

	private static synchronized Map<String, Object> login(Map<String, String> p, String base) {
		String account = p.getOrDefault("account", "");
		String password = p.getOrDefault("password", "");
		if (account.isEmpty() || password.isEmpty()) {
			return answer(0, "请输入账号和密码");
		}
		if (passwords.putIfAbsent(account, password) != null && !passwords.get(account).equals(password)) {
			return answer(0, "密码错误");
		}
		// Uids are 1000 plus the number of accounts seen before, so the first account gets 1000
		// and the second 1001. `putIfAbsent` keeps a returning account's uid.
		uids.putIfAbsent(account, 1000 + uids.size());
		sessions.add(account);
		Map<String, Object> a = answer(1, "登录成功");
		a.put("name", account);
		a.put("uid", String.valueOf(uids.get(account)));
		a.put("avator", base + "/avatar?uid=" + uids.get(account));
		return a;
	}

	private static synchronized Map<String, Object> logout(Map<String, String> p) {
		return sessions.remove(p.get("name")) ? answer(1, "已注销") : answer(0, "未登录");
	}

	/** Index of the bag gbid, or -1. */
	private static int bag(String gbid) {
		for (int i = 0; i < BAG_NAMES.length; i++) {
			if (String.valueOf(i + 1).equals(gbid)) {
				return i;
			}
		}
		return -1;
	}

	private static int handedOut(String appkey, String gbid) {
		int n = 0;
		for (String key : codes.keySet()) {
			n += key.startsWith(appkey + "|" + gbid + "|") ? 1 : 0;
		}
		return n;
	}

	private static Map<String, Object> bagRow(Map<String, String> p, int i) {
		String gbid = String.valueOf(i + 1);
		String code = codes.get(p.get("appkey") + "|" + gbid + "|" + p.get("uid"));
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("gbid", gbid);
		row.put("gbcodeid", gbid + "01");
		row.put("apkid", p.get("appkey"));
		row.put("giftbagname", BAG_NAMES[i]);
		row.put("desc", "金币x" + (i + 1) * 100 + "，体力x" + (i + 1) * 10);
		row.put("is_status", code == null ? "0" : "1");
		row.put("giftbagcode", code == null ? "" : code);
		return row;
	}

	private static synchronized Map<String, Object> gameInfoList(Map<String, String> p) {
		if (p.getOrDefault("appkey", "null").equals("null")) {
			return answer(0, "没有此游戏");
		}
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < BAG_NAMES.length; i++) {
			list.add(bagRow(p, i));
		}
		Map<String, Object> a = answer(1, "");
		a.put("list", list);
		return a;
	}

	private static synchronized Map<String, Object> amountReport(Map<String, String> p) {
		int i = bag(p.get("gbid"));
		String uid = p.getOrDefault("uid", "null");
		String key = p.get("appkey") + "|" + p.get("gbid") + "|" + uid;
		Map<String, Object> a;
		if (i < 0 || !uids.containsValue(parse(uid))) {
			a = answer(0, i < 0 ? "礼包不存在" : "请先登录");
		} else if (codes.containsKey(key)) {
			a = answer(0, "您已领取过礼包码");
			a.put("data_code", codes.get(key));
		} else if (handedOut(p.get("appkey"), p.get("gbid")) >= BAG_CODES[i]) {
			a = answer(0, "礼包已领完");
		} else {
			codes.put(key, "GB" + p.get("gbid") + "-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());
			a = answer(1, "领取成功，请复制礼包码");
			a.put("data_code", codes.get(key));
		}
		return a;
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static synchronized Map<String, Object> details(Map<String, String> p, String base) {
		int i = bag(p.get("gbid"));
		if (i < 0) {
			return answer(0, "礼包不存在");
		}
		Map<String, Object> row = bagRow(p, i);
		// Percentage of codes still left. For bag 2 (4 codes) with one handed out, 100*(4-1)/4 =
		// 75, which is shown as "75%".
		double left = 100.0 * (BAG_CODES[i] - handedOut(p.get("appkey"), p.get("gbid"))) / BAG_CODES[i];
		row.put("icon", base + "/icon?gbid=" + (i + 1));
		row.put("appname", "游戏 " + p.get("appkey"));
		row.put("rate", new DecimalFormat("0.#").format(left) + "%");
		row.put("condition", "角色等级达到" + (i + 1) * 10 + "级");
		row.put("date", LocalDate.now() + " 至 " + LocalDate.now().plusDays(30));
		Map<String, Object> a = answer(1, "");
		a.put("list", row);
		return a;
	}

	/** Three dated rows, one every step days from today. */
	private static Map<String, Object> rows(String kind, String title, int step) {
		List<Object> list = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("title", String.format(title, i));
			row.put("date", kind + " " + LocalDate.now().plusDays((long) (i - 1) * step) + " 10:00");
			list.add(row);
		}
		Map<String, Object> a = answer(1, "");
		a.put("list", list);
		return a;
	}

	/** The welcome coupons of a signed-up user: two usable, one used, one expired. */
	private static synchronized Map<String, Object> coupons(Map<String, String> p) {
		if (!uids.containsValue(parse(p.get("uid")))) {
			return answer(0, "请先登录");
		}
		String[][] values = {{"5", "0", "30"}, {"10", "0", "30"}, {"3", "1", "30"}, {"20", "2", "-1"}};
		List<Object> lists = new ArrayList<>();
		for (String[] v : values) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("desc", v[0] + "元优惠券");
			row.put("date", LocalDate.now().plusDays(Long.parseLong(v[2])).toString());
			row.put("status", v[1]);
			row.put("coupon", v[0]);
			lists.add(row);
		}
		Map<String, Object> a = answer(1, "");
		a.put("data", Map.of("lists", lists));
		return a;
	}

	/** A 64 px square in a colour computed from the seed. */
	private static void png(HttpExchange ex, String seed) throws java.io.IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// The hue comes from the low 8 bits of the seed's hash, so equal seeds always draw the
		// same colour. A null uid becomes the text "null".
		int rgb = Color.HSBtoRGB((String.valueOf(seed).hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		StandInServer.send(ex, 200, "image/png", out.toByteArray());
	}
}
