/*
 * Uploads the last recording again on a worker thread, using the file name and duration that
 * UploadUtil kept. With no last file name, nothing is sent.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.ThreadMgr;
import com.ixbetro.shell.utils.UploadUtil;

/**
 * 语音录制--重发录制结果：再上传一次最后的录音
 */
public class RecorderResendListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        // Both values are read into locals now, so the worker uploads this pair even if
        // UploadUtil's fields change before it runs.
        final String fileName = UploadUtil.lastFileName;
        final long duration = UploadUtil.lastDuration;
        if (fileName != null) {
            ThreadMgr.execute(new Runnable() {
                @Override
                public void run() {
                    UploadUtil.uploadRecorderFile2Server(fileName, duration);
                }
            });
        }
        return "";
    }
}
