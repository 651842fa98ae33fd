/*
 * Wraps one shared OkHttpClient in a fluent builder made fresh for each request. builder() returns
 * a new instance, url(), addHeader() and addParam() collect data, get() or one of the post()
 * methods turns that data into a Request.Builder, and async(...) sends it. The static client is
 * built once, with 10-second timeouts, TLS 1.2 or cleartext connections, sockets from
 * TLSSocketFactory checked by the system's default trust managers, and RetryInterceptor repeating
 * failed attempts. Each step reads fields set by an earlier one, so url() and the params must come
 * before get() or post(), and get() or post() before async().
 */
package com.ixbetro.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.apache.http.NameValuePair;

/**
 * 封装网络请求的类
 */
public class OkHttpConnection {
    /**
     * Connect, read and write timeouts in milliseconds, 10000 each, handed to the client builder
     * with TimeUnit.MILLISECONDS.
     */
    private static final int HttpConnnectTimeout = 10 * 1000;
    private static final int HttpReadTimeout = 10 * 1000;
    private static final int HttpWriteTimeout = 10 * 1000;

    private String url;
    /**
     * LinkedHashMap keeps insertion order, so headers and query or form fields go out in the order
     * they were added.
     */
    private Map<String, String> headerMap;
    private Map<String, String> paramMap;

    /**
     * Shared by every instance and volatile, so a client assigned on one thread is seen by others.
     */
    private static volatile OkHttpClient _okhttpClient;
    /**
     * Set by get() or a post() method and read by async(), so it stays null until one of them
     * runs.
     */
    private Request.Builder request;

    /**
     * Builds the shared client only while it is still null; later instances reuse the existing
     * one.
     */
    private OkHttpConnection() {
        if (_okhttpClient == null) {
            synchronized (OkHttpConnection.class) {
                // 支持的TLS版本
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build();
                // The factory is initialised from the platform's default trust store, and element
                // 0 is cast to X509TrustManager for OkHttp's sslSocketFactory overload.
                final TrustManager[] trustManagers = buildTrustManagers();
                try {
                    // CLEARTEXT is listed next to the TLS 1.2 spec so plain http URLs still
                    // connect. If TLSSocketFactory cannot be created, the exception is printed and
                    // _okhttpClient stays null.
                    _okhttpClient = new OkHttpClient.Builder()
                            .connectTimeout(HttpConnnectTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(HttpReadTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(HttpWriteTimeout, TimeUnit.MILLISECONDS)
                            .connectionSpecs(Arrays.asList(cs, ConnectionSpec.CLEARTEXT))
                            .sslSocketFactory(new TLSSocketFactory(), (X509TrustManager) trustManagers[0])
                            .addInterceptor(new RetryInterceptor())
                            .retryOnConnectionFailure(true)
                            .build();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }

                addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 (KHTML, like Gecko)");

            }
        }
    }

    private static TrustManager[] buildTrustManagers() {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes init load the platform's default certificates; either checked
            // exception is rethrown unchecked as IllegalStateException.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    public static OkHttpConnection builder() {
        return new OkHttpConnection();
    }

    /**
     * Copies each collected header onto the builder in insertion order with addHeader, which
     * appends rather than replaces.
     */
    private void setHeader(Request.Builder requestBuilder) {
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A repeated key replaces the earlier value in the map, so only the last value is sent.
     */
    public OkHttpConnection addHeader(String key, String value) {
        if (headerMap == null) {
            headerMap = new LinkedHashMap<>(16);
        }
        headerMap.put(key, value);
        return this;
    }

    public OkHttpConnection addParam(String key, String value) {
        if (paramMap == null) {
            paramMap = new LinkedHashMap<>(40);
        }
        paramMap.put(key, value);
        return this;
    }

    /**
     * A later pair with the same name overwrites an earlier one. An empty list still creates an
     * empty map, which get() handles by deleting the lone '?'.
     */
    public OkHttpConnection addParam(List<NameValuePair> paramMapNVP) {
        if (paramMap == null) {
            paramMap = new LinkedHashMap<>(16);
        }
        for (NameValuePair nvp : paramMapNVP) {
            paramMap.put(nvp.getName(), nvp.getValue());
        }
        return this;
    }

    /**
     * Sends without blocking. Both callback methods run on OkHttp's dispatcher thread rather than
     * the caller's, and the failure path passes on only the exception message.
     */
    public void async(final ICallBack callBack) {
        setHeader(request);

        _okhttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(call, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully and decoded as UTF-8 whatever charset the response
                // declares; the Response object is still handed to onSuccess.
                byte[] data = response.body().bytes();
                String content = new String(data.clone(), "UTF-8");

                callBack.onSuccess(call, response, content);
            }
        });
    }

    /**
     * This blocks the calling thread until a callback releases this call's own semaphore. On
     * failure it returns the error text instead of a body. If interrupted, it returns whatever has
     * been appended so far, possibly "".
     */
    public String async() {
        final StringBuilder builder = new StringBuilder();
        // The semaphore starts with zero permits, so acquire() waits until a callback releases
        // one; that release also makes the builder's contents visible to the waiting thread.
        final Semaphore semaphore = new Semaphore(0);

        setHeader(request);

        _okhttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                builder.append("请求出错：").append(e.getMessage());
                semaphore.release();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] data = response.body().bytes();
                String content = new String(data.clone(), "UTF-8");
                builder.append(content);
                semaphore.release();
            }
        });
        // 阻塞等待请求结果
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Builds the query string. With params a=1 and b="x y" the URL becomes url?a=1&b=x+y, because
     * URLEncoder turns a space into '+'.
     */
    public OkHttpConnection get() {
        request = new Request.Builder().get();
        StringBuilder builder = new StringBuilder(url);
        if (paramMap != null) {
            builder.append("?");
            try {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    builder.append(URLEncoder.encode(entry.getKey(), "utf-8"))
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"))
                            .append("&");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Drops the trailing '&', or the '?' itself when the map is empty.
            builder.deleteCharAt(builder.length() - 1);
        }
        Log.e("OkHttpConnection", "get url=" + builder.toString());
        request.url(builder.toString());
        return this;
    }

    /**
     * Values are percent-encoded here and added with addEncoded, so FormBody does not encode them
     * a second time; keys are passed as given.
     */
    public OkHttpConnection post() {
        Log.e("OkHttpConnection","==========post=========="+this.url);
        FormBody.Builder builder = new FormBody.Builder();
        if (paramMap != null) {
            try {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    String encode = URLEncoder.encode(entry.getValue(), "UTF-8");
                    builder.addEncoded(entry.getKey(), encode);
                    Log.e("OkHttpConnection","post addEntry key:"+entry.getKey() + "   value:" +entry.getValue());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.e("OkHttpConnection", "post url1=" + this.url);
        FormBody formBody = builder.build();
        Log.e("OkHttpConnection", "post url2=" + this.url);
        request = new Request.Builder().post(formBody).url(this.url);
        return this;
    }

    /**
     * Sends json as the raw body with a UTF-8 JSON content type; url() must already be set.
     */
    public OkHttpConnection post(String json) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        request = new Request.Builder().post(body).url(this.url);
        return this;
    }

    /**
     * Sends the file as one multipart form part called name, carrying the file's own name and an
     * image/jpg content type.
     */
    public OkHttpConnection post(String name, File file) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(), fileBody)
                .build();
        request = new Request.Builder().post(requestBody).url(this.url);
        return this;
    }

    public OkHttpConnection url(String url) {
        Log.e("OkHttpConnection", "url" + url);
        this.url = url;
        return this;
    }

    /**
     * Receives results from async(ICallBack); onSuccess gets the body already decoded to a String.
     */
    public static interface ICallBack {
        void onFailure(Call call, String message);

        void onSuccess(Call call, Response response, String data);
    }

    /**
     * Makes up to four attempts: the first plus maxRetry = 3 retries, each after a 1000 ms pause.
     * A request that fails every time spends about 3 s asleep before the last IOException is
     * rethrown. If the thread is interrupted during a pause, the interrupt flag is restored and
     * the loop keeps retrying.
     */
    class RetryInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            IOException exception = null;
            int maxRetry = 3;//最大重试次数
            int retryNum = 0;
            while (retryNum <= maxRetry) {
                try {
                    return chain.proceed(request);
                } catch (IOException e) {
                    Log.e("OkHttpConnection", "error url=" + request.url());
                    Log.e("OkHttpConnection", "RetryInterceptor  errorMsg=" + e.getMessage());
                    exception = e;
                    if (retryNum == maxRetry) {
                        throw exception;
                    } else {
                        retryNum++;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
            return null;
        }
    }

    public class CustomHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
