/*
 * Downloads an update APK into the app's private files directory and reports through
 * OnDownFileListener. It falls back to a backup URL when the primary URL does not answer 200, and
 * instanll then opens the system installer for that file. The listener must be set before
 * downFile, because every outcome path calls it. downFile does the request and the whole read on
 * the calling thread, so the listener's callbacks run on that thread too. instanll uses the file
 * from the last download, which is null until a download got a response body.
 */
package com.ixbetro.components.update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateHelper {

    /**
     * The constructor trims the URLs and the file name, so a null argument throws there.
     */
    private final String _file_url;
    private final String _backup_file_url;
    private final String _installFileName;

    /**
     * Stays null until a download receives a body stream, so getFile returns null before then.
     */
    private File _tempFile = null;
    private Context _context;
    /**
     * Holds the last percent reported, and it is never reset. On a reused instance a second
     * download reports progress only once it passes the previous value.
     */
    private int _download_progress = 0;
    private OnDownFileListener _onDownFileListener;

    public UpdateHelper(Context context, String file_url, String backup_file_url, String
            installFileName) {
        _context = context;
        _file_url = file_url.trim();
        _installFileName = installFileName.trim();
        _backup_file_url = backup_file_url.trim();
    }

    private void _downFile() throws Exception {

        // The app's own files, where no other app can replace the APK before it is installed.
        File theCacheFileFolder = _context.getFilesDir();
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(_file_url);
        HttpResponse response = httpClient.execute(httpGet);
        // Only the primary status is checked; whatever the backup returns, success or not, is read
        // as the file.
        int respCode = response.getStatusLine().getStatusCode();
        if (respCode != HttpURLConnection.HTTP_OK) {
            httpGet = new HttpGet(_backup_file_url);
            response = httpClient.execute(httpGet);
        }

        HttpEntity entity = response.getEntity();
        // Content length is -1 when the server does not send it. The percentage then comes out
        // negative, so no progress is reported.
        long fileTotalSize = entity.getContentLength();
        InputStream is = entity.getContent();
        if (is != null) {
            _tempFile = new File(theCacheFileFolder, _installFileName);
            // Any previous file of the same name is deleted, so the new download starts empty.
            if (_tempFile != null && _tempFile.exists())
                _tempFile.delete();

            _tempFile.createNewFile();

            // openFileOutput writes into the same files directory, so opening this name in
            // MODE_PRIVATE and closing it at once leaves the file empty and private to the app.
            _context.openFileOutput(_installFileName, Context.MODE_PRIVATE).close();
            Log.i("UpdateService", "install temp file created:" + _tempFile.getPath());

            BufferedInputStream bis = new BufferedInputStream(is);
            FileOutputStream fos = new FileOutputStream(_tempFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            byte[] buf = new byte[1024];
            int len = 0;
            long downloadedLength = 0;
            boolean completed = false;
            // SocketException is a subclass of IOException, so its catch must come first to report
            // the network message. Each error also resets the listener's progress to 0.
            try {
                while (-1 != (len = bis.read(buf))) {

                    bos.write(buf, 0, len);
                    // len值为读取的字节
                    downloadedLength += len;
                    // 百分比每增加1才通知一次
                    int progress = (int) (((double) downloadedLength / fileTotalSize) * 100);
                    // A report is made only when the whole percent grows by at least 1. For
                    // example, 2150 of 10240 bytes gives 20, which is not reported after 20; 2200
                    // bytes gives 21, which is reported.
                    if (progress - _download_progress >= 1) {
                        _download_progress = progress;
                        _onDownFileListener.onProgress(progress);

                    }
                }
                // This line is reached only when the loop ends at end of stream without an
                // exception.
                completed = true;

            } catch (SocketException socketEx) {
                _onDownFileListener.onError(new Exception(socketEx), "网络被断开");
                _onDownFileListener.onProgress(0);
            } catch (IOException e) {
                _onDownFileListener.onError(new Exception(e), "存储空间不足");
                _onDownFileListener.onProgress(0);
            } catch (Exception e2) {
                _onDownFileListener.onError(new Exception(e2), "网络连接失败");
                _onDownFileListener.onProgress(0);
            }
            // The streams are closed whether or not the read finished.
            bos.flush();
            bos.close();

            fos.flush();
            fos.close();
            is.close();
            bis.close();

            // A download cut short was reported above and is not installed.
            if (completed)
                _onDownFileListener.onCompleted();

        }

    }

    /**
     * Returns true only when external storage is mounted read-write; the download itself writes to
     * internal storage.
     */
    public boolean checkSDCard() {
        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Errors thrown before the read loop, such as a failed request, reach the listener with an
     * empty message.
     */
    public void downFile() {

        try {
            _downFile();
        } catch (Exception e) {
            _onDownFileListener.onError(e, "");
        }

    }

    public File getFile() {
        return _tempFile;
    }

    public void instanll(Context context) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from any Context, not only an Activity.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        // A content Uri that the installer may read: from Android 7 a file Uri may not leave the app.
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setDataAndType(UpdateFileProvider.getUri(context, _tempFile), "application/vnd.android" +
                ".package-archive");
        context.startActivity(installIntent);
    }

    public void setOnDownFileListener(OnDownFileListener onDownFileListener) {
        _onDownFileListener = onDownFileListener;
    }

    /**
     * The callbacks are called on whichever thread runs downFile.
     */
    public interface OnDownFileListener {
        void onCompleted();

        void onProgress(int progress);

        void onError(Exception ex, String message);
    }

}
