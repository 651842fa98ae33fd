/*
 * Passes the game's server-list JSON to the login delegate unchanged, without parsing it here, and
 * replies with an empty string.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.mofang.api.MofangAPI;

/**
 * 服务器列表结果：{"serversList":[{id,...}]}
 */
public class ServerListResultListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        MofangAPI.getLoginDelegate().setAllServerList(params);
        return "";
    }
}
