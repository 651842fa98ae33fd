/*
 * Turns the one-key registration result into a Message for the fragment's handler: 110001 carrying
 * the value GetAuthorizationCode takes from the response, or 110002 carrying the error code.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Message;

import com.mo9.sdk.opensdk.interfaces.HttpCallback;
import com.mo9.sdk.opensdk.tool.GetAuthorizationCode;

import org.json.JSONObject;

/**
 * 一键注册任务回调
 * 
 *
 */
final class OnekeyRegisterCallback implements HttpCallback {

    private OnekeyRegisterTask holder;

    /**
     * 构造方法
     * 
     * @param holder 一键注册任务
     */
    OnekeyRegisterCallback(OnekeyRegisterTask holder) {
        this.holder = holder;
    }

    @Override
    public final void success(JSONObject result) {
    	// sendMessage queues the result on the fragment's handler, so its looper thread processes
    	// it instead of the thread that calls this callback.
    	Message msg = new Message();
    	msg.what = 110001;
    	msg.obj = GetAuthorizationCode.getAuthorizationCode(result);
    	holder.fragment.handler.sendMessage(msg);
    }

    @Override
    public final void failed(String errorCode) {
    	Message msg = new Message();
    	msg.what = 110002;
    	msg.obj = errorCode;
    	holder.fragment.handler.sendMessage(msg);
    }
}
