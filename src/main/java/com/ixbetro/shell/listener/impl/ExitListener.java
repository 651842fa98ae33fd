/*
 * Handles the exit command on the main thread. An activity that opts out of the default view shows
 * its own exit screen; otherwise a two-button confirmation dialog appears.
 */
package com.ixbetro.shell.listener.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixbetro.shell.BaseActivity;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 退出游戏：默认的确认框，或者activity自己的退出界面
 */
public class ExitListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        IxbetroHelper.sendToMainThread(new Runnable() {
            @Override
            public void run() {
                final BaseActivity activity = IxbetroHelper.getActivity();
                // When isShowDefaultExitView returns false, the whole exit is handed to the
                // activity and nothing more happens here.
                if (!activity.isShowDefaultExitView()) {
                    activity.showExitView();
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("确定要退出游戏吗？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only the confirm button finishes the activity. The cancel button
                                // has no listener, so it just closes the dialog.
                                activity.finish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        return "";
    }
}
