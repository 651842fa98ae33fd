package com.mo9.sdk.opensdk.fragment;

import android.content.Context;
import android.os.Handler;

import com.mo9.sdk.opensdk.interfaces.HttpCallback;
import com.mo9.sdk.opensdk.tool.GetAuthorizationCode;
import com.mo9.sdk.opensdk.util.HttpUtil;

import org.json.JSONObject;

/**
 * Sends a request to the mo9 account API on its own thread and posts the answer to a handler:
 * successWhat with the authorization code (or null), failWhat with the error code.
 */
class RequestTask extends Thread implements HttpCallback {

    private final Context context;
    private final String path;
    private final JSONObject request;
    private final Handler handler;
    private final int successWhat;
    private final int failWhat;

    RequestTask(Context context, String path, JSONObject request, Handler handler, int successWhat, int failWhat) {
        this.context = context;
        this.path = path;
        this.request = request;
        this.handler = handler;
        this.successWhat = successWhat;
        this.failWhat = failWhat;
    }

    @Override
    public void run() {
        HttpUtil.post(context, path, request, this);
    }

    @Override
    public void success(JSONObject result) {
        handler.obtainMessage(successWhat, GetAuthorizationCode.getAuthorizationCode(result)).sendToTarget();
    }

    @Override
    public void failed(String errorCode) {
        handler.obtainMessage(failWhat, errorCode).sendToTarget();
    }
}
