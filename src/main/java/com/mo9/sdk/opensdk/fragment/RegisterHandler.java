/*
 * Turns request results for the register screen into UI changes on the handler's thread.
 * PinCodeRequestTask sends 3 and RegisterTask sends 2, and both send 1 with an error code. Every
 * message first closes the loading dialog. The 60 s lock is stored in the shared Configs value
 * before the fragment's countdown starts.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mo9.sdk.opensdk.config.Configs;
import com.mo9.sdk.opensdk.util.SharedPreferenceUtil;
import com.mo9.sdk.opensdk.view.CustomProgressDialog;

/**
 * 3: SMS code sent, the code button is locked for 60 s. 2: registered, the result goes to the
 * caller. 1: the error line.
 */
final class RegisterHandler extends Handler {

    private RegisterFragment fragment;

    RegisterHandler(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        CustomProgressDialog.dismissDialog();
        if (msg.what == 3) {
            // Sets the time until which the register code button stays locked: now plus 60000 ms,
            // that is 60 s.
            Configs.PINCODEUNABLETIME_REGISTER = System.currentTimeMillis() + 60000;
            RegisterFragment.getTimeCounter(fragment).start();
        } else if (msg.what == 2 && msg.obj != null) {
            SharedPreferenceUtil.setPrefString(fragment.activity, "user_mobile_number",
                    fragment.phoneInput.getText().toString());
            fragment.activity.report(110001, (String) msg.obj);
        } else {
            // String.valueOf turns a null obj into the text "null" before it is mapped to an error
            // message.
            fragment.errorMsgView.setVisibility(View.VISIBLE);
            fragment.errorMsgView.setText(fragment.getErrorMsgByErrorCode(String.valueOf(msg.obj)));
        }
    }
}
