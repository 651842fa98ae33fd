/*
 * Shows a toast telling the player the server list could not be fetched, then replies with an
 * empty string.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.listener.IToCallListener;
import com.mofang.api.MofangAPI;

public class GetServerListFailListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        MofangAPI.getCommonDelegate().showToast("获取服务器列表失败，请检查网络后再重试！", 0);
        return "";
    }
}
