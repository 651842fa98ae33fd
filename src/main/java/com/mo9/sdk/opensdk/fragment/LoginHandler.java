/*
 * Handles login results on the handler's looper thread. Each case closes the progress dialog,
 * reports to the activity's resultCallBack and sets the activity result with code 210001. A
 * success that carries a value also finishes the activity and stores the typed account under
 * user_mobile_number, which WelcomeFragment later reads. It then resets the button.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mo9.sdk.opensdk.tool.GetBackIntent;
import com.mo9.sdk.opensdk.util.ResourceUtil;
import com.mo9.sdk.opensdk.util.SharedPreferenceUtil;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

/**
 * 登录handler
 * 
 *
 */
final class LoginHandler extends Handler {

    private LoginFragment fragment;

    /**
     * 构造方法
     * 
     * @param fragment 登录Fragment
     */
    LoginHandler(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        CustomProgressDialog.dismissDialog();
        switch (msg.what) {
            case 110001:// 登录成功
                // A success message without a value is reported as a failure (110002); in that
                // case the activity is not finished and the button is not reset.
                if (msg.obj != null) {
                	fragment.activity.resultCallBack.onFinished(GetBackIntent.getCallBackResult(110001, (String) msg.obj));
                	fragment.activity.setResult(210001, GetBackIntent.getIntent(110001, (String) msg.obj));
                	fragment.activity.finish();
                    SharedPreferenceUtil.setPrefString(fragment.activity,
                            "user_mobile_number", fragment.accountInput.getText().toString());
                    fragment.resetButton();

                }else{
                	fragment.activity.resultCallBack.onFinished(GetBackIntent.getCallBackResult(110002, null));
                	fragment.activity.setResult(210001, GetBackIntent.getIntent(110002, null));
                }
                break;
            case 110002: // 登录失败
            	fragment.activity.resultCallBack.onFinished(GetBackIntent.getCallBackResult(110002, null));
            	// The toast's string resource is found by appending the error code in obj to a
            	// fixed name prefix.
            	Toast.makeText(fragment.activity, ResourceUtil.getStringId(fragment.activity, "mo9_error_code_"+msg.obj), Toast.LENGTH_LONG).show();
            	fragment.activity.setResult(210001, GetBackIntent.getIntent(110002, null));
            	fragment.resetButton();
                break;
            default:
                break;
        }
    }
}
