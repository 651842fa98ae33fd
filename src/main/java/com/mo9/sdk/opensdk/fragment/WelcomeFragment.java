/*
 * Chooses what the login flow shows first, using the host intent's function_code extra and two
 * stored preferences; it draws no view of its own. With no token and no saved phone it adds
 * LoginFragment. With a saved phone but no token it shows a progress dialog and starts
 * WelcomeLoginTask, or sends message 1 when there is no network. With a token it adds
 * AutoLoginFragment.
 */
package com.mo9.sdk.opensdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mo9.sdk.opensdk.ContainerActivity;
import com.mo9.sdk.opensdk.Mo9OpenSDK;
import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.util.NetworkUtil;
import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.util.SharedPreferenceUtil;
import com.mo9.sdk.opensdk.util.StringUtils;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

import org.json.JSONObject;

/**
 * 登录
 */

public class WelcomeFragment extends Fragment {
	private String functionCode;
	ContainerActivity containerActivity;
	private Intent intent;
	private String savedMobile = "";
	Handler handler = new WelcomeHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		containerActivity = (ContainerActivity) getActivity();
		// If the intent cannot be read, the exception is printed and functionCode stays null, so
		// onCreateView adds nothing.
		try {
			intent = containerActivity.getIntent();
			functionCode = intent.getStringExtra("function_code");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			final String token = SharedPreferenceUtil.getPrefString(
					containerActivity, "token", null);
			savedMobile = SharedPreferenceUtil.getPrefString(containerActivity,
					"user_mobile_number", null);
			// isEmpty is checked first, so a null code never reaches equalsIgnoreCase; any other
			// function code adds no fragment.
			if (!StringUtils.isEmpty(functionCode)
					&& functionCode.equalsIgnoreCase("mo9_login")) {
				if (StringUtils.isEmpty(token)) { // token 为空 即没有登录...
					if (StringUtils.isEmpty(savedMobile)) { // savedMobile 为空
															// 即没有注册
						containerActivity.addFragmentByNoBackstack(
								new LoginFragment(), FragmentTag.LOGIN);
					} else {
						CustomProgressDialog.createLoadingDialog(
								containerActivity,
								containerActivity.getString(ResourceUtil
										.getStringId(containerActivity,
												"mo9_progress_dialog_loading")));
						CustomProgressDialog.showDialog();
						JSONObject requestJson = new JSONObject();
						requestJson.put("mobile", savedMobile);
						requestJson.put("platform", "android");
						requestJson.put("appId", Mo9OpenSDK.getAppKey(containerActivity));
						requestJson.put("merchantId", Mo9OpenSDK.getMerhcantId(containerActivity));
						requestJson.put("accessToken", "");
						if (NetworkUtil.detect(containerActivity)) {
							new Thread(new WelcomeLoginTask(this, requestJson)).start();
						} else {
							handler.sendEmptyMessage(1);
						}
					}
				} else {
					// The stored token only selects this branch; the fragment receives the
					// intent's token extra, an empty password and the saved phone.
					AutoLoginFragment autoLoginFragment = new AutoLoginFragment(
							savedMobile, "", // 密码
							"android", Mo9OpenSDK.getAppKey(containerActivity),
							Mo9OpenSDK.getMerhcantId(containerActivity),
							intent.getStringExtra("token")); // 授权码
					containerActivity.addFragmentByNoBackstack(
							autoLoginFragment, FragmentTag.AUTOLOGIN);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning null leaves this fragment without a view; its only job is to add the next
		// fragment.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This closes the progress dialog that the saved-phone branch may have opened.
		CustomProgressDialog.dismissDialog();
	}
}
