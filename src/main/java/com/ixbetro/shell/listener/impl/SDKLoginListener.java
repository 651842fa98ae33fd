/*
 * Records the ShowSDKLogin step at once, then opens the channel SDK login on the main thread with
 * empty event arguments. The empty reply is returned before the login appears.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

/**
 * 打开渠道SDK的登录
 */
public class SDKLoginListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        IxbetroHelper.statStepOfStartUp(StepStat.StepType.ShowSDKLogin);
        IxbetroHelper.sendToMainThread(new Runnable() {
            @Override
            public void run() {
                MofangAPI.getLoginHandler().onLogin(new EventArgs());
            }
        });
        return "";
    }
}
