/*
 * Applies the phone-check result of password recovery on the handler's looper thread. It closes
 * the progress dialog first. On what 2 it hides the error and opens the PIN-code step for the
 * entered number; on what 1 it shows the error text for the code carried in obj.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mo9.sdk.opensdk.enums.FragmentTag;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

/**
 * 忘记密码  手机号码验证
 */
final class ForgetPwdPhoneHandler extends Handler {

    private ForgetPwdPhoneFragment fragment;

    ForgetPwdPhoneHandler(ForgetPwdPhoneFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A failure to dismiss the dialog is only printed, so the result below is still applied.
        try {
            CustomProgressDialog.dismissDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
        switch (msg.what) {
            case 2: // 成功
                fragment.errorMsgView.setVisibility(View.INVISIBLE);
                // The number is trimmed, so the PIN-code step receives it without surrounding
                // spaces.
                String phoneInputValue=fragment.phoneInput.getText().toString().trim();
                fragment.activity.addFragment(new ForgetPwdPincodeFragment(phoneInputValue ,null),FragmentTag.FORGET_PWD_PINCODE);
                break;
            case 1: // 失败
                fragment.errorMsgView.setVisibility(View.VISIBLE);
                if(msg.obj!=null ){
                    fragment.errorMsgView.setText(fragment.getErrorMsgByErrorCode(msg.obj.toString()));
                }
                break;
            default:
                break;
        }
    }
}
