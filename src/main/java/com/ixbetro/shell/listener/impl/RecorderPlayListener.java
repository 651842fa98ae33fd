/*
 * Plays a voice message after stopping any current playback. A local file name plays directly from
 * the voice directory. An http address is first downloaded into the cache on a worker thread, and
 * the file is played when the download ends.
 */
package com.ixbetro.shell.listener.impl;

import com.gauss.SpeexPlayer;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.DownloadUtil;
import com.ixbetro.shell.utils.INetListener;
import com.ixbetro.shell.utils.ThreadMgr;
import com.ixbetro.shell.utils.UploadUtil;

import java.io.File;

/**
 * 语音录制--播放录制：参数为语音的地址(先下载)或本地的文件名
 */
public class RecorderPlayListener implements IToCallListener {
    @Override
    public String toCall(final String params) {
        new RecorderPlayStopListener().toCall(params);
        // Both http and https addresses start with http, so both take the download path.
        if (!params.startsWith("http")) {
            play(UploadUtil.getVoiceFile(params).getPath());
            return "";
        }
        // The cached copy is named after the URL's last segment, so two addresses ending in the
        // same name share one file.
        final File local = new File(IxbetroHelper.getActivity().getCacheDir(), "voice/" + params.substring(params.lastIndexOf('/') + 1));
        local.getParentFile().mkdirs();
        ThreadMgr.execute(new Runnable() {
            @Override
            public void run() {
                DownloadUtil.downFile(params, local.getPath(), new INetListener() {
                    @Override
                    public void success(String json) {
                        play(local.getPath());
                    }

                    @Override
                    public void failed(String json, Exception e) {
                        // the player reports the missing file as playError
                        play(local.getPath());
                    }
                });
            }
        });
        return "";
    }

    private static void play(String path) {
        // Replaces the shared player that RecorderPlayStopListener stops and that the proximity
        // listener checks for playback.
        IxbetroHelper.speexPlayer = new SpeexPlayer(path);
        IxbetroHelper.speexPlayer.play();
    }
}
