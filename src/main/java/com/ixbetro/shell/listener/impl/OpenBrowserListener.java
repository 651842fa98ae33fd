/*
 * Opens the URL parameter with an ACTION_VIEW intent started from the activity on the main thread.
 * The empty reply is returned before that activity starts.
 */
package com.ixbetro.shell.listener.impl;

import android.content.Intent;
import android.net.Uri;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.IToCallListener;

public class OpenBrowserListener implements IToCallListener {
    @Override
    public String toCall(final String url) {
        IxbetroHelper.sendToMainThread(new Runnable() {
            @Override
            public void run() {
                IxbetroHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        return "";
    }
}
