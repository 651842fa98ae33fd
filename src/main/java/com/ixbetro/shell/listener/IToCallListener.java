/*
 * A handler for one game-to-shell command: it takes the parameter string and returns the reply.
 */
package com.ixbetro.shell.listener;

/**
 * 处理游戏调用shell的一个命令，返回值交给游戏
 */
public interface IToCallListener {
    String toCall(String params);
}
