package com.pelvodex.down;

import android.content.Context;
import com.pelvodex.down.bean.DownBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/** Checks a downloaded file against the md5 that the server gives at its link + ".md5". */
public class DataVerify {
    private final DownBean bean;
    private Future<String> serverMd5;

    public DataVerify(DownBean bean) {
        this.bean = bean;
    }

    /** Fetches the server's md5 on the pool, while the file downloads. */
    public Future<String> getServerMD5(ExecutorService pool) {
        serverMd5 = pool.submit(this::fetch);
        return serverMd5;
    }

    /** Whether the file's md5 is the server's; fetches the server's md5 now when it was not asked for. */
    public boolean checkMd5(Context context, DownBean bean, File file) throws Exception {
        String expected = serverMd5 != null ? serverMd5.get() : fetch();
        return expected.equalsIgnoreCase(md5(file));
    }

    private String fetch() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(bean.getLink() + ".md5").openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("no md5 at " + c.getURL() + ": " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
