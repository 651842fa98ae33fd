/*
 * Handles the automatic-update command, whose parameter is the APK download URL. The download is
 * handed to UpdateServiceChecker on the main thread, and the call returns an empty reply at once
 * without waiting for the download to start.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.Log;

/**
 * 自动更新场景：更新服务在应用内下载新版本的APK(参数为下载地址)并安装
 */
public class AutoDownloadListener implements IToCallListener {
    @Override
    public String toCall(final String url) {
        // The step is recorded before the download is queued, so it is counted even if
        // beginDownload later throws.
        IxbetroHelper.statStepOfStartUp(StepStat.StepType.APKBeginDownload);
        IxbetroHelper.sendToMainThread(new Runnable() {
            @Override
            public void run() {
                String title = IxbetroHelper.getActivity().getApplicationInfo().loadLabel(IxbetroHelper.getActivity().getPackageManager()).toString();
                // The text after the last slash becomes the file name. A URL ending in /app.apk
                // gives app.apk, and a URL ending in a slash gives an empty name.
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                try {
                    UpdateServiceChecker.getInstance().beginDownload(url, url, title,
                            IxbetroHelper.getActivity().getClass().getName(), fileName, new UpdateServiceChecker.Listenner() {
                                @Override
                                public void onReply() {
                                    // Only logs the state reported by the checker; nothing goes
                                    // back to the caller from here.
                                    Log.i("AutoDownloadListener", "download state=" + UpdateServiceChecker.getInstance().getServiceState());
                                }
                            });
                } catch (Exception e) {
                    Log.e("AutoDownloadListener", "beginDownload " + url, e);
                }
            }
        });
        return "";
    }
}
