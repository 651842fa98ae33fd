package com.ixbetro.shell.listener.impl;

import android.content.Intent;
import android.net.Uri;

import com.ixbetro.components.stat.StepStat;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

/**
 * 手动更新：在浏览器中打开新版本的下载地址
 */
public class ManualDownloadListener implements IToCallListener {
    @Override
    public String toCall(final String url) {
        IxbetroHelper.statStepOfStartUp(StepStat.StepType.APKVersionUpdate);
        IxbetroHelper.sendToMainThread(new Runnable() {
            @Override
            public void run() {
                IxbetroHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        return "";
    }
}
