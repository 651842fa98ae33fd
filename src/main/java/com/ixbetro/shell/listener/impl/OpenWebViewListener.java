package com.ixbetro.shell.listener.impl;

import android.content.Intent;
import android.util.Log;

import com.ixbetro.shell.BaseActivity;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.WebViewActivity;
import com.ixbetro.shell.listener.IToCallListener;

public class OpenWebViewListener implements IToCallListener {
    private BaseActivity context;

    public OpenWebViewListener(BaseActivity context) {
        this.context = context;
    }

    @Override
    public String toCall( String url) {
        Log.e("OpenWebViewListener","url:"+url);
        if(!url.startsWith("http:") && url.startsWith("assets")){
            url = "file:///android_asset/" +url.substring(url.indexOf("/")+1);
        }
        Log.e("OpenWebViewListener","url:"+url);
        // The flag is set and cleared on this thread within this call. The posted startActivity
        // runs later, on the handler.
        context.setOpenWeb(true);
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        IxbetroHelper.getHandler().post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
        context.setOpenWeb(false);
        return "";
    }
}
