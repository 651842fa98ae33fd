/*
 * Part of the server stand-in (see StandInServer): endpoints of the shell.
 * /stat: the statistics service (install, step, version-update and game-step posts), kept in memory.
 * /apk/<name>.apk: an APK download; the bytes are made from the name, ?size=n sets their count.
 * /serverList: the game servers ({"serversList":[{id,resUrl,name,servicesUrl,isOpenStat}]}), kept in
 * memory; each resUrl points at the https port of the host that was asked.
 * /res/<id>/Resources/list.json: the resource list of server <id> (served over https too).
 * /gm: the GM (customer-service) page, showing the parameters it was opened with.
 * /voice/upload?duration=N: a voice message posted as the multipart part "file", kept in memory;
 * answers {"url":...,"duration":N}. /voice/files/<name>: serves an uploaded voice file back.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GameApi {
	private static final List<Map<String, String>> stats = new ArrayList<>();

	/** The game servers: id, name, isOpenStat. */
	private static final List<Object[]> servers = List.of(
			new Object[] { 1, "一区 青龙", 1 }, new Object[] { 2, "二区 白虎", 0 });

	static void register(StandInServer.Routes routes) {
		registerLoginAndPay(routes);
		routes.add("/serverList", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");
			StringJoiner json = new StringJoiner(",", "{\"serversList\":[", "]}");
			for (Object[] server : servers) {
				json.add(String.format("{\"id\":%d,\"resUrl\":\"http://%s:%d/res/%d/\",\"name\":\"%s\",\"servicesUrl\":\"http://%s:%d/game/%d/\",\"isOpenStat\":%d}",
						server[0], host, StandInServer.HTTPS_PORT, server[0], server[1], host, StandInServer.HTTP_PORT, server[0], server[2]));
			}
			StandInServer.json(exchange, json.toString());
		});
		routes.add("/res/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (!path.endsWith("/Resources/list.json")) {
				StandInServer.send(exchange, 404, "no such file: " + path);
				return;
			}
			String id = path.substring("/res/".length(), path.indexOf('/', "/res/".length()));
			StandInServer.json(exchange, "{\"serverId\":" + Integer.parseInt(id) + ",\"https\":" + (exchange instanceof com.sun.net.httpserver.HttpsExchange)
					+ ",\"files\":[\"res/" + id + "/main.lua\"]}");
		});
		routes.add("/gm", exchange -> {
			StringBuilder html = new StringBuilder("<html><body><h1>客服中心</h1><ul>");
			for (Map.Entry<String, String> e : StandInServer.params(exchange).entrySet()) {
				html.append("<li>").append(e.getKey()).append(": ").append(e.getValue()).append("</li>");
			}
			StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes("UTF-8"));
		});
		routes.add("/stat", exchange -> {
			Map<String, String> params = StandInServer.params(exchange);
			String action = params.get("action");
			if (action == null || action.isEmpty()) {
				StandInServer.send(exchange, 400, "no action");
				return;
			}
			synchronized (stats) {
				stats.add(params);
			}
			StandInServer.json(exchange, "{\"code\":0,\"action\":\"" + action + "\"}");
		});
		routes.add("/apk/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/apk/".length());
			if (!name.endsWith(".apk")) {
				StandInServer.send(exchange, 404, "no such file: " + name);
				return;
			}
			String size = StandInServer.params(exchange).get("size");
			byte[] data = apkBytes(name, size == null ? 64 * 1024 : Integer.parseInt(size));
			exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + name);
			StandInServer.send(exchange, 200, "application/vnd.android.package-archive", data);
		});
		registerVoice(routes);
	}

	/** The uploaded voice files by the name they are served under. */
	private static final Map<String, byte[]> voices = new ConcurrentHashMap<>();
	private static final AtomicInteger voiceCount = new AtomicInteger();

	private static void registerVoice(StandInServer.Routes routes) {
		routes.add("/voice/upload", exchange -> {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String duration = StandInServer.params(exchange).get("duration");
			byte[] body = StandInServer.body(exchange);
			// ISO-8859-1 keeps one char a byte, so the indexes found in the text hold for the body
			String text = new String(body, StandardCharsets.ISO_8859_1);
			int part = text.indexOf("name=\"file\"");
			if (type == null || !type.startsWith("multipart/form-data") || part < 0 || duration == null) {
				StandInServer.send(exchange, 400, "no file or duration");
				return;
			}
			String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
			int start = text.indexOf("\r\n\r\n", part) + 4;
			int end = text.indexOf(boundary, start);
			String fileName = text.substring(part, start).replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
			String name = voiceCount.incrementAndGet() + "_" + fileName;
			voices.put(name, Arrays.copyOfRange(body, start, end));
			StandInServer.json(exchange, "{\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host") + "/voice/files/" + name
					+ "\",\"duration\":" + Long.parseLong(duration) + "}");
		});
		routes.add("/voice/files/", exchange -> {
			byte[] data = voices.get(exchange.getRequestURI().getPath().substring("/voice/files/".length()));
			if (data == null) {
				StandInServer.send(exchange, 404, "no such voice: " + exchange.getRequestURI().getPath());
				return;
			}
			StandInServer.send(exchange, 200, "audio/wav", data);
		});
	}

	/** The statistics posts received so far, oldest first. */
	public static List<Map<String, String>> stats() {
		synchronized (stats) {
			return new ArrayList<>(stats);
		}
	}

	/** The bytes served for an APK name. */
	public static byte[] apkBytes(String name, int size) {
		return FileApi.content(name, size);
	}

	/** The games the bridge knows: gameKey and the id of the channel they are released on. */
	public static final Map<String, Integer> games = Collections.synchronizedMap(new LinkedHashMap<>(Map.of("ixbetro", 648)));
	/** The open pay channels: channelKey and name. */
	public static final Map<String, String> payChannels = Collections.synchronizedMap(new LinkedHashMap<>(Map.of("648sy", "648手游")));
	private static final List<Map<String, String>> orders = new ArrayList<>();

	/*
	 * /bridge/login: the bridge login; the channel's uid and token, gameKey and serverId give the
	 * account's ids (identityId: a hash of game, server and uid, "_", the server id).
	 * /rechargeChannel/: the open pay channels [{channelKey, name}].
	 * /rh/createdOrder: creates an order {code, desc (the order id, or why it was refused), sign}.
	 */
	private static void registerLoginAndPay(StandInServer.Routes routes) {
		routes.add("/bridge/login", exchange -> {
			Map<String, String> p = StandInServer.params(exchange);
			String uid = p.getOrDefault("uid", ""), serverId = p.getOrDefault("serverId", "");
			Integer channelId = games.get(p.get("gameKey"));
			JsonObject answer = new JsonObject();
			if (channelId == null || uid.isEmpty() || p.getOrDefault("token", "").isEmpty() || !serverId.matches("\\d+")) {
				answer.addProperty("code", 1);
				answer.addProperty("desc", "登录参数有误");
			} else {
				answer.addProperty("code", 0);
				answer.addProperty("userId", uid);
				answer.addProperty("serverId", serverId);
				answer.addProperty("identityId", md5(p.get("gameKey") + "/" + serverId + "/" + uid) + "_" + serverId);
				answer.addProperty("channelId", String.valueOf(channelId));
				answer.addProperty("guid", UUID.nameUUIDFromBytes((p.get("gameKey") + "/" + uid).getBytes(StandardCharsets.UTF_8)).toString());
			}
			StandInServer.json(exchange, answer.toString());
		});
		routes.add("/rechargeChannel/", exchange -> {
			JsonArray list = new JsonArray();
			synchronized (payChannels) {
				for (Map.Entry<String, String> e : payChannels.entrySet()) {
					JsonObject channel = new JsonObject();
					channel.addProperty("channelKey", e.getKey());
					channel.addProperty("name", e.getValue());
					list.add(channel);
				}
			}
			StandInServer.json(exchange, list.toString());
		});
		routes.add("/rh/createdOrder", exchange -> {
			Map<String, String> order = StandInServer.params(exchange);
			JsonObject answer = new JsonObject();
			if (!games.containsKey(order.get("gameKey"))) {
				answer.addProperty("code", 1);
				answer.addProperty("desc", "游戏不存在");
			} else if (!order.getOrDefault("money", "").matches("0*[1-9]\\d*")) {
				answer.addProperty("code", 2);
				answer.addProperty("desc", "充值金额有误");
			} else if (order.getOrDefault("roleId", "").isEmpty()) {
				answer.addProperty("code", 3);
				answer.addProperty("desc", "角色不存在");
			} else {
				synchronized (orders) {
					order.put("orderId", order.get("gameKey") + order.get("serverId") + "-" + (orders.size() + 1));
					order.put("sign", md5(order.get("orderId") + order.get("userId") + order.get("roleId") + order.get("money") + order.get("gold") + order.get("goodsId")));
					orders.add(order);
				}
				answer.addProperty("code", 0);
				answer.addProperty("desc", order.get("orderId"));
				answer.addProperty("sign", order.get("sign"));
			}
			StandInServer.json(exchange, answer.toString());
		});
	}

	/** The orders created so far, oldest first, each with its orderId and sign. */
	public static List<Map<String, String>> orders() {
		synchronized (orders) {
			return new ArrayList<>(orders);
		}
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032X", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
