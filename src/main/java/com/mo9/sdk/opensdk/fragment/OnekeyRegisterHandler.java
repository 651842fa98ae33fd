/*
 * Turns a one-key register answer into either a success report to the host, which then finishes,
 * or a visible error message.
 */
package com.mo9.sdk.opensdk.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mo9.sdk.opensdk.view.CustomProgressDialog;

/**
 * 110001 with a code: the result goes to the caller. Otherwise the error line.
 */
final class OnekeyRegisterHandler extends Handler {

    private OnekeyRegisterFragment fragment;

    OnekeyRegisterHandler(OnekeyRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Dismissed before either branch, so the dialog closes on success and failure alike.
        CustomProgressDialog.dismissDialog();
        if (msg.what == 110001 && msg.obj != null) {
            fragment.activity.report(110001, (String) msg.obj);
        } else {
            fragment.errorMsgText.setVisibility(View.VISIBLE);
            // A null obj becomes the text null, so the lookup is for mo9_error_code_null.
            fragment.errorMsgText.setText(fragment.getErrorMsgByErrorCode(String.valueOf(msg.obj)));
        }
    }
}
