/*
 * Switches accounts: it flags the change on IxbetroHelper, then on the main thread resets the
 * activity and asks the login handler to log in again.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;
import com.mofang.api.EventArgs;
import com.mofang.api.MofangAPI;

/**
 * 换账号：清掉当前的账号，渠道SDK重新登录
 */
public class ChangeAccountListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        // Set before the main-thread work is queued, so the flag is already true when the new
        // login begins.
        IxbetroHelper.isChangeAccount = true;
        IxbetroHelper.sendToMainThread(new Runnable() {
            @Override
            public void run() {
                IxbetroHelper.getActivity().reset();
                MofangAPI.getLoginHandler().onLogin(new EventArgs());
            }
        });
        return "";
    }
}
