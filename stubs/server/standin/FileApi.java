/*
 * Part of the server stand-in (see StandInServer): the downloader's files.
 *   /files/<size>/<name>        a file of <size> bytes generated from its name, with Range support
 *   /files/<size>/<name>.md5    that file's md5 (hex), as DataVerify fetches it
 *   /redirect/<size>/<name>     302 to /files/<size>/<name>
 *   /fail/...                   always 500
 *   /cut/<size>/<name>          that file's length and first half, then after 3 s the connection ends
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves generated files for download tests. `content` derives the bytes from name and size
 * through a seeded `Random`, and `file` answers a single byte range or the file's hex md5.
 * `register` adds a redirect route, an always-failing route and a route that sends half the body
 * and then stalls.
 */
public class FileApi {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	static void register(StandInServer.Routes routes) {
		routes.add("/files/", FileApi::file);
		routes.add("/redirect/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring("/redirect".length());
			exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files" + path);
			exchange.sendResponseHeaders(302, -1);
		});
		routes.add("/fail/", exchange -> StandInServer.send(exchange, 500, "failing on purpose: " + exchange.getRequestURI()));
		routes.add("/cut/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().split("/", 4);
			byte[] data = content(path[3], Integer.parseInt(path[2]));
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data, 0, data.length / 2);
			exchange.getResponseBody().flush();
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
	}

	private static void file(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/", 4);
		if (path.length < 4 || !path[2].matches("\\d{1,9}")) {
			StandInServer.send(exchange, 404, "no such file");
			return;
		}
		String name = path[3];
		boolean md5 = name.endsWith(".md5");
		byte[] data = content(md5 ? name.substring(0, name.length() - 4) : name, Integer.parseInt(path[2]));
		if (md5) {
			StringBuilder hex = new StringBuilder();
			for (byte b : md5(data)) {
				hex.append(String.format("%02x", b));
			}
			StandInServer.send(exchange, 200, hex.toString());
			return;
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = 0;
		int to = data.length - 1;
		int status = 200;
		if (range != null) {
			Matcher m = RANGE.matcher(range);
			if (!m.matches() || Long.parseLong(m.group(1)) >= data.length) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			from = Integer.parseInt(m.group(1));
			if (!m.group(2).isEmpty()) {
				to = (int) Math.min(to, Long.parseLong(m.group(2)));
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : to - from + 1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data, from, to - from + 1);
		} catch (IOException e) {
			// the client took the headers only, or cancelled
		}
	}

	private static byte[] md5(byte[] data) throws IOException {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The same bytes for the same name and size, every time. */
	static byte[] content(String name, int size) {
		byte[] data = new byte[size];
		// Seed example: name "a" (hashCode 97) with size 10 gives seed 97*31+10 = 3017, so that
		// pair always yields the same bytes.
		new Random(name.hashCode() * 31L + size).nextBytes(data);
		return data;
	}
}
