/*
 * Part of the server stand-in (see StandInServer): the mo9 account API, with its own in-memory
 * account store. Requests and answers are JSON; an answer is {"result":"success",...} or
 * {"result":"fail","errorCode":"1000x"}. Authorization codes it hands out also serve as the
 * caller's login token for auto-login. SMS codes are printed and kept in an inbox (lastSms).
 *
 *   /mo9/login          {mobile, password | accessToken, appId, merchantId}  password or token login
 *   /mo9/onekey         {[mobile], appId, merchantId}   login by mobile, or a new account without one
 *   /mo9/pincode        {mobile, [type:"reset"]}        SMS code for registering or for a reset
 *   /mo9/register       {mobile, pinCode, appId, merchantId}
 *   /mo9/resetPassword  {mobile, pinCode, password}
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Mo9Api {
	private static final SecureRandom RANDOM = new SecureRandom();
	/** mobile to password ("" while none is set) */
	private static final Map<String, String> accounts = new ConcurrentHashMap<>();
	/** authorization code to mobile */
	private static final Map<String, String> codes = new ConcurrentHashMap<>();
	/** "register:" or "reset:" + mobile to the SMS code sent */
	private static final Map<String, String> sms = new ConcurrentHashMap<>();

	interface Action {
		JsonObject answer(JsonObject request);
	}

	static void register(StandInServer.Routes routes) {
		add(routes, "login", Mo9Api::login);
		add(routes, "onekey", Mo9Api::onekey);
		add(routes, "pincode", Mo9Api::pincode);
		add(routes, "register", Mo9Api::register);
		add(routes, "resetPassword", Mo9Api::resetPassword);
	}

	private static void add(StandInServer.Routes routes, String name, Action action) {
		routes.add("/mo9/" + name, exchange -> {
			String body = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
			JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			StandInServer.json(exchange, action.answer(request).toString());
		});
	}

	/** Creates an account, as a registration with a password reset would. */
	public static void addAccount(String mobile, String password) {
		accounts.put(mobile, password);
	}

	/** The last SMS code sent to this mobile (the phone's inbox). */
	public static String lastSms(String mobile) {
		String code = sms.get("reset:" + mobile);
		return code != null ? code : sms.get("register:" + mobile);
	}

	private static JsonObject login(JsonObject req) {
		if (!client(req)) {
			return fail("10005");
		}
		String token = str(req, "accessToken");
		if (!token.isEmpty()) {
			String mobile = codes.get(token);
			return mobile == null ? fail("10004") : issue(mobile);
		}
		String mobile = str(req, "mobile");
		String password = accounts.get(mobile);
		if (password == null || password.isEmpty() || !password.equals(str(req, "password"))) {
			return fail("10001");
		}
		return issue(mobile);
	}

	private static JsonObject onekey(JsonObject req) {
		if (!client(req)) {
			return fail("10005");
		}
		String mobile = str(req, "mobile");
		if (mobile.isEmpty()) {
			do {
				mobile = "170" + String.format("%08d", RANDOM.nextInt(100000000));
			} while (accounts.putIfAbsent(mobile, "") != null);
		} else if (!accounts.containsKey(mobile)) {
			return fail("10006");
		}
		return issue(mobile);
	}

	private static JsonObject pincode(JsonObject req) {
		String mobile = str(req, "mobile");
		boolean reset = "reset".equals(str(req, "type"));
		if (!mobile.matches("1\\d{10}")) {
			return fail("10005");
		}
		if (reset != accounts.containsKey(mobile)) {
			return fail(reset ? "10006" : "10002");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		sms.put((reset ? "reset:" : "register:") + mobile, code);
		System.out.println("[mo9 stand-in] SMS to " + mobile + ": " + code);
		JsonObject ok = new JsonObject();
		ok.addProperty("result", "success");
		return ok;
	}

	private static JsonObject register(JsonObject req) {
		String mobile = str(req, "mobile");
		if (!client(req)) {
			return fail("10005");
		}
		if (!checkSms("register:" + mobile, str(req, "pinCode"))) {
			return fail("10003");
		}
		if (accounts.putIfAbsent(mobile, "") != null) {
			return fail("10002");
		}
		return issue(mobile);
	}

	private static JsonObject resetPassword(JsonObject req) {
		String mobile = str(req, "mobile");
		String password = str(req, "password");
		if (password.isEmpty()) {
			return fail("10005");
		}
		if (!checkSms("reset:" + mobile, str(req, "pinCode"))) {
			return fail("10003");
		}
		if (accounts.replace(mobile, password) == null) {
			return fail("10006");
		}
		JsonObject ok = new JsonObject();
		ok.addProperty("result", "success");
		return ok;
	}

	/** A right code is used up. */
	private static boolean checkSms(String key, String code) {
		return !code.isEmpty() && sms.remove(key, code);
	}

	private static boolean client(JsonObject req) {
		return !str(req, "appId").isEmpty() && !str(req, "merchantId").isEmpty();
	}

	private static JsonObject issue(String mobile) {
		String code = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
		codes.put(code, mobile);
		JsonObject ok = new JsonObject();
		ok.addProperty("result", "success");
		ok.addProperty("authorizationCode", code);
		ok.addProperty("mobile", mobile);
		return ok;
	}

	private static JsonObject fail(String errorCode) {
		JsonObject fail = new JsonObject();
		fail.addProperty("result", "fail");
		fail.addProperty("errorCode", errorCode);
		return fail;
	}

	private static String str(JsonObject req, String key) {
		return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
	}
}
