/*
 * Part of the server stand-in (see StandInServer): endpoints of the shell.
 * /stat: the statistics service (install, step, version-update and game-step posts), kept in memory.
 * /apk/<name>.apk: an APK download; the bytes are made from the name, ?size=n sets their count.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameApi {
	private static final List<Map<String, String>> stats = new ArrayList<>();

	static void register(StandInServer.Routes routes) {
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
	}

	/** The statistics posts received so far, oldest first. */
	public static List<Map<String, String>> stats() {
		synchronized (stats) {
			return new ArrayList<>(stats);
		}
	}

	/** The bytes served for an APK name. */
	public static byte[] apkBytes(String name, int size) {
		byte[] data = new byte[size];
		int seed = name.hashCode();
		for (int i = 0; i < size; i++) {
			seed = seed * 1103515245 + 12345;
			data[i] = (byte) (seed >>> 16);
		}
		return data;
	}
}
