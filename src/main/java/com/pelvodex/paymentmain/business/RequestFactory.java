/*
 * Sends a URL-encoded form POST and delivers either the UTF-8 response body or the exception.
 * request builds a main-looper Handler from the Context, runs post through TaskExecutor, and posts
 * one callback, onSuccess or onFail, back to that Handler. A non-200 status, a network error or a
 * values array shorter than keys all end in onFail.
 */
package com.pelvodex.paymentmain.business;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form parameters (parallel key and value arrays; null values are left out) on a background
 * thread and hands the body to the callback on the main thread.
 */
public class RequestFactory {

    public static RequestFactory createRequestFactory() {
        return new RequestFactory();
    }

    public void request(Context context, final String url, final String[] keys, final String[] values, final ResponseCallBack callBack) {
        // Created on the caller's thread from the Context, so the callback lands on the main
        // thread whichever thread calls request.
        final Handler mainHandler = new Handler(context.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Object body;
                boolean ok;
                try {
                    body = post(url, keys, values);
                    ok = true;
                } catch (Exception e) {
                    body = e;
                    ok = false;
                }
                // Final copies are needed because the inner Runnable may only capture effectively
                // final locals, and body and ok are each assigned in two branches.
                final Object result = body;
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFail(result);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, String[] keys, String[] values) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            // A null value drops its key: keys {appkey, name} with values {k, null} send appkey=k,
            // and values {null, a b} send name=a+b with no leading &.
            if (values[i] != null) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(keys[i], "UTF-8")).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200 throws here and reaches onFail as the exception.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until the stream ends; the whole body is held in memory before decoding.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on every failure that follows opening the connection.
            conn.disconnect();
        }
    }
}
