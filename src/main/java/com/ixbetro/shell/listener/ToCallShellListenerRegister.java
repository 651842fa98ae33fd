/*
 * Maps each ToCallShell command to the listener that answers it, in one static HashMap shared
 * across the process. registerAll fills the map, and registerToCallShell adds or replaces a single
 * entry. getCallShell looks up a command and falls back to a listener that replies with an empty
 * string. After clearListener, every lookup gets that fallback until the map is filled again.
 */
package com.ixbetro.shell.listener;

import com.ixbetro.shell.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏命令与处理它的监听的注册表
 */
public class ToCallShellListenerRegister {
    private static final Map<ToCallShell, IToCallListener> _listeners = new HashMap<>();

    /**
     * Answers an unknown command (null) or one with no listener bound.
     */
    private static final IToCallListener _none = new IToCallListener() {
        @Override
        public String toCall(String params) {
            return "";
        }
    };

    public static void registerAll() {
        for (ToCallShell type : ToCallShell.values()) {
            if (type.clazz != null) {
                try {
                    // newInstance needs an accessible no-argument constructor. If it fails, the
                    // error is logged and the command has no listener, so it gets the empty reply.
                    _listeners.put(type, type.clazz.newInstance());
                } catch (Exception e) {
                    Log.e("ToCallShellListenerRegister", "registerAll " + type, e);
                }
            }
        }
    }

    public static void registerToCallShell(ToCallShell type, IToCallListener listener) {
        _listeners.put(type, listener);
    }

    public static IToCallListener getCallShell(ToCallShell type) {
        IToCallListener listener = _listeners.get(type);
        return listener != null ? listener : _none;
    }

    public static void clearListener() {
        _listeners.clear();
    }
}
