/*
 * Stops the shared recorder with setRecording(false, true), where true is the difference from
 * cancel. It then clears the recorder, so a repeated call does nothing.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 语音录制--结束录制：录音停止并上传(recorderStop)
 */
public class RecorderEndListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        if (IxbetroHelper.recorderInstance != null) {
            IxbetroHelper.recorderInstance.setRecording(false, true);
            IxbetroHelper.recorderInstance = null;
        }
        return "";
    }
}
