package com.ixbetro.shell.utils;

import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.util.OkHttpConnection;

import java.io.File;

/**
 * Uploads a voice recording to the voice server (setting "VoiceUploadUrl") and hands the server's
 * answer to the game.
 */
public class UploadUtil {
    /** The last recording uploaded, for a resend. */
    public static String lastFileName;
    public static long lastDuration;

    public static File getVoiceFile(String fileName) {
        return new File(IxbetroHelper.getActivity().getFilesDir(), "voice/" + fileName);
    }

    /**
     * Blocks until the server answers, so it runs on a worker thread.
     */
    public static void uploadRecorderFile2Server(String fileName, long duration) {
        lastFileName = fileName;
        lastDuration = duration;
        String url = Config.getInstance().getString("VoiceUploadUrl", "") + "?duration=" + duration;
        String result = OkHttpConnection.builder().url(url).post("file", getVoiceFile(fileName)).async();
        Log.i("UploadUtil", "upload " + fileName + " -> " + result);
        IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server, result);
    }
}
