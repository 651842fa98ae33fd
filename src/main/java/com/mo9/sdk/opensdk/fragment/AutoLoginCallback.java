/*
 * Adapts an HttpCallback for the auto-login request, so that either outcome reaches the fragment
 * in an AutoLoginHolder through handlerCallback: 110001 for success and 110002 for failure.
 */
package com.mo9.sdk.opensdk.fragment;

import com.mo9.sdk.opensdk.interfaces.HttpCallback;
import com.mo9.sdk.opensdk.tool.GetAuthorizationCode;

import org.json.JSONObject;

/**
 * 自动登录任务回调
 * 
 *
 */
final class AutoLoginCallback implements HttpCallback {

	private AutoLoginHolder holder;

	/**
	 * 构造方法
	 * 
	 * @param holder 自动登录Fragment持有容器
	 */
	AutoLoginCallback(AutoLoginHolder holder) {
		this.holder = holder;
	}

	/**
	 * 请求成功
	 * 
	 */
	@Override
	public final void success(JSONObject result) {
		// The raw response is not passed on; only the value GetAuthorizationCode takes from it is.
		holder.fragment.handlerCallback(110001, GetAuthorizationCode.getAuthorizationCode(result));
	}

	/**
	 * 请求失败
	 * 
	 */
	@Override
	public final void failed(String errorCode) {
		holder.fragment.handlerCallback(110002, errorCode);
	}
}
