/*
 * Records the APKVersionUpdate step, then delegates to a fresh OpenBrowserListener, which opens
 * the URL on the main thread.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 手动更新：在浏览器中打开新版本的下载地址
 */
public class ManualDownloadListener implements IToCallListener {
    @Override
    public String toCall(String url) {
        IxbetroHelper.statStepOfStartUp(StepStat.StepType.APKVersionUpdate);
        return new OpenBrowserListener().toCall(url);
    }
}
