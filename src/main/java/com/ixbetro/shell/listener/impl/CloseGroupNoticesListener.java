/*
 * Accepts the hide-notices command, does nothing, and replies with an empty string.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;

/**
 * 隐藏通知界面：本壳没有通知界面
 */
public class CloseGroupNoticesListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        return "";
    }
}
