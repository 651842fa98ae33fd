/*
 * Holds the shell's shared static state: the current BaseActivity set by init, plus flags and
 * voice player and recorder slots that other code reads and writes. init must run before the other
 * methods, since getHandler, sendToMainThread, getVersion, statStepOfStartUp and showForbidDialog
 * all use the stored activity. statStepOfStartUp combines Config values with the app version to
 * record a start-up step.
 */
package com.ixbetro.shell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.gauss.SpeexPlayer;
import com.gauss.SpeexRecorder;
import com.ixbetro.components.stat.StepStat;
import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.utils.Log;

/**
 * 壳的静态入口：当前的Activity、主线程Handler、启动统计和语音的录制/播放实例。
 */
public final class IxbetroHelper {
    /**
     * 引擎输入框确认按钮的文字
     */
    public static String buttonText = "完成";
    public static boolean isChangeAccount = false;
    /**
     * 选中的服务器开启了游戏统计(isOpenStat == 1)
     */
    public static boolean isGameStat = false;
    public static SpeexPlayer speexPlayer = null;
    public static SpeexRecorder recorderInstance = null;

    /**
     * Null until init, and replaced by each later init, so it refers to the last activity passed
     * in.
     */
    private static BaseActivity _activity;

    public static void init(BaseActivity activity) {
        _activity = activity;
    }

    public static BaseActivity getActivity() {
        return _activity;
    }

    public static Handler getHandler() {
        return _activity.getHandler();
    }

    public static void sendToMainThread(Runnable runnable) {
        // post queues the runnable on the activity's handler and returns at once; the runnable
        // runs later on that handler's thread.
        getHandler().post(runnable);
    }

    /**
     * The app's versionName, the version under which InstalledStat and StepStat keep their records.
     */
    public static String getVersion() {
        try {
            return _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("IxbetroHelper", "getVersion", e);
            return "";
        }
    }

    public static void statStepOfStartUp(StepStat.StepType type) {
        Config config = Config.getInstance();
        String version = getVersion();
        // The same versionName is passed in two argument positions of StepStat.save.
        StepStat.save(config.Service_Url, _activity, config.uuid, config.Game_Key, config.QD_Key, version, type, version);
    }

    public static void closeService() {
        UpdateServiceChecker.getInstance().disconnect();
    }

    /**
     * 屏幕高度不足700像素时提示并退出
     */
    public static void showForbidDialog() {
        // Not cancelable, so back or a tap outside cannot dismiss it; only the button closes it
        // and finishes the activity.
        new AlertDialog.Builder(_activity)
                .setTitle("提示")
                .setMessage("当前设备屏幕分辨率过低，无法运行游戏")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        _activity.finish();
                    }
                })
                .show();
    }
}
