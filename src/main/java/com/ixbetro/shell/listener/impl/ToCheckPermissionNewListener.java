/*
 * On API 29 (Q) and above it replies 1 without checking anything; below that, it defers to the
 * WRITE_EXTERNAL_STORAGE check.
 */
package com.ixbetro.shell.listener.impl;

import android.os.Build;

import com.ixbetro.shell.listener.IToCallListener;

/**
 * 新的检测策略：Android 10起应用自己的存储不再需要存储权限
 */
public class ToCheckPermissionNewListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "1";
        }
        return new ToCheckPermissionListener().toCall(params);
    }
}
