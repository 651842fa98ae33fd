/*
 * Downloads a URL to a local path with blocking stream I/O on the calling thread. The outcome goes
 * to an INetListener as a small JSON string naming the URL and the local path. A file that already
 * exists at the path counts as downloaded and is reported as success without any network access.
 */
package com.ixbetro.shell.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {
    /**
     * The URL and path are inserted as they are, with no JSON escaping.
     */
    private static final String downJson = "{\"serverName\":\"%s\",\"localName\":\"%s\"}";

    public static void downFile(String urlStr_, String fileStorePath_, INetListener listener_) {
        File file = new File(fileStorePath_);
        // Only existence is checked, not size or content.
        if (file.exists()) {
            if (listener_ != null) {
                listener_.success(String.format(downJson, urlStr_, fileStorePath_));
            }
            return;
        }
        InputStream inStream = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(urlStr_);
            URLConnection conn = url.openConnection();
            // Connecting or waiting on a read for more than 2000 ms throws and takes the failure
            // path.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            inStream = conn.getInputStream();

            byte[] buffer = new byte[1024];
            int length;
            fos = new FileOutputStream(file);
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((length = inStream.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            if (listener_ != null) {
                listener_.success(String.format(downJson, urlStr_, fileStorePath_));
            }
        } catch (Exception e) {
            Log.e("DownloadUtil", "", e);
            // A part written before the failure would count as downloaded next time.
            file.delete();
            if (listener_ != null) {
                listener_.failed(String.format(downJson, urlStr_, fileStorePath_), e);
            }
        } finally {
            // Runs on both success and failure; an IOException from fos.close skips closing
            // inStream.
            try {
                if (fos != null)
                    fos.close();
                if (inStream != null)
                    inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
