/*
 * Stops the shared recorder with setRecording(false, false) and clears it. A later end or cancel
 * call then finds null and does nothing.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 语音录制--取消录制：录音停止并丢弃(recorderCancel)
 */
public class RecorderCancelListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        if (IxbetroHelper.recorderInstance != null) {
            IxbetroHelper.recorderInstance.setRecording(false, false);
            IxbetroHelper.recorderInstance = null;
        }
        return "";
    }
}
