/*
 * Asks the player for storage write permission. One second after the call, it shows a dialog
 * explaining the request. The positive button registers a PermissionUtil callback and starts the
 * permission check, and on success the game receives PermissionCall with an empty payload. The
 * negative button only closes the dialog. params is ignored, and "" is returned at once.
 */
package com.ixbetro.shell.listener.impl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.utils.PermissionUtil;

/**
 * 权限的获取
 * 弹出相应权限的获取框，并执行获取
 */

public class RequestPermissionListener implements IToCallListener {


    @Override
    public String toCall(String params) {


        // With the 1000 ms delay, the dialog appears about a second after toCall has returned.
        IxbetroHelper.getActivity().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("PermissionUtil", "调用授权！！");
                // WRITE_EXTERNAL_STORAGE is the only permission requested.
                final String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE};
                new AlertDialog.Builder(IxbetroHelper.getActivity())
                        .setIcon(IxbetroHelper.getActivity().getApplicationInfo().icon)
                        .setTitle("提示")
                        .setMessage("请您允许我们访问您的存储空间，以便使您可以下载文件并保存游戏资源")
                        .setPositiveButton("请求授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The permission work runs in a later handler message, after this
                                // click handler has returned.
                                IxbetroHelper.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The callback is registered before checkPermissions
                                        // starts, so a result reported during the check already
                                        // has a listener.
                                        PermissionUtil.setPermissionCallBack(new PermissionUtil.PermissionCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                // This callback is the only place that notifies the
                                                // game. It fires only on success.
                                                Log.e("PermissionUtil", "授权成功！！！");
                                                IxbetroCom.callGameFunction(ToCallGame.PermissionCall.getValue(), "");
                                            }
                                        });
                                        PermissionUtil.checkPermissions(IxbetroHelper.getActivity(), permissions);
                                    }
                                });
                            }
                        })
                        .setNegativeButton("我不授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining closes the dialog, and the game receives no
                                // PermissionCall.
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        },1000);
        return "";
    }
}
