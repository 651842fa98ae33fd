/*
 * Stand-in for the game's servers (not rebuilt): one plain HTTP and HTTPS server on this machine,
 * computing each answer from the request. Started by the tests and by the start command.
 * Each area registers its endpoints: GameApi (shell), Mo9Api, PelvodexApi, FileApi.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs one HTTP and one HTTPS server on the loopback address, sharing every route. `start` builds
 * both servers and lets each API class register path prefixes through `route`. `route` wraps each
 * handler so that an exception becomes a 500 and the exchange is always closed. The helpers read
 * parameters and write answers.
 */
public class StandInServer {
	public static final int HTTP_PORT = 18080;
	public static final int HTTPS_PORT = 18443;

	private static HttpServer http;
	private static HttpsServer https;

	/** Starts both servers once per JVM. */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		GameApi.register(StandInServer::route);
		Mo9Api.register(StandInServer::route);
		PelvodexApi.register(StandInServer::route);
		FileApi.register(StandInServer::route);
		http.setExecutor(Executors.newCachedThreadPool());
		https.setExecutor(Executors.newCachedThreadPool());
		http.start();
		https.start();
	}

	/** A path prefix and its handler, served over both http and https. */
	public interface Routes {
		void add(String path, HttpHandler handler);
	}

	private static void route(String path, HttpHandler handler) {
		HttpHandler safe = exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, e.toString());
			} finally {
				exchange.close();
			}
		};
		http.createContext(path, safe);
		https.createContext(path, safe);
	}

	private static SSLContext sslContext() throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/standin.jks"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(out);
		return out.toByteArray();
	}

	/** The query string's and the url-encoded form body's parameters together. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), map);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body(exchange), StandardCharsets.UTF_8), map);
		}
		return map;
	}

	private static void parse(String query, Map<String, String> map) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	public static void send(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public static void json(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells the server there is no body, so an empty answer sends no bytes.
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}
}
