/*
 * Reports network connectivity using the activity's ConnectivityManager.
 */
package com.ixbetro.shell.listener.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 检测网络："1" 已连接，"0" 未连接
 */
public class NetStatusListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        ConnectivityManager cm = (ConnectivityManager) IxbetroHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network returns null and counts as not connected, as does a network that
        // exists but is not yet connected.
        return info != null && info.isConnected() ? "1" : "0";
    }
}
