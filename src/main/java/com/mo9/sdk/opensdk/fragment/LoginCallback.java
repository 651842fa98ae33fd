/*
 * Forwards the outcome of the password-login request to the fragment in a LoginHolder through
 * handlerCallback: 110001 with the value GetAuthorizationCode takes from the response, or 110002
 * with the error code passed to failed.
 */
package com.mo9.sdk.opensdk.fragment;

import com.mo9.sdk.opensdk.interfaces.HttpCallback;
import com.mo9.sdk.opensdk.tool.GetAuthorizationCode;

import org.json.JSONObject;

/**
 * 登录回调
 * 
 *
 */
final class LoginCallback implements HttpCallback {

	private LoginHolder holder;

	/**
	 * 构造方法
	 * 
	 * @param holder 登录Fragment持有容器
	 */
	LoginCallback(LoginHolder holder) {
		this.holder = holder;
	}

    @Override
	public final void success(JSONObject result) {
		holder.fragment.handlerCallback(110001, GetAuthorizationCode.getAuthorizationCode(result));
	}

    @Override
	public final void failed(String errorCode) {
		holder.fragment.handlerCallback(110002, errorCode);
	}
}
