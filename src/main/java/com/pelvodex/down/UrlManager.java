package com.pelvodex.down;

import com.pelvodex.down.bean.DownBean;
import com.pelvodex.down.listener.ListenerManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens the connections of a download: the first one (following redirects) and those of its parts. */
public class UrlManager {
    private final Downloader downloader;
    private final DownBean bean;
    private ListenerManager listener;
    private HttpURLConnection conn;

    public UrlManager(Downloader downloader, DownBean bean) {
        this.downloader = downloader;
        this.bean = bean;
    }

    public void setListener(ListenerManager listener) {
        this.listener = listener;
    }

    /** Connects to the bean's link and reads the answer's headers only; error type 1 when it is refused. */
    public HttpURLConnection getHttpURLConnection() throws IOException {
        conn = open(bean.getLink(), null);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            bean.setErrorType(1);
            throw new IOException(bean.getLink() + " answers " + conn.getResponseCode());
        }
        conn.getInputStream().close();
        return conn;
    }

    /** Bytes from..to of the file (both included), asked of the link reached after redirects. */
    HttpURLConnection getRange(long from, long to) throws IOException {
        HttpURLConnection c = open(bean.getLink(), "bytes=" + from + "-" + to);
        if (c.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            c.disconnect();
            throw new IOException(bean.getLink() + " answers " + c.getResponseCode() + " to a range");
        }
        return c;
    }

    /** A download answered by a web page (the usual sign of a hijacked link) gets error type 2. */
    public void checkHijacked(DownBean bean) throws IOException {
        String type = conn.getContentType();
        if (type != null && type.startsWith("text/html")) {
            bean.setErrorType(2);
            throw new IOException(downloader.getId() + " 号下载器，下载被劫持：" + conn.getURL());
        }
    }

    private HttpURLConnection open(String link, String range) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        return c;
    }
}
