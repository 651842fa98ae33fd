/*
 * Blocking JSON request used by the SDK's request tasks, so callers run it off the main thread.
 * The callback is invoked before post returns, on the same thread. Any exception from connecting,
 * writing, reading or parsing ends in failed("network"), and nothing more is called after it.
 */
package com.mo9.sdk.opensdk.util;

import android.content.Context;

import com.mo9.sdk.opensdk.config.Configs;
import com.mo9.sdk.opensdk.interfaces.HttpCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON request to the mo9 account API (Configs.getBaseUrl + "/" + path) on the calling
 * thread. An answer with result "success" goes to callback.success, any other to failed with its
 * errorCode; no answer gives failed("network").
 */
public class HttpUtil {

    public static void post(Context context, String path, JSONObject request, HttpCallback callback) {
        JSONObject answer;
        try {
            // The path is joined to the base URL with "/", so the base must not end in one.
            HttpURLConnection conn = (HttpURLConnection) new URL(Configs.getBaseUrl(context) + "/" + path).openConnection();
            // Connecting and reading each get 10 s before they throw and become a network failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Enabling output makes HttpURLConnection send a POST.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(request.toString().getBytes("UTF-8"));
            out.close();
            // For an HTTP error status getInputStream throws, so such replies also end as
            // failed("network").
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws here and is likewise reported as "network".
            answer = new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            callback.failed("network");
            return;
        }
        if ("success".equals(answer.optString("result"))) {
            callback.success(answer);
        } else {
            // A reply that is not a success and has no errorCode also gives "network".
            callback.failed(answer.optString("errorCode", "network"));
        }
    }
}
