/*
 * Closes the logo view on the main thread and records the CloseLogo startup step. The step is
 * recorded immediately, so it may come before the view has actually closed.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

public class CloseLogoListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        IxbetroHelper.sendToMainThread(new Runnable() {
            @Override
            public void run() {
                IxbetroHelper.getActivity().closeLogoView();
            }
        });
        IxbetroHelper.statStepOfStartUp(StepStat.StepType.CloseLogo);
        return "";
    }
}
