/*
 * Checks only WRITE_EXTERNAL_STORAGE through the activity's checkSelfPermission, a Context method
 * since API 23. It replies 1 when the permission is granted and 0 otherwise.
 */
package com.ixbetro.shell.listener.impl;

import android.Manifest;
import android.content.pm.PackageManager;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 存储权限(RequestPermission请求的权限)是否已经获取："1" 是，"0" 否
 */
public class ToCheckPermissionListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        return IxbetroHelper.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ? "1" : "0";
    }
}
