package com.ixbetro.shell.delegate;

import android.widget.Toast;

import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.utils.Log;
import com.mofang.api.ICommonDelegate;

public class CommonDelegate implements ICommonDelegate {
    /**
     * Callers run on OkHttp and recorder threads too, so the toast is posted to the main thread.
     */
    @Override
    public void showToast(final String msg, final int duration) {
        IxbetroHelper.sendToMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IxbetroHelper.getActivity(), msg, duration).show();
            }
        });
    }

    @Override
    public void showWaitView(int state) {
        Log.d("CommonDelegate", "showWaitView state=" + state);
    }
}
