/*
 * Applies the password-reset result on the handler's looper thread after closing the progress
 * dialog. A success (what 2) hides the error, shows a toast and pops two back-stack entries. A
 * failure (what 1) shows the error text for the code in obj.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

/**
 * 忘记密码  重置密码
 */
final class ForgetPwdPincodeHandler extends Handler {

    private ForgetPwdPincodeFragment fragment;

    ForgetPwdPincodeHandler(ForgetPwdPincodeFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            CustomProgressDialog.dismissDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
        switch (msg.what) {
            case 2:
                fragment.errorMsgView.setVisibility(View.GONE);
                Toast.makeText(fragment.activity, fragment.activity.getString(ResourceUtil.getStringId(fragment.activity, "mo9_toast_success_forget_pwd")), Toast.LENGTH_SHORT).show();
                // If either pop throws, the error is only printed; by then the toast has already
                // been shown, and the screen stays wherever the pops left it.
                try {
                    // 修改密码成功后 弹出两层回退栈
                    fragment.activity.mFragmentManager.popBackStack();
                    fragment.activity.mFragmentManager.popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1: // 失败
                fragment.errorMsgView.setVisibility(View.VISIBLE);
                // Without an error code, the error view is made visible with whatever text it
                // already had.
                if(msg.obj!=null ){
                    fragment.errorMsgView.setText(fragment.getErrorMsgByErrorCode(msg.obj.toString()));
                }
                break;
            default:
                break;
        }
    }
}
