/*
 * Dispatches clicks on the login screen by comparing the clicked view's id with ids that
 * ResourceUtil looks up by name. The login button checks the input, locks the button and starts a
 * login with the typed account and password. The register and forgot-password links switch the
 * container's fragment by tag.
 */
package com.mo9.sdk.opensdk.fragment;

import android.view.View;

import com.mo9.sdk.opensdk.Mo9OpenSDK;
import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.util.ResourceUtil;

/**
 * 登录页点击事件
 * 
 *
 */
final class LoginClickListener implements View.OnClickListener {

    private LoginFragment fragment;

    /**
     * 构造方法
     * 
     * @param fragment 登录Fragment
     */
    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId()==ResourceUtil.getId(fragment.activity, "mo9_btn_login")) {
            // Any exception while reading input or starting the login is printed, and the click is
            // otherwise dropped.
            try {
                // The button is locked only after checkMsg passes, so rejected input leaves it
                // clickable.
                if (fragment.checkMsg()) {
                	fragment.lockButton();
                    fragment.login(fragment.accountInput.getText().toString(), fragment.passwordInput.getText().toString(),
                    		"android", Mo9OpenSDK.getAppKey(fragment.activity), Mo9OpenSDK.getMerhcantId(fragment.activity), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(view.getId()==ResourceUtil.getId(fragment.activity, "mo9_btn_register")){
        	fragment.activity.changeFragmentByTag(FragmentTag.REGISTER);
        }else if(view.getId() ==ResourceUtil.getId(fragment.activity, "mo9_tv_forget_password")){
            fragment.activity.changeFragmentByTag(FragmentTag.FORGET_PWD_PHONE);
        }else if(view.getId() ==ResourceUtil.getId(fragment.activity, "mo9_ibtn_account_delete")){
        }else if(view.getId() ==ResourceUtil.getId(fragment.activity, "mo9_ibtn_password_delete")){
        }
    }
}
