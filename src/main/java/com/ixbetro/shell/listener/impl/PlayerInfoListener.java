/*
 * Hands the player-info string to the login delegate unchanged, then tells the login handler that
 * login with the game has completed.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

/**
 * 玩家信息(playerName, playerId, lvl, vipLvl)，每次登录成功
 */
public class PlayerInfoListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        MofangAPI.getLoginDelegate().setPlayerInfo(params);
        MofangAPI.getLoginHandler().onLoginCompletedWithGame(new EventArgs());
        return "";
    }
}
