package com.pelvodex.down.listener;

import com.pelvodex.down.Downloader;
import com.pelvodex.down.bean.Task;

/**
 * The events of a download. The caller overrides the ones it wants; they come on the download's
 * threads (progress from several part threads at once), not on the main thread.
 */
public class ListenerManager {
    /** Nothing of this file was kept before. */
    public void onAppDownFirst(Downloader downloader) {
    }

    public void onDownStart(Downloader downloader) {
    }

    /** Bytes held so far out of the file's size. */
    public void onDownProgress(Downloader downloader, long done, long size) {
    }

    public void onVerifyMd5(Downloader downloader) {
    }

    public void onVerifyMd5Success(Downloader downloader) {
    }

    public void onVerifyMd5Fail(Downloader downloader) {
    }

    public void onDownCanceled(Downloader downloader, Task task) {
    }

    /** restNumber: retries left; errorType as in DownBean. */
    public void onDownError(Downloader downloader, int restNumber, int errorType) {
    }
}
