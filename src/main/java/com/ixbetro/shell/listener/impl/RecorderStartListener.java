/*
 * Starts a new recording into the voice directory and stores it as the shared recorder that the
 * end and cancel commands stop.
 */
package com.ixbetro.shell.listener.impl;

import com.gauss.SpeexRecorder;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.UploadUtil;

/**
 * 语音录制--开始录制，参数为文件名(空时按时间取名)
 */
public class RecorderStartListener implements IToCallListener {
    @Override
    public String toCall(String fileName) {
        if (IxbetroHelper.recorderInstance != null) {
            // The old recorder is stopped without upload but not cleared here, because the
            // reference is overwritten below.
            IxbetroHelper.recorderInstance.setRecording(false, false);
        }
        if (fileName == null || fileName.trim().isEmpty()) {
            // A null or blank name becomes the current time in milliseconds plus .wav, for example
            // 1234567890123.wav.
            fileName = System.currentTimeMillis() + ".wav";
        }
        IxbetroHelper.recorderInstance = new SpeexRecorder(UploadUtil.getVoiceFile(fileName.trim()).getPath());
        IxbetroHelper.recorderInstance.start();
        return "";
    }
}
