/*
 * Handles clicks on the one-key registration screen, clearing and hiding the error text first on
 * every click. The other-login button switches to the login fragment, and the agreement text opens
 * WebViewActicity. The one-key button shows a progress dialog and builds a JSON request from the
 * stored phone number, the SDK app key and the merchant id. It then runs OnekeyRegisterTask on a
 * new thread.
 */
package com.mo9.sdk.opensdk.fragment;

import android.content.Intent;
import android.view.View;

import com.mo9.sdk.opensdk.Mo9OpenSDK;
import com.mo9.sdk.opensdk.WebViewActicity;
import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.util.SharedPreferenceUtil;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

import org.json.JSONObject;

final class OnekeyClickListener implements View.OnClickListener {

    private OnekeyRegisterFragment fragment;

    OnekeyClickListener(OnekeyRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
    	fragment.errorMsgText.setText("");
    	fragment.errorMsgText.setVisibility(View.INVISIBLE);
        if (view.getId()==ResourceUtil.getId(fragment.activity, "mo9_btn_other_login")) {
            fragment.activity.changeFragmentByTag(FragmentTag.LOGIN);
        }else if(view.getId()==ResourceUtil.getId(fragment.activity, "mo9_btn_one_key_register")){
            CustomProgressDialog.createLoadingDialog(fragment.activity, fragment.activity.getString(ResourceUtil.getStringId(fragment.activity, "mo9_progress_dialog_login")));
            CustomProgressDialog.showDialog();
            try {
            	JSONObject requestJson = new JSONObject();
            	// The phone number is the one LoginHandler saves after a login. If none is saved
            	// the value is null, which JSONObject.put treats as removing the key, so the
            	// request then has no mobile field.
            	requestJson.put("mobile", SharedPreferenceUtil.getPrefString(fragment.activity , "user_mobile_number", null));
        		requestJson.put("platform", "android");
            	requestJson.put("appId", Mo9OpenSDK.getAppKey(fragment.activity));
            	requestJson.put("merchantId", Mo9OpenSDK.getMerhcantId(fragment.activity));
            	requestJson.put("accessToken", "");
                new Thread(new OnekeyRegisterTask(fragment , requestJson)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(view.getId() ==ResourceUtil.getId(fragment.activity, "mo9_tv_user_agreement")){
            Intent intent=new Intent();
            intent.setClass(fragment.activity, WebViewActicity.class);
            fragment.activity.startActivity(intent);
        }
    }
}
