/*
 * Saves the player's step number to the game statistics, but only while IxbetroHelper.isGameStat
 * is true.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.ixbetro.shell.stat.GameStat;

/**
 * 玩家步骤：选中的服务器开启统计时上报
 */
public class PlayerStepListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        if (IxbetroHelper.isGameStat) {
            // The parameter must be a decimal integer. Surrounding whitespace is trimmed, so " 12
            // " saves 12.
            GameStat.save(IxbetroHelper.getActivity(), Config.getInstance().Service_Url, Integer.parseInt(params.trim()));
        }
        return "";
    }
}
