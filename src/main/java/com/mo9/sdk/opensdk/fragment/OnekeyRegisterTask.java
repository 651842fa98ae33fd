/*
 * Posts requestJson to the account API's "onekey" path on whichever thread runs the task, blocking
 * there until the answer comes. On success it first saves the answer's mobile under
 * user_mobile_number, then passes the answer to an OnekeyRegisterCallback built around this task.
 * On failure it passes the error code straight through.
 */
package com.mo9.sdk.opensdk.fragment;

import com.mo9.sdk.opensdk.interfaces.HttpCallback;
import com.mo9.sdk.opensdk.util.HttpUtil;
import com.mo9.sdk.opensdk.util.SharedPreferenceUtil;

import org.json.JSONObject;

/**
 * One-key register (or login with the saved mobile); the account's mobile is saved on success.
 */
final class OnekeyRegisterTask implements Runnable {

    OnekeyRegisterFragment fragment;
    private JSONObject requestJson;

    OnekeyRegisterTask(OnekeyRegisterFragment fragment, JSONObject requestJson) {
        this.fragment = fragment;
        this.requestJson = requestJson;
    }

    @Override
    public void run() {
        // One callback per run, built before the request so both answer branches share it.
        final OnekeyRegisterCallback callback = new OnekeyRegisterCallback(this);
        HttpUtil.post(fragment.activity, "onekey", requestJson, new HttpCallback() {
            @Override
            public void success(JSONObject result) {
                // The mobile is saved before callback.success runs, so anything the callback does
                // already finds the new number stored.
                SharedPreferenceUtil.setPrefString(fragment.activity, "user_mobile_number", result.optString("mobile"));
                callback.success(result);
            }

            @Override
            public void failed(String errorCode) {
                callback.failed(errorCode);
            }
        });
    }
}
