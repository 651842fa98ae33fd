/*
 * Records the ResDownloadError startup step when the game reports a failed resource download. The
 * parameter is ignored and the reply is empty.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 资源下载失败：记录资源下载出错的启动步骤
 */
public class DownloadResErrorListener implements IToCallListener {
    @Override
    public String toCall(String params) {
        IxbetroHelper.statStepOfStartUp(StepStat.StepType.ResDownloadError);
        return "";
    }
}
