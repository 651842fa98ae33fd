/*
 * Writes every message from the game at error level under the tag Lua, whatever the message's own
 * severity.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.utils.Log;

/**
 * 日志搜集：游戏的日志写到logcat
 */
public class LoggerListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        Log.e("Lua", params);
        return "";
    }
}
