/*
 * Replies with the version string from IxbetroHelper.getVersion and ignores the parameter.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

public class GetVersionListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        return IxbetroHelper.getVersion();
    }
}
